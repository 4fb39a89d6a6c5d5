/*
 * Contract for a codec that writes one request and reads its response over a stream.
 * CallServerInterceptor calls writeRequestHeaders, finishRequest, readResponseHeaders and
 * openResponseBody in that order.
 */
package app.net.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import okio.u_2;

public interface HttpCodec {
    void cancel();

    u_2 createRequestBody(Request request, long contentLength);

    void finishRequest();

    ResponseBodySource openResponseBody(Response response);

    Response.Builder readResponseHeaders(boolean expectContinue) throws InterruptedIOException, ProtocolException, StreamResetException;

    void writeRequestHeaders(Request request) throws IOException;
}
