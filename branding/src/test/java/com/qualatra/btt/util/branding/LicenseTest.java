package com.qualatra.btt.util.branding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseTest
{
	/**
	 * Its 2009 is the year the first two tests expect in place of the template's 2025.
	 */
	static final String IBM_HEADER = 
			"/*\n * License Materials - Property of IBM\n * (C) Copyright IBM Corp. 2009\n */\n";
	
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * The handlers read the texts once, when their class loads, from under the working directory.
	 */
	@BeforeClass
	public static void writeLicenseTexts() throws Exception
	{
		write(new File(License.sLicCmtF), "/*\n * Copyright Qualatra 2025.\n */\n");
		write(new File(License.sLicJavaF), 
				"\tpublic static final String COPYRIGHT = \"Copyright Qualatra 2025\";\n");
	}
	
	/**
	 * Creates missing parent directories first, which the license text paths need.
	 */
	static File write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}
	
	static String read(File file) throws Exception
	{
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
	
	/**
	 * Runs License.main and returns what it logged.
	 */
	static String run(String... args)
	{
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The log is read from System.err; finally puts the stream back even when main throws.
		System.setErr(new PrintStream(out, true));
		try {
			License.main(args);
		} finally {
			System.setErr(err);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
	
	@Test
	public void javaFileGetsNewCommentAndCode() throws Exception
	{
		File f = write(new File(tmp.getRoot(), "Hello.java"), IBM_HEADER 
				+ "package demo;\n\npublic class Hello {\n"
				+ "\t@SuppressWarnings(\"unused\")\n"
				+ "\tprivate static final String COPYRIGHT =\n\t\t\"(C) Copyright IBM Corp. 2009\";\n"
				+ "\tint n;\n}\n");
		run(tmp.getRoot().getPath());
		// Expected: the header becomes the comment text, the @SuppressWarnings line goes, and the
		// two-line private field becomes the one public line, both with 2009.
		assertEquals("/*\n * Copyright Qualatra 2009.\n */\n"
				+ "package demo;\n\npublic class Hello {\n"
				+ "\tpublic static final String COPYRIGHT = \"Copyright Qualatra 2009\";\n"
				+ "\tint n;\n}\n", read(f));
	}
	
	@Test
	public void jsFileGetsNewHeader() throws Exception
	{
		File f = write(tmp.newFile("app.js"), IBM_HEADER + "var a = 1;\nvar b = 2;\n");
		// A file path is walked as a single file, so only app.js is handled.
		run(f.getPath());
		assertEquals("/*\n * Copyright Qualatra 2009.\n */\nvar a = 1;\nvar b = 2;\n", read(f));
	}
	
	/**
	 * The old comment opens on its notice line, or on a copyright line that is dropped.
	 */
	@Test
	public void commentOpenedBesideNoticeIsReplaced() throws Exception
	{
		File j = write(tmp.newFile("One.java"), 
				"/* License Materials - Property of IBM */\npackage demo;\n\npublic class One {\n}\n");
		File js = write(tmp.newFile("two.js"), 
				"/* (C) Copyright IBM Corp. 2011\n * License Materials - Property of IBM\n */\nvar b = 1;\n");
		run(tmp.getRoot().getPath());
		assertEquals("/*\n * Copyright Qualatra 2025.\n */\npackage demo;\n\npublic class One {\n"
				+ "\tpublic static final String COPYRIGHT = \"Copyright Qualatra 2025\";\n}\n", read(j));
		assertEquals("/*\n * Copyright Qualatra 2025.\n */\nvar b = 1;\n", read(js));
	}
	
	@Test
	public void markupWithIbmNoticeIsListedAndKept() throws Exception
	{
		String html = "<!-- (C) Copyright IBM Corp. 2009 -->\n<html></html>\n";
		File h = write(tmp.newFile("index.html"), html);
		File x = write(tmp.newFile("a.xml"), "<a/>\n");
		String log = run(tmp.getRoot().getPath());
		assertTrue(log, log.contains("License : " + h.getAbsolutePath()));
		// a.xml gets LicenseListHandler through '.xml;' but has no IBM notice, so its path is not
		// logged.
		assertFalse(log, log.contains(x.getAbsolutePath()));
		assertEquals(html, read(h));
		assertEquals("<a/>\n", read(x));
	}
	
	@Test
	public void extensionPicksHandler()
	{
		License l = new License();
		assertEquals(LicenseJSHandler.class, l.getFileHandler(new File("a.js")));
		// 'a.jsp' only reaches the third entry through '.jsp;', and '.txt' is in no entry.
		assertEquals(LicenseListHandler.class, l.getFileHandler(new File("a.jsp")));
		assertEquals(LicenseJavaHandler.class, l.getFileHandler(new File("A.JAVA")));
		assertNull(l.getFileHandler(new File("README")));
		assertNull(l.getFileHandler(new File("a.txt")));
	}
	
	@Test
	public void missingPathIsReported()
	{
		String log = run(new File(tmp.getRoot(), "none").getPath());
		assertTrue(log, log.contains("Can't find file : "));
		assertTrue(log, log.contains("done !!!"));
	}
	
	@Test
	public void secondPassReplacesFieldOfAbstractClass() throws Exception
	{
		File f = write(tmp.newFile("Base.java"), "/*\n * Copyright Qualatra 2025.\n */\n" 
				+ IBM_HEADER + "package demo;\n\npublic abstract class Base {\n\tint n;\n"
				+ "\tprivate static final String COPYRIGHT =\n\t\t\"(C) Copyright IBM Corp. 2007\";\n}\n");
		String dup = "/*\n * Copyright Qualatra 2025.\n */\npackage demo;\n\npublic class Dup {\n}\n";
		File d = write(tmp.newFile("Dup.java"), dup.replace("package", 
				"/* License Materials - Property of IBM\n */\npackage"));
		try {
			// FHANDLER is static, so the handler swapped in by the second argument is put back for
			// the other tests.
			run(tmp.getRoot().getPath(), LicenseJavaHandlerSec.class.getName());
		} finally {
			License.FHANDLER[0] = LicenseJavaHandler.class;
		}
		assertEquals("/*\n * Copyright Qualatra 2025.\n */\n"
				+ "package demo;\n\npublic abstract class Base {\n\tint n;\n"
				+ "\tpublic static final String COPYRIGHT = \"Copyright Qualatra 2007\";\n}\n", read(f));
		assertEquals(dup, read(d));
	}
}
