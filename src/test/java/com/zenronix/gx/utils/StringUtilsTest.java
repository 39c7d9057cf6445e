/*
 * Checks three StringUtils helpers: the upper-case MD5 hex sent as a password, decoding a Base64
 * gzip payload into a file at a given path, and compare_time, which is expected to be true only
 * for two full timestamps on the same day.
 */
package com.zenronix.gx.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void passwordIsSentAsUpperCaseMd5() {
		// DengluFragment: getMD5(pwd.getBytes()).toUpperCase()
		assertEquals("E10ADC3949BA59ABBE56E057F20F883E", StringUtils.getMD5("123456".getBytes()).toUpperCase());
	}

	@Test
	public void agreementPdfIsUngzippedToItsPath() throws Exception {
		// The payload is gzipped here and Base64-encoded below, the form ungzipString takes; the
		// pdf folder doesn't exist yet under the empty temporary root, so the call has to create
		// it.
		byte[] pdf = "%PDF-1.4 agreement".getBytes("UTF-8");
		ByteArrayOutputStream gz = new ByteArrayOutputStream();
		GZIPOutputStream out = new GZIPOutputStream(gz);
		out.write(pdf);
		out.close();
		String path = new File(tmp.getRoot(), "pdf/order.pdf").getPath();

		// On success the path itself is returned, and the file holds exactly the original bytes.
		assertEquals(path, StringUtils.ungzipString(Base64.encodeToString(gz.toByteArray(), Base64.DEFAULT), path));
		assertArrayEquals(pdf, Files.readAllBytes(new File(path).toPath()));
		// plain Base64 that is not gzip, as a server error text would be, gives null
		assertNull(StringUtils.ungzipString(Base64.encodeToString(pdf, Base64.DEFAULT), path + "2"));
	}

	@Test
	public void orderCanBeHandledOnlyOnTheDayItWasCreated() {
		// The same date gives true whatever the hours; one second after midnight against the
		// previous day gives false, and a null or a date without a time also gives false rather
		// than throwing.
		assertTrue(StringUtils.compare_time("2024-05-06 18:30:00", "2024-05-06 09:15:00"));
		assertFalse(StringUtils.compare_time("2024-05-07 00:00:01", "2024-05-06 23:59:59"));
		assertFalse(StringUtils.compare_time("2024-05-06 18:30:00", null));
		assertFalse(StringUtils.compare_time("2024-05-06 18:30:00", "2024-05-06"));
	}
}
