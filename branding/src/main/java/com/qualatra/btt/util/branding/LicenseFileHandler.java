/*
 * Base for per-file handlers run as threads: init stores the file, run calls process and always
 * releases a License.SEMP permit, and process lets the subclass's processLicense copy the file
 * from br into bw on a temporary file that then replaces the original.
 */
package com.qualatra.btt.util.branding;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class LicenseFileHandler implements Runnable
{
	private static Logger log = LoggerFactory.getLogger(LicenseFileHandler.class);
	
	File file;
	
	BufferedReader br;
	
	BufferedWriter bw;
	
	public LicenseFileHandler init(File file)
	{
		this.file = file;
		return this;
	}
	
	abstract protected void processLicense() throws Exception;
	
	protected void process() throws Exception
	{
		log.debug("processFile : " + file.getAbsolutePath());
		
		File tempf = new File(file.getAbsolutePath() + ".temp");
		tempf.createNewFile();
		br = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), License.CHARSET));
		bw = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(tempf), License.CHARSET));
		try {
			processLicense();
		} finally {
			br.close();
			bw.close();			
		}
		// Reached only if processLicense returned normally; on an exception the original stays and
		// the .temp file remains.
		file.delete();
		tempf.renameTo(file);		
	}

	@Override
	public void run()
	{
		try {
			process();
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
		} finally {
			License.SEMP.release();
		}
	}
}
