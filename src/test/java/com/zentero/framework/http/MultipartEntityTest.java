/*
 * Builds a MultipartEntity from a text parameter, an in-memory stream and a temp file, writes it
 * to memory, and compares the body with the exact multipart/form-data layout. The boundary is
 * taken from the Content-Type header. The progress listener keeps the last written and total
 * counts, and both must equal the bytes written, as must getContentLength.
 */
package com.zentero.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class MultipartEntityTest {
	@Test
	public void writesEveryPartBetweenTheBoundaryAndReportsProgress() throws Exception {
		// last[0] holds the written count and last[1] the total from the most recent progress
		// callback.
		final int[] last = new int[2];
		MultipartEntity entity = new MultipartEntity((written, total) -> {
			last[0] = written;
			last[1] = total;
		});
		File file = File.createTempFile("save", ".dat");
		file.deleteOnExit();
		Files.write(file.toPath(), "file-bytes".getBytes(StandardCharsets.UTF_8));
		entity.addParam("user", "u1");
		entity.addStream("avatar", "a.png", new ByteArrayInputStream("png-bytes".getBytes()), "image/png");
		entity.addFile("save", file, "save.dat", "application/octet-stream");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		entity.writeTo(out);
		String body = out.toString("UTF-8");
		String contentType = entity.getContentType().getValue();
		// The test does not choose the boundary, so it reads it back as everything after
		// "boundary=".
		String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());

		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		// The text part carries a charset, the stream and file parts carry a filename, their
		// content type and 8bit encoding, and the closing delimiter ends with "--".
		assertEquals("--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"user\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\nu1\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"avatar\"; filename=\"a.png\"\r\n"
				+ "Content-Type: image/png\r\nContent-Transfer-Encoding: 8bit\r\n\r\npng-bytes\r\n"
				+ "--" + boundary + "\r\n"
				+ "Content-Disposition: form-data; name=\"save\"; filename=\"save.dat\"\r\n"
				+ "Content-Type: application/octet-stream\r\nContent-Transfer-Encoding: 8bit\r\n\r\nfile-bytes\r\n"
				+ "--" + boundary + "--\r\n", body);
		// The length reported before writing must match the bytes actually written; for this body,
		// 3 parts plus the closing line.
		assertEquals(out.size(), entity.getContentLength());
		assertEquals(out.size(), last[0]);
		assertEquals(out.size(), last[1]);
	}
}
