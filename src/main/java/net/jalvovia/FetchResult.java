/*
 * Pairs a parsed response header with the body object produced by a BodyParser; the body may be
 * null.
 */
package net.jalvovia;

public final class FetchResult {
	public final HttpResponseHeader header;
	public final Object body;

	public FetchResult(HttpResponseHeader header, Object body) {
		this.header = header;
		this.body = body;
	}

	@Override
	public final String toString() {
		return header + ", " + body;
	}

}
