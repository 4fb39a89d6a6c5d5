/*
 * Static accessor typed to return a Connection.Response's StreamParser; its body throws
 * UnsupportedOperationException on every call.
 */
package app.jsoup.access;

import org.jsoup.Connection;
import org.jsoup.parser.StreamParser;

public abstract class JsoupStreamAccess {
	public static org.jsoup.parser.StreamParser getStreamParser( Connection.Response response ) {
		throw new UnsupportedOperationException();
	}
}
