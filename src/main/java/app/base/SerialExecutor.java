/*
 * Queues commands and hands them to the shared AsyncTask.executor in order, each wrapped in a
 * ScheduledRunnable that holds this executor.
 */
package app.base;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import scheduling.ScheduledRunnable;

public final class SerialExecutor implements Executor {
    public final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    public Runnable active;

    public final synchronized void scheduleNext() {
        // poll returns null on an empty queue, which clears active so the next execute starts
        // immediately.
        if ((active = tasks.poll()) != null) {
            AsyncTask.executor.execute(active);
        }
    }

    @Override
    public final synchronized void execute(final Runnable command) {
        tasks.offer(new ScheduledRunnable(this, command));
        // A new command starts at once only when no task is active.
        if (active == null) {
            scheduleNext();
        }
    }
}
