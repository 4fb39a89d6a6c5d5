/*
 * Rejection handler for the main AsyncTask pool. A task refused because all 20 threads are busy is
 * sent to a shared fallback executor, which is created on first use.
 */
package app.base;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class OverflowExecutionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // build fallback executor the first time is needed
        Log.w("XAsyncTask", "Exceeded ThreadPoolExecutor pool size");
        // The lock makes the lazy creation happen once, even when several tasks are rejected at
        // the same moment.
        synchronized (this) {
            if (AsyncTask.fallbackExecutor == null) {
                AsyncTask.fallbackQueue = new LinkedBlockingQueue<>();
                // Five threads with an unbounded queue, so extra work waits instead of being
                // rejected again; idle threads, core ones included, end after 3 seconds.
                AsyncTask.fallbackExecutor = new ThreadPoolExecutor(5 , 5, 3, TimeUnit.SECONDS, AsyncTask.fallbackQueue, AsyncTask.threadFactory);
                AsyncTask.fallbackExecutor.allowCoreThreadTimeOut(true);
            }
        }

        // enqueue the fallback executor
        AsyncTask.fallbackExecutor.execute(r);
    }
}
