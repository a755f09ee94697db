/*
 * Rewrites a Java source's license: the header above the first type declaration is rebuilt with
 * the comment template in front, and the code template is inserted after the first '{'. Both
 * templates are loaded once per class from the paths in License; a missing template file gives an
 * empty string.
 */
package com.qualatra.btt.util.branding;

import java.util.LinkedList;
import java.util.regex.Matcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseJavaHandler extends LicenseFileHandler
{	
	private static Logger log = LoggerFactory.getLogger(LicenseJavaHandler.class);
	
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
	
	@Override
	protected void processLicense() throws Exception
	{		
		String csy = null, line = null, buf = null;
		LinkedList<String> llb = new LinkedList<String>();
		boolean bNeedLCMT = true;		
				
		while ((line = br.readLine()) != null) {
			if (License.PFBCID.matcher(line).find()) 
				break;
			if (bNeedLCMT && License.PFLCMT.matcher(line).find()) {
				bNeedLCMT = false;
				
				while (line.indexOf("/*") < 0 && (buf = llb.poll()) != null && buf.indexOf("/*") <= -1)
					;
				while (line.indexOf("*/") < 0 && (buf = br.readLine()) != null && buf.indexOf("*/") <= -1) {
					if (csy != null)
						continue;					
					Matcher m = License.PFCSYYYY.matcher(buf);
					if (m.find()) {
						csy = m.group(2); 
						licCMT = 
								License.PFCSYYYY.matcher(LCMT).replaceFirst("$1" + csy);
						licJava =
								License.PFCSYYYY.matcher(LJC).replaceFirst("$1" + csy);
					}
				}				
			} else if (License.PFCS.matcher(line).find()) {
				// ignore now;
			} else {
				llb.push(line);
			}
		}
		
		bw.write(licCMT); // write new
		
		// keep remained code in stack and pop out at last, except above(incl.) found license
		while ((buf = llb.pollLast()) != null) { 
			bw.write(buf + '\n');
		}
			
		// Here line holds the type declaration line, or null if none was found.
		boolean 
		bNeedLJC = true,
		bFindLJC = false;
		while (line != null) {
			if (!License.PFSWAU.matcher(line).find()) {
				if (!bFindLJC && License.PFBLJC.matcher(line).find()) {					
					bFindLJC = true;
					for (buf = line; buf.indexOf(';') < 0;	buf = br.readLine())
						;
				} else {					
					bw.write(line + '\n');
					if (bNeedLJC && line.indexOf('{') > -1) {
						bNeedLJC = false;
						bw.write(licJava);
					}					
				}
			}	
			line = br.readLine();
		}
	}
}
