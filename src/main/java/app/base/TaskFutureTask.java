/*
 * FutureTask around a TaskWorker that, when it completes, posts the outcome of its AsyncTask to
 * the UI handler unless resultDelivered is already set.
 */
package app.base;

import background.TaskWorker;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public final class TaskFutureTask extends FutureTask {
    // the parent task
    public final AsyncTask owner;

    public TaskFutureTask(AsyncTask owner, TaskWorker worker) {
        super(worker);
        this.owner = owner;
    }

    @Override
    public void done() {
        try {
            // get does not block here, because done runs only after the future has completed.
            Object result = get();
            if (!owner.resultDelivered.get()) {
                owner.postResult(result);
            }
        } catch (InterruptedException x) {
            Log.w("XAsyncTask", x);
        } catch (ExecutionException e) {
            // A failure inside the worker is rethrown with its cause on the thread that finishes
            // the future.
            throw new RuntimeException("An error occurred while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            // A cancelled task still posts a null result, so the UI side still receives a message
            // for it.
            if (!owner.resultDelivered.get()) {
                owner.postResult(null);
            }
        }
    }
}
