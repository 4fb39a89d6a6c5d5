/*
 * Buffers a whole response body in memory. Text-like MIME types are decoded into a String using
 * the header's charset, other types are copied into a byte array, and a null MIME type gives a
 * null body. HttpFetchTask checks the compression flag through acceptsCompression to decide
 * whether to request identity encoding.
 */
package net.jalvovia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 ** Parse text response as string and others as byte array.
 */
public final class TextOrBinaryBodyParser implements BodyParser {
	public final boolean compressionAllowed;

	public TextOrBinaryBodyParser(boolean compressionAllowed) {
		this.compressionAllowed = compressionAllowed;
	}

	@Override
	public final Object parse(HttpResponseHeader header, InputStream in) throws IOException {
		Object body;
		String mimeType = header.mimeType;
		if (mimeType == null) {
			body = null;
		} else {
			long length = header.contentLength;
			// The check is exact and case-sensitive, so "Text/HTML" would be read as bytes rather
			// than text.
			if (mimeType.startsWith("text/") || mimeType.equals("application/javascript") || mimeType.equals("application/json") || mimeType.equals("application/xml")) {
				if (length > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
				}
				// A known length presizes the buffer, so length 1200 gives a capacity of 1200,
				// while -1 falls back to 4096.
				int initialCapacity = (int) length >= 0 ? (int) length : 4096;
				// An unknown charset name makes InputStreamReader throw
				// UnsupportedEncodingException, which is an IOException.
				Reader reader = new InputStreamReader(in, header.charSet);
				StringBuffer sb = new StringBuffer(initialCapacity);
				char[] tmp = new char[1024];
				for (int i; (i = reader.read(tmp)) != -1; ) {
					sb.append(tmp, 0, i);
				}
				body = sb.toString();
			} else {
				if (length > Integer.MAX_VALUE) {
					throw new IllegalArgumentException("HTTP entity too large to be buffered in memory");
				}
				int initialCapacity = (int) length >= 0 ? (int) length : 4096;
				ByteArrayOutputStream buffer = new ByteArrayOutputStream(initialCapacity);
				byte[] tmp = new byte[4096];
				int count;
				// Reads until end of stream regardless of the declared length, so the content
				// length only sizes the buffer.
				while ((count = in.read(tmp)) != -1) {
					buffer.write(tmp, 0, count);
				}
				body = buffer.toByteArray();
			}
		}
		return body;
	}

	@Override
	public final boolean acceptsCompression() {
		return compressionAllowed;
	}

}
