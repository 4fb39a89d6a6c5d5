/*
 * Immutable record of the response metadata collected by HttpFetchTask: the final URL, status and
 * reason phrase, the MIME type and charset split out of Content-Type, the length, caching
 * validators and an optional content disposition. TextOrBinaryBodyParser reads mimeType, charSet
 * and contentLength from it to choose how to buffer the body.
 */
package net.jalvovia;

import bitmap.CacheControlInfo;

public final class HttpResponseHeader {
	public final String uri;
	public final int statusCode;
	public final String reasonPhrase;
	/**
	 * Null when the response had no Content-Type, which makes TextOrBinaryBodyParser return a null
	 * body.
	 */
	public final String mimeType;
	public final String charSet;
	/**
	 * Is -1 when the server sent no usable length.
	 */
	public final long contentLength;
	public final CacheControlInfo cacheControl;
	/**
	 * Null when the response carried no Content-Disposition header.
	 */
	public final HttpContentDisposition contentDisposition;

	public HttpResponseHeader(String uri, int statusCode, String reasonPhrase, String mimeType, String charSet, long contentLength, CacheControlInfo cacheControl, HttpContentDisposition contentDisposition) {
		this.uri = uri;
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.mimeType = mimeType;
		this.charSet = charSet;
		this.contentLength = contentLength;
		this.cacheControl = cacheControl;
		this.contentDisposition = contentDisposition;
	}

	@Override
	public final String toString() {
		return "HttpAnswerHeader{uri=\'" + uri + '\'' + ", statusCode=" + statusCode + ", reasonPhrase=\'" + reasonPhrase + '\'' + ", mimeType=\'" + mimeType + '\'' + ", charSet=\'" + charSet + '\'' + ", length=" + contentLength + ", cacheControlInfo=" + cacheControl + ", contentDisposition=" + contentDisposition + '}';
	}

}
