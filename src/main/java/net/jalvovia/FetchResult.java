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

	public FetchResult(HttpResponseHeader header, Object body) {
		this.header = header;
		this.body = body;
		this.response = header;
	}

	@Override
	public final String toString() {
		return header + ", " + body;
	}

}
