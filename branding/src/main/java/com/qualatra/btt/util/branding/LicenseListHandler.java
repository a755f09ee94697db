/*
 * Only reports files and leaves them unchanged: process reads without a temporary file or writer,
 * and processLicense logs a warning at the first line matching PFCI or PFPI, then stops.
 */
package com.qualatra.btt.util.branding;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseListHandler extends LicenseFileHandler 
{
	private static Logger log = LoggerFactory.getLogger(LicenseListHandler.class);
	
	public static final Pattern 
	PFCI = Pattern.compile("\\b[Cc]{1}opyright.+\\bIBM\\b"),
	PFPI = Pattern.compile("\\b[Pp]{1}roperty.+\\bIBM\\b");
	
	@Override
	protected void processLicense() throws Exception
	{	
		String line;
		while ((line = br.readLine()) != null) {
			if (PFCI.matcher(line).find() || PFPI.matcher(line).find()) {
				log.warn("\nLicense : " + file.getAbsolutePath());
				return;
			}
		}
	}
	
	/**
	 * Overrides the base process so bw stays null; the inherited run still releases the permit.
	 */
	@Override
	protected void process() throws Exception
	{
		log.debug("processFile : " + file.getAbsolutePath());
		br = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), License.CHARSET));
		try {
			processLicense();
		} finally {
			br.close();
		}
	}
}
