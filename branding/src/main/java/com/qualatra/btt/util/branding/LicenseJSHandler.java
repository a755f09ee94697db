package com.qualatra.btt.util.branding;

import java.util.LinkedList;
import java.util.regex.Matcher;

public class LicenseJSHandler extends LicenseJavaHandler 
{
	@Override
	protected void processLicense() throws Exception
	{		
		String csy = null, line = null, buf = null;
		LinkedList<String> llb = new LinkedList<String>();
		boolean bNeedLCMT = true;		
				
		while ((line = br.readLine()) != null) {			
			if (bNeedLCMT && License.PFLCMT.matcher(line).find()) {
				bNeedLCMT = false;
				
				// push puts the newest line first, so poll walks back to the line that opened the
				// old license comment and drops it with everything after it; a notice line that
				// opens or closes the comment itself needs no walk.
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
				break;
			} 
			if (License.PFCS.matcher(line).find()) {
				// ignore now;
				continue;
			}
			llb.push(line);
		}
		
		bw.write(licCMT); // write new
		
		// keep remained code in stack and pop out at last, except above(incl.) found license
		while ((buf = llb.pollLast()) != null) { 
			bw.write(buf + '\n');
		}
			
		while ((line = br.readLine()) != null) { // normal		
			bw.write(line + '\n');
		}
	}
}
