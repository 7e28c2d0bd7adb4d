/*
 * Builds a multipart/form-data request body for the Apache HttpEntity interface. addParam and
 * addStream write whole parts into an in-memory buffer immediately. addFile keeps only a prebuilt
 * part header and the File, whose bytes are read from disk on each write. writeTo sends the buffer
 * first, then each file part, then the closing boundary, so buffered parts always come before file
 * parts whatever order they were added in. getContentLength computes the same total without
 * reading the files, and each write reports running progress to the optional RequestCallback.
 */
package com.zentero.framework.http;

import com.zentero.framework.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

final class MultipartEntity implements HttpEntity {
	private List<FileParam> fileParams = new ArrayList<FileParam>();
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * The random UUID has 36 characters, so boundaryLine is 40 bytes and closingBoundary is 42
     * bytes.
     */
    private String boundary = UUID.randomUUID().toString();
    private byte[] boundaryLine = ("--" + boundary + "\r\n").getBytes();
    private byte[] closingBoundary = ("--" + boundary + "--\r\n").getBytes();
    private RequestCallback listener;
    /**
     * Both are reset at every writeTo, and progress is reported as cumulative bytes out of the
     * length computed at the start of that write.
     */
    private int totalBytes;
    private int writtenBytes;
    private static final byte[] crlf = "\r\n".getBytes();
    private static final byte[] transferHeader = "Content-Transfer-Encoding: 8bit\r\n".getBytes();

    /**
     * Repeatable because the buffer is kept and files are reopened on every writeTo.
     */
    public final boolean isRepeatable() {
        return true;
    }

    public final boolean isStreaming() {
        return false;
    }

    public final boolean isChunked() {
        return false;
    }

    public final long getContentLength() {
    	// Sums the buffer, each file's header, bytes and trailing CRLF, and the closing boundary.
    	// For example, 120 buffered bytes plus one 1000-byte file with a 150-byte header give
    	// 120+150+1000+2+42 = 1314.
    	long length = buffer.size();
        for (FileParam fileparam : fileParams) {
            long paramLength = fileparam.file.length() + crlf.length + fileparam.header.length;
            // A negative part length makes the whole result -1, which marks the length as unknown.
            if (paramLength < 0L) {
                LogHelper.info("HttpMultipartEntity", "get FileParam length failed.");
                return -1;
            }
            length += paramLength;
        }
        length += closingBoundary.length;
        return length;
    }

    public final Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public final Header getContentEncoding() {
        return null;
    }

    public final void consumeContent() {
    }

    public final InputStream getContent() throws IOException {
        // Builds the full body in memory, reading every file and firing progress callbacks just as
        // a real send does.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeTo(body);
        return new ByteArrayInputStream(body.toByteArray());
    }

    public final void writeTo(OutputStream outputstream) throws IOException {
        writtenBytes = 0;
        // This int cast is the total that progress listeners receive.
        totalBytes = (int) getContentLength();
        buffer.writeTo(outputstream);
        updateProgress(buffer.size());
        for (FileParam fileparam : fileParams) {
            outputstream.write(fileparam.header);
            updateProgress(fileparam.header.length);
            // Each file is opened fresh on every write, so whatever is on disk at that moment is
            // sent.
            FileInputStream in = new FileInputStream(fileparam.file);
            try {
                byte buf[] = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    outputstream.write(buf, 0, n);
                    updateProgress(n);
                }
                // The CRLF ends the part body; it matches the crlf.length counted in
                // getContentLength.
                outputstream.write(crlf);
                updateProgress(crlf.length);
                outputstream.flush();
            } finally {
                try {
                    // Closed in finally so the file is released even if a write fails; close
                    // errors are only logged.
                    in.close();
                } catch (IOException ioexception) {
                    LogHelper.warn("HttpMultipartEntity", "Cannot close input stream", ioexception);
                }
            }
        }

        outputstream.write(closingBoundary);
        updateProgress(closingBoundary.length);
    }

    MultipartEntity(RequestCallback listener) {
        this.listener = listener;
    }

    private void updateProgress(int bytes) {
        writtenBytes += bytes;
        if (listener != null)
            listener.sendRequestProgressMessage(writtenBytes, totalBytes);
    }

    private static byte[] contentTypeHeader(String contentType) {
        return ("Content-Type: " + contentType + "\r\n").getBytes();
    }

    private static byte[] contentDispositionHeader(String name, String fileName) {
        return ("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName + "\"\r\n").getBytes();
    }

	final void addStream(String name, String fileName, InputStream in, String mimeType) throws IOException {
        // The stream is drained into buffer at once, so it must be readable at call time; its
        // bytes then count through buffer.size() in getContentLength.
        buffer.write(boundaryLine);
        buffer.write(contentDispositionHeader(name, fileName));
        buffer.write(contentTypeHeader(mimeType));
        buffer.write(transferHeader);
        buffer.write(crlf);
        byte buf[] = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            buffer.write(buf, 0, len);
        }
        buffer.write(crlf);
        buffer.flush();
        try {
            in.close();
        } catch (IOException ioexception) {
            LogHelper.warn("HttpMultipartEntity", "Cannot close input stream", ioexception);
        }
    }

	private final class FileParam {
		byte[] header;
		File file;
		
		public FileParam(String name, File file, String fileName, String mimeType) {
			// The header is built once when the file is added; the CRLF after the file bytes is
			// written by writeTo.
			header = createHeader(name, fileName, mimeType);
			this.file = file;
		}

		private byte[] createHeader(String name, String fileName, String mimeType) {
			ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
			try {
				headerStream.write(boundaryLine);
				headerStream.write(contentDispositionHeader(name, fileName));
				headerStream.write(contentTypeHeader(mimeType));
				headerStream.write(transferHeader);
				headerStream.write(crlf);
			} catch (IOException e) {
				// Writes go to a ByteArrayOutputStream, and a failure is only logged, so the
				// returned header holds whatever was written before it.
				LogHelper.error("HttpMultipartEntity", "FileParam createHeader to RequestParamBufferStream exception", e);
			}
			return headerStream.toByteArray();
		}
	}
	
	/** 所有非文件内容的参数 */
	final void addParam(String name, String value) {
		try {
			buffer.write(boundaryLine);
			// Text parts carry no transfer-encoding header, unlike file and stream parts.
			buffer.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n").getBytes());
			buffer.write(contentTypeHeader("text/plain; charset=UTF-8"));
			buffer.write(crlf);
			buffer.write(value.getBytes());
			buffer.write(crlf);
		} catch (IOException e) {
			LogHelper.error("HttpMultipartEntity", "addParam to RequestParamBufferStream exception", e);
		}
	}
	
	/** 所有文件内容 */
	final void addFile(String name, File file, String fileName, String mimeType) {
		// Only queues the file; nothing is read until writeTo, so the file must still exist then.
		fileParams.add(new FileParam(name, file, fileName, mimeType));
	}
}
