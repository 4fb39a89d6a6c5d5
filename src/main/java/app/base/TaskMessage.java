package app.base;

public final class TaskMessage {
    // The parent task
    public final AsyncTask task;

    // The eventual result
    public final Object[] values;

    /**
     * postResult always passes exactly one value, read as values[0].
     */
    public TaskMessage(AsyncTask task, Object... result) {
        this.task = task;
        this.values = result;
    }
}
