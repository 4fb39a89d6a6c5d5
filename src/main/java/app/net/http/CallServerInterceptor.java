/*
 * Final step of the HTTP call chain: it sends the request headers, reads the response headers, and
 * attaches the response body. It writes no request body. The response is stamped with the request,
 * the connection's TLS handshake, and the send and receive times. A single 100 Continue interim
 * response is skipped. If either side sends Connection: close, the allocation takes no new
 * streams. A 204 or 205 that reports a positive body length is rejected.
 */
package app.net.http;

import java.io.IOException;
import java.net.ProtocolException;

import app.net.StreamAllocation;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import util.InstallerInfo;

public final class CallServerInterceptor implements Interceptor {
    @Override // okhttp3.Interceptor
    public final Response intercept(Chain chain) throws IOException {
        // Taken before the headers are written, so sentRequestAtMillis covers the whole exchange.
        long millis = System.currentTimeMillis();
        HttpCodec httpCodec = chain.httpCodec;
        Request request = chain.request;
        httpCodec.writeRequestHeaders(request);
        InstallerInfo.checkMethod(request.method);
        StreamAllocation streamAllocation = chain.streamAllocation;
        httpCodec.finishRequest();
        Response.Builder responseBuilder = httpCodec.readResponseHeaders(false);
        responseBuilder.request = request;
        responseBuilder.handshake = streamAllocation.connection().handshake;
        responseBuilder.sentRequestAtMillis = millis;
        responseBuilder.receivedResponseAtMillis = System.currentTimeMillis();
        Response response = responseBuilder.build();
        int i = response.code;
        // Only one interim response is discarded; a second 100 would be returned as the final
        // response.
        if (i == 100) {
            Response.Builder continueBuilder = httpCodec.readResponseHeaders(false);
            continueBuilder.request = request;
            continueBuilder.handshake = streamAllocation.connection().handshake;
            continueBuilder.sentRequestAtMillis = millis;
            continueBuilder.receivedResponseAtMillis = System.currentTimeMillis();
            response = continueBuilder.build();
            i = response.code;
        }
        Response.Builder bodyBuilder = response.newBuilder();
        bodyBuilder.body = httpCodec.openResponseBody(response);
        Response result = bodyBuilder.build();
        // Both the request and the response headers are checked, so either side asking to close
        // stops reuse of the connection.
        if ("close".equalsIgnoreCase(result.request.headers.get("Connection")) || "close".equalsIgnoreCase(result.header("Connection"))) {
            streamAllocation.noNewStreams();
        }
        // Length -1 (unknown) or 0 passes. For example, a 204 with Content-Length 12 throws "HTTP
        // 204 had non-zero Content-Length: 12".
        if ((i != 204 && i != 205) || result.body.contentLength() <= 0) {
            return result;
        }
        throw new ProtocolException(androidx.privacysandbox.ads.adservices.java.internal.a_2.p("HTTP ", i, " had non-zero Content-Length: ").append(result.body.contentLength()).toString());
    }
}
