/*
 * Wraps an upstream source so that every chunk read is also copied into the editor's buffer, with
 * editor.a() called after each copy. On end of stream the editor is closed. A read failure, or a
 * close that cannot discard the rest, calls connection.a() instead. The closed flag makes these
 * outcomes exclusive, so only the first one happens.
 */
package net.dralafen;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.d_2;
import okio.Buffer;
import okio.Source;
import okio.Timeout;
import okio.h;
import okio.p_2;
import util.IoUtils;

public final class CacheWritingSource implements Source {

    public final h source;
    public final d_2 connection;
    public final p_2 editor;
    public boolean closed;

    public CacheWritingSource(final h source, final d_2 connection, final p_2 editor) {
        this.source = source;
        this.connection = connection;
        this.editor = editor;
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            boolean discarded = false;
            try {
                // If the rest is not discarded within 100 ms, or discarding throws IOException,
                // connection.a() is called.
                discarded = IoUtils.discard(this, 100, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                // an I/O failure while discarding counts as not discarded
                if (!(e instanceof IOException)) throw e;
            }
            if (!discarded) {
                closed = true;
                connection.a();
            }
        }

        // The upstream is closed on every call, even after an earlier close.
        source.close();
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public long read(final Buffer sink, final long byteCount) throws IOException {
        final long bytesRead;
        try {
            bytesRead = source.read(sink, byteCount);
        } catch (IOException e) {
            if (!closed) {
                closed = true;
                connection.a();
            }

            throw e;
        }

        final p_2 editor = this.editor;

        if (bytesRead == -1) {
            if (!closed) {
                closed = true;
                editor.close();
            }

            return -1;
        }

        // copy the bytes just read into the cache buffer
        final Buffer cacheBuffer = editor.a;
        // The new bytes sit at the end of sink: with 10 bytes before and 5 read, size is 15 and
        // copying starts at offset 10.
        sink.copyTo(cacheBuffer, sink.size() - bytesRead, bytesRead);
        editor.a();

        return bytesRead;
    }
}
