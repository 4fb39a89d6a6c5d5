package scheduling;

import app.base.SerialExecutor;

/**
 * A command queued on a {@link SerialExecutor}: runs it, then lets the executor start the next
 * queued command.
 */
public final class ScheduledRunnable implements Runnable {
    public final SerialExecutor executor;
    public final Runnable command;

    public ScheduledRunnable(SerialExecutor executor, Runnable command) {
        this.executor = executor;
        this.command = command;
    }

    @Override
    public void run() {
        try {
            command.run();
        } finally {
            // In finally, so a command that throws still lets the next one start; otherwise the
            // queue would stall behind it.
            executor.scheduleNext();
        }
    }
}
