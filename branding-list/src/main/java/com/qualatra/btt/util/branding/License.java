/*
 * Walks a file or directory tree and, for each file ending in .java, .html, .js or .jsp, starts a
 * LicenseListHandler on its own thread named after the file. A static semaphore of TS permits,
 * shared by every License instance, limits how many of those threads are started at once, and
 * process waits by taking all permits. loadFile reads a whole file as characters, getFileHandler
 * maps an extension to a handler class, and the public patterns are shared regular expressions.
 */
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
	protected static String sSrcD	= "D:/work/BTT/workspace/Mobile/BTT8210/BTTCore";
	protected static final String sLicCmtF = "D:/composer8210/SandBox/unicom/License_java_comment.txt";
	protected static final String sLicJavaF = "D:/composer8210/SandBox/unicom//License_java_code.txt";
	// an entry may list several extensions, each followed by ';'
	protected static String[] FEXT = { ".java", ".js", ".jsp;.html;.xml;.dse;" };
	/**
	 * Parallel to FEXT: the class at index i handles the extensions listed at index i.
	 */
	protected static Object[] FHANDLER = { 
		LicenseJavaHandler.class
		, LicenseJSHandler.class 
		, LicenseListHandler.class
	};
	private static Logger log = LoggerFactory.getLogger(License.class);

	protected static final String CHARSET = "UTF-8";
	public	static final Pattern PFLCMT = Pattern.compile("\\s*\\*\\s*License.+Property.+IBM"); 
	public	static final Pattern PFCSYYYY = Pattern.compile("\\b([Cc]{1}opyright.+?)\\b(\\d\\d\\d\\d)\\b");
	public	static final Pattern PFCS = Pattern.compile("\\s*\\*.+\\b[Cc]{1}opyright.+\\bIBM\\b");
	public	static final Pattern PFBCID = Pattern.compile("^\\s*(public|protected|private|abstract|final|)[\\sa-z]*\\b(class|interface)\\b");
	public	static final Pattern PFBLJC = Pattern.compile("\\b(static|final)\\s+(static|final)\\s.*\\bString\\s+COPYRIGHT\\b");
	public	static final Pattern PFSWAU = Pattern.compile("^\\s*@\\s*SuppressWarnings\\s*\\(\\s*\"unused");

	protected static final int TS = 5;
	protected static final Semaphore SEMP = new Semaphore(TS); 

	/**
	 * A missing file yields an empty array rather than an error.
	 */
	protected static char[] loadFile(String fn, String charset) throws Exception {
		File f = new File(fn);
		if(!f.exists()) return new char[0];

		InputStreamReader isr = new InputStreamReader(new FileInputStream(f), charset);
		// For UTF-8 the byte length is an upper bound on the char count; reading stops when the
		// buffer is full or read returns 0 or -1.
		char[] cbuf = new char[(int)f.length()];
		int len = 0, n;
		try { while(len < cbuf.length && (n = isr.read(cbuf, len, cbuf.length - len)) > 0) len += n; } finally {
			isr.close();
		}
		// a multi-byte charset yields fewer chars than the file has bytes
		return Arrays.copyOf(cbuf, len);
	}

	protected void processFile(File file) throws Exception {
		String fext = file.getName();
		// A name with no dot makes lastIndexOf return -1 and substring throw, so fext stays the
		// whole name, e.g. "Makefile", and matches no extension.
		try { fext = fext.substring(fext.lastIndexOf('.')).toLowerCase(); } catch(Exception e) {}

		if( ".java".equals(fext)
			|| ".html".equals(fext)
			|| ".js".equals(fext)
			|| ".jsp".equals(fext)
		) {
			// Blocks until a permit is free, so at most TS handler threads run at once.
			SEMP.acquire();
			new Thread(new LicenseListHandler().init(file), file.getName()).start();
		}
	}

	protected Class<LicenseFileHandler> getFileHandler(File f) {
		try {
			String fext = f.getName();
			fext = fext.substring(fext.lastIndexOf('.')).toLowerCase();
			for(int i = 0; i < FEXT.length;i++) {
				// ".js" equals entry 1 exactly, while ".html" matches entry 2 only because that
				// entry contains ".html;", giving LicenseListHandler.
				if(fext.equals(FEXT[i]) || FEXT[i].contains(fext + ';')) {
					return (Class<LicenseFileHandler>)FHANDLER[i];
				}
			}
			return null;
		} catch(Exception e) {}

		return null;
	}

	protected void touchFile(File file) throws Exception {
		if(file.isFile()) {
			processFile(file);
		}
		else if(file.isDirectory()) {
			for(File f : file.listFiles()) {
				touchFile(f);
			}
		}

	}

	public void process(File src) throws Exception {
		touchFile(src);
		// taking every permit waits until all handler threads have finished; then give them back
		SEMP.acquire(TS);
		SEMP.release(TS);
	}

	protected void test() throws Exception {
		System.out.println("test : " + sSrcD);
	}

	public static void main(String[] args) {
		// The first argument replaces the default root path.
		if(args.length > 0) {
				sSrcD = args[0];
		}
		File fd = new File(sSrcD);
		if(fd.exists()) {
			log.info("start ...");
		}
		else {
			// Only logged: a missing path is neither a file nor a directory, so touchFile does
			// nothing.
			log.error("Can't find file : " + fd.getAbsolutePath());
		}

		try {
			new License().process(fd);
		} catch(Exception e) {
			e.printStackTrace();
		}

		log.info("done !!!");
	}	
}
