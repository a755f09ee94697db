package com.qualatra.btt.util.branding;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseJavaHandlerSec extends LicenseFileHandler
{	
	private static Logger log = LoggerFactory.getLogger(LicenseJavaHandlerSec.class);
	
	protected static final String LCMT;
	
	protected static final String LJC;
	
	static {
		try {
			LCMT = 
					new String(
							License.loadFile(
									License.sLicCmtF, License.CHARSET));
			log.debug(
					"\nlicense_comment_begin : \n" 
					+ LCMT + "\nlicense_comment_end !");			
			LJC = 
					new String(
							License.loadFile(
									License.sLicJavaF, License.CHARSET));
			log.debug(
					"\nlicense_java_begin : \n" 
					+ LJC + "\nlicense_java_end !");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	protected String 
	licCMT = LCMT,
	licJava = LJC;
	
	/**
	 * Allows only one modifier before class or interface; "public abstract class X" matches PFBCID
	 * but not this, so it sets bABS, while "public class X" does not.
	 */
	static final Pattern PFBCID_ERROR =
			Pattern.compile("^\\s*(public|protected|private|abstract|final|)\\s*\\b(class|interface)\\b");
		
	@Override
	protected void processLicense() throws Exception
	{		
		String csy = null, line = null, buf = null;
		LinkedList<String> llb = new LinkedList<String>();
		boolean bNeedLCMT = true;
		boolean bABS = false;
				
		while ((line = br.readLine()) != null) {
			if (!License.PFBCID.matcher(line).find())
				if (bNeedLCMT && License.PFLCMT.matcher(line).find()) {
					log.warn("\ndup : " + file.getAbsolutePath());
					bNeedLCMT = false;
					
					while (line.indexOf("/*") < 0 && (buf = llb.poll()) != null && buf.indexOf("/*") <= -1)
						;
					while (line.indexOf("*/") < 0 && (buf = br.readLine()) != null && buf.indexOf("*/") <= -1)
						;
				} else {
					llb.push(line);
				}				
			else {
				if (!PFBCID_ERROR.matcher(line).find()) {
					bABS = true;
					log.warn("\nabs : " + file.getAbsolutePath());
				}
				break;
			}
		}
		
		// keep remained code in stack and pop out at last, except above(incl.) found license
		while ((buf = llb.pollLast()) != null) { 
			bw.write(buf + '\n');
		}
			
		boolean bFindLJC = !bABS;
		while (line != null) {
			if (!License.PFSWAU.matcher(line).find()) {
				if (!bFindLJC && License.PFBLJC.matcher(line).find()) {
					bFindLJC = true;
					
					for (buf = line; ; buf = br.readLine()) {
						if (csy == null) {
							Matcher m = License.PFCSYYYY.matcher(buf);
							if (m.find()) {
								csy = m.group(2); 
								licJava =
										License.PFCSYYYY.matcher(LJC).replaceFirst("$1" + csy);
							}
						}
						if (buf.indexOf(';') > -1)
							break;
					}
					
					bw.write(licJava);
				} else {					
					bw.write(line + '\n');
				}
			}	
			line = br.readLine();
		}
	}
}
