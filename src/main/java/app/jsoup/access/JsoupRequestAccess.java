/*
 * Static accessors for a jsoup Connection.Request's authenticator; both the setter and the getter
 * throw UnsupportedOperationException whenever called.
 */
package app.jsoup.access;

import org.jsoup.Connection;
import org.jsoup.helper.RequestAuthenticator;

public abstract class JsoupRequestAccess {
    public static org.jsoup.Connection.Request withAuthenticator(Connection.Request request, RequestAuthenticator value) {
        throw new UnsupportedOperationException();
    }
    public static RequestAuthenticator getAuthenticator(Connection.Request request) {
        throw new UnsupportedOperationException();
    }
}
