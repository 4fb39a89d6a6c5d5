package background;

import android.os.Process;

import app.base.AsyncTask;

import java.util.concurrent.Callable;

/**
 * The work of an {@link AsyncTask}: runs doInBackground on the executor's thread and posts the
 * result to the UI thread.
 */
public final class TaskWorker implements Callable<Object> {
    public final AsyncTask task;

    public TaskWorker(AsyncTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws Exception {
        // Marks the result as delivered by this worker, so the future does not post it again.
        task.resultDelivered.set(true);
        Object result = null;
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            result = task.doInBackground();
        } catch (Throwable t) {
            task.cancelled.set(true);
            // Rethrown so the future records the failure after cancelled is set.
            throw t;
        } finally {
            // Runs even when doInBackground threw; the result posted is then null.
            task.postResult(result);
        }
        return result;
    }
}
