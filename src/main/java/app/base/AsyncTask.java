package app.base;

import background.TaskWorker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.channel.preview.PreviewDisplayer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An asynchronous task running on a thread pool executor that grows on demand, delivering its
 * result to the UI thread.
 */
public abstract class AsyncTask {
    /**
     * The state of a task: not started yet, running, or its result handled.
     */
    public enum Status {
        PENDING,
        RUNNING,
        FINISHED
    }

    // The handler to deliver results to the UI-thread
    public static TaskHandler handler;

    // A single thread factory, can be used by external classes
    public static final NamedThreadFactory threadFactory = new NamedThreadFactory(0);

    // The standard executor
    public static final ThreadPoolExecutor executor;
    /**
     * Both stay null until OverflowExecutionHandler first needs them.
     */
    public static LinkedBlockingQueue fallbackQueue;
    public static ThreadPoolExecutor fallbackExecutor;

    // The handler for this task
    public final Handler uiHandler;
    public final TaskWorker worker;
    public final TaskFutureTask future;
    public volatile Status status = Status.PENDING;
    /**
     * Checked on the UI thread to choose onCancelled over display.
     */
    public final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Read by TaskFutureTask so a result is posted at most once.
     */
    public final AtomicBoolean resultDelivered = new AtomicBoolean();

    public AsyncTask() {
        // To deliver data to the UI thread
        synchronized (AsyncTask.class) {
            if (handler == null)
                handler = new TaskHandler(Looper.getMainLooper());
            uiHandler = handler;
        }

        worker = new TaskWorker(this);
        // The worker must exist first, since the future wraps it.
        future = new TaskFutureTask(this, worker);
    }

    public abstract PreviewDisplayer doInBackground(Object... param);

    public abstract void onCancelled();

    // Post the eventual result to the UI thread handler
    public final void postResult(Object param) {
        TaskMessage taskMessage = new TaskMessage(this, param);
        // Code 1 is the only code TaskHandler acts on.
        Message message = uiHandler.obtainMessage(1, taskMessage);
        message.sendToTarget();
    }

    static {
        // BEGIN OF main executor
        // The handler to reuse thread where possible and to enqueue tasks if to many on different
        // pools
        RejectedExecutionHandler handler = new OverflowExecutionHandler();

        // We can allocate a free lot of threads (min 1, max 20)
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                1,
                20,
                3,
                TimeUnit.SECONDS,
                new SynchronousQueue<>(),
                threadFactory);
        // SynchronousQueue holds nothing, so once 20 threads are busy the next task is rejected
        // and goes to the fallback executor; threads above the single core thread end after 3 idle
        // seconds.
        pool.setRejectedExecutionHandler(handler);

        executor = pool;
        // END OF main executor

        new SerialExecutor();
    }
}
