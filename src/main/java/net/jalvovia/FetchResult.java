package net.jalvovia;

/**
 * Pairs a response header with the parser's result; body may be null.
 */
public final class FetchResult {
	public final HttpResponseHeader header;
	public final Object body;
	/**
	 * The same object as {@link #header}.
	 */
	public final HttpResponseHeader response;
	/**
	 * The same object as {@link #header}, read for the URL reached after redirects.
	 */
	public final HttpResponseHeader request;

	public FetchResult(HttpResponseHeader header, Object body) {
		this.header = header;
		this.body = body;
		this.response = header;
		this.request = header;
	}

	@Override
	public final String toString() {
		return header + ", " + body;
	}

}
