/*
 * Runs License from main against a TemporaryFolder and checks the log and the files left behind.
 * License.processFile hands every .java, .html, .js and .jsp file to LicenseListHandler, so a Java
 * file with an IBM notice is expected only to be logged and kept unchanged.
 */
package com.qualatra.btt.util.branding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * Runs License.main and returns what it logged.
	 */
	static String run(String... args)
	{
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The log is read from System.err, so the stream is swapped before main and put back in
		// finally even if main throws.
		System.setErr(new PrintStream(out, true));
		try {
			License.main(args);
		} finally {
			System.setErr(err);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
	
	@Test
	public void javaFileWithIbmNoticeIsListedAndKept() throws Exception
	{
		String java = "/*\n * License Materials - Property of IBM\n */\npublic class Hello {\n}\n";
		File f = tmp.newFile("Hello.java");
		Files.write(f.toPath(), java.getBytes(StandardCharsets.UTF_8));
		String log = run(tmp.getRoot().getPath());
		assertTrue(log, log.contains("License : " + f.getAbsolutePath()));
		assertEquals(java, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
	}
	
	@Test
	public void loadFileReadsMultiByteTextWhole() throws Exception
	{
		File f = tmp.newFile("t.txt");
		// The © takes two bytes in UTF-8, so the file is 8 bytes but 7 chars, and loadFile must
		// trim its 8-char buffer to the 7 it read.
		Files.write(f.toPath(), "\u00a9 2009\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("\u00a9 2009\n", new String(License.loadFile(f.getPath(), License.CHARSET)));
	}
	
	@Test
	public void missingPathIsReported()
	{
		// main still calls process on the missing path and logs its closing line afterwards.
		String log = run(new File(tmp.getRoot(), "none").getPath());
		assertTrue(log, log.contains("Can't find file : "));
		assertTrue(log, log.contains("done !!!"));
	}
}
