package com.qualatra.btt.util.branding;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class License {	
	
	protected static String sSrcD = "D:/work/BTT/workspace/Mobile/BTT8210/BTTCore";
	
	protected static final String sLicCmtF = "D:/composer8210/SandBox/unicom/License_java_comment.txt";
	
	protected static final String sLicJavaF = 
			"D:/composer8210/SandBox/unicom/" + "/" + "License_java_code.txt";	
	
	/**
	 * Entries pair by index with FHANDLER; an entry either equals one extension or lists several,
	 * each followed by ';'.
	 */
	protected static String[] FEXT = 
	{
		".java",
		".js",
		".jsp;.html;.xml;.dse;.tld;"
	};
	
	protected static Object[] FHANDLER = 
	{
		com.qualatra.btt.util.branding.LicenseJavaHandler.class,
		com.qualatra.btt.util.branding.LicenseJSHandler.class,
		com.qualatra.btt.util.branding.LicenseListHandler.class
	};

	private static Logger log = LoggerFactory.getLogger(License.class);
	
	protected static final String CHARSET = "UTF-8";

	public static final Pattern PFLCMT = 
			Pattern.compile("\\s*\\*\\s*[Ll]{1}icense\\b.+\\b[Pp]{1}roperty\\b.+\\bIBM\\b");
	
	public static final Pattern PFCSYYYY = 
			Pattern.compile("\\b([Cc]{1}opyright.+?)\\b(\\d\\d\\d\\d)\\b");	
	
	public static final Pattern PFCS = 
			Pattern.compile("\\s*\\*.+\\b[Cc]{1}opyright.+\\bIBM\\b");
	
	public static final Pattern PFBCID = 
			Pattern.compile("^\\s*(public|protected|private|abstract|final|)[\\sa-z]*\\b(class|interface|enum)\\b");
	
	public static final Pattern PFBLJC = 
			Pattern.compile("\\b(static|final)\\s+(static|final)\\s.*\\bString\\s+COPYRIGHT\\b");
	
	public static final Pattern PFSWAU = 
			Pattern.compile("^\\s*@\\s*SuppressWarnings\\s*\\(\\s*\"unused");
	
	protected static final int TS = 5;
	
	protected static final Semaphore SEMP = new Semaphore(TS);
	
	/**
	 * Returns an empty array when the file is absent; otherwise reads until the byte-sized buffer
	 * fills or read reports no more characters.
	 */
	protected static char[] loadFile(String fileName, String charset) throws Exception
	{	
		File file = new File(fileName);
		if (!file.exists())
			return new char[0];
		InputStreamReader isr = new InputStreamReader(new FileInputStream(file), charset);
		char[] cbuf = new char[(int)file.length()];
		int len = 0;
		try {
			int n;
			while (len < cbuf.length && (n = isr.read(cbuf, len, cbuf.length - len)) > 0)
				len += n;
		} finally {
			isr.close();
		}
		// a multi-byte charset yields fewer chars than the file has bytes
		return len == cbuf.length ? cbuf : Arrays.copyOf(cbuf, len);
	}
	
	protected void processFile(File file) throws Exception
	{		
		Class<LicenseFileHandler> handler = getFileHandler(file);
		
		if (handler == null) {
			log.debug("Can't find handler for file:\n" + file.getAbsolutePath());
			return;
		}
			
		// Blocks while five handler threads are running; the permit is given back in the handler's
		// run.
		SEMP.acquire();
		
		new Thread(handler.newInstance().init(file), file.getName()).start();
	}
	
	protected Class<LicenseFileHandler> getFileHandler(File f)
	{
		try {
			String fext = f.getName();		
			// For "Page.HTML" this yields ".html", which equals no entry but is contained as
			// ".html;" in the third, so the list handler is picked; a name without a dot throws
			// here and the catch returns null.
			fext = fext.substring(fext.lastIndexOf('.')).toLowerCase();
			for (int i = 0; i < FEXT.length; i++) {
				if (fext.equals(FEXT[i]) || FEXT[i].contains(fext + ';'))
					return (Class<LicenseFileHandler>)FHANDLER[i];
			}
		} catch (Exception e) {
			
		}
		return null;
	}
	
	protected void touchFile(File file) throws Exception
	{		
		if (file.isFile()) {			
			processFile(file);			
		} else if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				touchFile(f);
			}
		}
	}
	
	public void process(File src) throws Exception
	{	
		touchFile(src);
		// wait until all handler threads have released their permits, then give them back
		SEMP.acquire(TS);
		SEMP.release(TS);
	}
	
	protected void test() throws Exception
	{
		System.out.println("test : " + sSrcD);
	}
	
	public static void main(String[] args) 
	{	
		if (args.length > 0)
			sSrcD = args[0];		
		File fd = new File(sSrcD);
		if (fd.exists())
			log.info("start ...");
		else
			log.error("Can't find file : " + fd.getAbsolutePath());
		try {
			// an optional second argument names the handler class for .java files
			if (args.length > 1)
				FHANDLER[0] = Class.forName(args[1]);
			new License().process(fd);
		} catch (Exception e) {
			e.printStackTrace();
		}	
		log.info("done !!!");
	}
	
}
