/*
 * Runs one HTTP or HTTPS request for an HttpFetcher as a Callable. It opens the connection,
 * installs the fetcher's SSL socket factory and hands the target host to the fetcher's trust
 * manager. It then adds headers from HttpOptions, connects, and gathers status, content type,
 * caching validators and disposition into an HttpResponseHeader. The open stream goes to the
 * BodyParser, and the header and body are returned as a FetchResult. Afterwards the stream is
 * closed and the connection is disconnected, except when the fetcher's disconnect flag is false
 * and the close succeeded.
 */
package net.jalvovia;

import android.util.Log;

import bitmap.CacheControlInfo;
import widget.compat.DebugConfig;
import options.HttpOptions;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public final class HttpFetchTask implements Callable {
	public final HttpFetcher fetcher;
	public final int requestId;
	public final String url;
	public final HttpOptions requestOptions;
	public final BodyParser bodyParser;

	public HttpFetchTask(HttpFetcher fetcher, int requestId, String url, HttpOptions requestOptions, BodyParser bodyParser) {
		this.fetcher = fetcher;
		this.requestId = requestId;
		this.url = url;
		this.requestOptions = requestOptions;
		this.bodyParser = bodyParser;
	}

	@Override
	public final Object call() throws IOException {
		// Read once at the start, so the cleanup at the end uses the setting as it was when this
		// call began.
		boolean disconnect = fetcher.disconnect;
		int instanceId = fetcher.instanceId;
		if (DebugConfig.isDebug) {
			Log.d("URLConnection", instanceId + ">" + requestId + " Requesting URL: " + url + ", " + requestOptions);
		}

		HttpURLConnection connection = null;
		InputStream in = null;
		FetchResult result;
		try {
			URL targetUrl = new URL(url);
			connection = (HttpURLConnection) targetUrl.openConnection();
			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(fetcher.socketFactory);
				String host = targetUrl.getHost();
				if (DebugConfig.isDebug) {
					Log.v("X509TrustManager", "setHost() called with: host = [" + host + "]");
				}
				// Set before connect() so the host is in place when the TLS handshake runs during
				// connection.
				fetcher.trustManager.hostname.set(host);
			}
			// A parser that does not accept compression gets identity encoding, so the body arrives
			// uncompressed.
			if (!bodyParser.acceptsCompression()) {
				connection.setRequestProperty("Accept-Encoding", "identity");
			}
			if (requestOptions != null) {
				String userAgent = requestOptions.userAgent;
				if (userAgent != null) {
					connection.setRequestProperty("User-Agent", userAgent);
				}
				CacheControlInfo cacheControl = requestOptions.cacheInfo;
				if (cacheControl != null) {
					String cacheControlInfo = cacheControl.cacheControl;
					if (cacheControlInfo != null) {
						connection.setRequestProperty("Cache-Control", cacheControlInfo);
					}
					Date lastModified = cacheControl.lastModified;
					if (lastModified != null) {
						connection.setRequestProperty("If-Modified-Since", DateFormats.getFormat("EEE, dd MMM yyyy HH:mm:ss zzz").format(lastModified));
					}
					String eTag = cacheControl.eTag;
					if (eTag != null) {
						connection.setRequestProperty("If-None-Match", eTag);
					}
				}
				Map additionalHeaders = requestOptions.headers;
				if (additionalHeaders != null) {
					Iterator it = additionalHeaders.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry entry = (Map.Entry) it.next();
						// These are applied last, so a caller header with the same name replaces
						// the User-Agent, Cache-Control or conditional header set above.
						connection.setRequestProperty((String) entry.getKey(), (String) entry.getValue());
					}
				}
			}

			if (DebugConfig.isDebug) {
				Iterator it = (connection.getRequestProperties()).entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					Log.v("URLConnection", instanceId + "=" + requestId + " H> " + entry.getKey() + ": " + entry.getValue());
				}
			}
			connection.connect();
			// getInputStream throws IOException for error status codes, so the catch falls back to
			// the error stream to still read the server's error body.
			try {
				in = connection.getInputStream();
				in = new BufferedInputStream(in);
			} catch (IOException e) {
				Log.d("URLConnection", instanceId + "=" + requestId + " Switching input to error stream due to error", e);
				in = connection.getErrorStream();
				// getErrorStream gives null when there is no error body, which leaves in null and
				// the body null.
				if (in != null) {
					in = new BufferedInputStream(in);
				} else {
					in = null;
				}
			}

			// The URL is read after the stream is opened, so it reflects any redirect that was
			// followed.
			String actualUrl = connection.getURL().toExternalForm();
			// Precedence is the ISO-8859-1 default, then the request's charSet option, then a
			// charset parameter in Content-Type.
			String charSet = "ISO-8859-1";
			if (requestOptions != null) {
				String requestedCharSet = requestOptions.charSet;
				if (requestedCharSet != null) {
					charSet = requestedCharSet;
				}
			}
			String mimeType = null;
			String contentType = connection.getContentType();
			if (contentType != null) {
				// For example, 'text/html; charset="UTF-8"' gives mimeType text/html and charSet
				// UTF-8 once the quotes are stripped, while an empty charset= value keeps the
				// earlier charset.
				String[] parts = contentType.split(";");
				mimeType = parts[0].trim();
				for (int i = 1; i < parts.length; i++) {
					String keyValuePair = parts[i].trim();
					if (keyValuePair.toLowerCase().startsWith("charset=")) {
						String paramCharSet = keyValuePair.substring("charset=".length());
						// Quotes are removed only when the value has at least two characters and
						// both its first and last characters are quotes.
						if (paramCharSet.length() >= 2) {
							if (paramCharSet.charAt(0) == '\"') {
								if (paramCharSet.charAt(paramCharSet.length() - 1) == '\"') {
									paramCharSet = paramCharSet.substring(1, paramCharSet.length() - 1);
								}
							}
						}
						if (!paramCharSet.isEmpty()) {
							charSet = paramCharSet;
						}
					}
				}
			}
			// getContentLength returns -1 when the length is unknown, and the parser then falls
			// back to a default buffer size.
			long length = connection.getContentLength();
			String cacheControl = connection.getHeaderField("Cache-Control");
			String lastModified = connection.getHeaderField("Last-Modified");
			Date lastModifiedDate = null;
			if (lastModified != null) {
				// An unparseable Last-Modified value is treated as absent rather than failing the
				// whole fetch.
				try {
					lastModifiedDate = HttpDates.parseDate(lastModified);
				} catch (Exception e) {
					lastModifiedDate = null;
				}
			}
			String eTag = connection.getHeaderField("Etag");
			HttpContentDisposition contentDisposition = null;
			String contentDispositionValue = connection.getHeaderField("Content-Disposition");
			if (contentDispositionValue != null) {
				contentDisposition = new HttpContentDisposition(contentDispositionValue);
			}
			int responseCode = connection.getResponseCode();
			String responseMessage = connection.getResponseMessage();
			HttpResponseHeader header = new HttpResponseHeader(actualUrl, responseCode, responseMessage, mimeType, charSet, length, new CacheControlInfo(cacheControl, lastModifiedDate, eTag), contentDisposition);
			if (DebugConfig.isDebug) {
				Iterator it = (connection.getHeaderFields().entrySet()).iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					Log.v("URLConnection", instanceId + "=" + requestId + " H< " + entry.getKey() + ": " + entry.getValue());
				}
				Log.d("URLConnection", instanceId + "=" + requestId + " " + header);
			}
			Object body;
			// With neither a normal stream nor an error stream, the parser is skipped.
			if (in == null) {
				body = null;
			} else {
				body = bodyParser.parse(header, in);
			}
			result = new FetchResult(header, body);
		} finally {
			// The nested finally makes the disconnect step run even if close() throws.
			try {
				if (in != null) {
					in.close();
					// a cleanly closed stream leaves the connection open for reuse
					if (!disconnect) {
						connection = null;
					}
					if (DebugConfig.isDebug) {
						Log.d("URLConnection", instanceId + "<" + requestId + " closed");
					}
				}
			} finally {
				// A connection is still set here when the disconnect flag is true, when no stream
				// was obtained, or when close() threw before the connection was cleared.
				if (connection != null) {
					connection.disconnect();
					if (DebugConfig.isDebug) {
						Log.d("URLConnection", instanceId + "<" + requestId + " disconnected");
					}
				}
			}
		}
		return result;
	}

}
