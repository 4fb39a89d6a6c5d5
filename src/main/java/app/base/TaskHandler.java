/*
 * Runs on the main looper and finishes preview-load tasks from the messages posted by
 * AsyncTask.postResult. A cancelled task only gets onCancelled. Otherwise the PreviewDisplayer
 * result is handed to the view queued with the task, results holding a bitmap are cached, and
 * onCancelled runs afterwards. The task is then marked FINISHED.
 */
package app.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.channel.preview.PreviewDisplayer;
import widget.compat.PreviewLoadQueue;
import widget.compat.PreviewLoadTask;

public final class TaskHandler extends Handler {
    public TaskHandler(Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        TaskMessage result = (TaskMessage) msg.obj;
        switch (msg.what) {
            case 1:
                // There is only one result
                AsyncTask task = result.task;
                // postResult wraps a single value, so element 0 is the whole result, which is null
                // after a cancellation.
                Object image = result.values[0];

                if (task.cancelled.get())
                    task.onCancelled();
                else {
                    // Assumes every task is a PreviewLoadTask and its result a PreviewDisplayer;
                    // anything else throws ClassCastException.
                    PreviewLoadTask loadTask = (PreviewLoadTask) task;
                    PreviewDisplayer displayer = (PreviewDisplayer) image;
                    PreviewLoadQueue queue = loadTask.queue;
                    try {
                        // pendingTasks and pendingValues are parallel lists. With tasks [A, B] and
                        // views [v1, v2], the result for B removes index 1 from both lists and is
                        // displayed into v2.
                        int index = queue.pendingTasks.indexOf(loadTask);
                        // A task that is no longer queued is dropped without being displayed.
                        if (index != -1) {
                            queue.pendingTasks.remove(index);
                            Object view = queue.pendingValues.remove(index);
                            if (displayer != null) {
                                displayer.displayIn(view);
                                if (displayer.bitmap != null) {
                                    // Only displayers that hold a bitmap are cached, keyed by the
                                    // task's channel.
                                    queue.cache.put(loadTask.channel, displayer);
                                }
                            }
                        }
                    } finally {
                        task.onCancelled();
                    }
                }

                task.status = AsyncTask.Status.FINISHED;
                break;
        }
    }
}
