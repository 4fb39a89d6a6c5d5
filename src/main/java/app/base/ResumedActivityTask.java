package app.base;

/**
 * Work to run on a resumed BaseActivity; BaseActivity.runWhenResumed runs it at once or queues it
 * until the next onPostResume.
 */
public interface ResumedActivityTask {

    /**
     * Receives the resumed activity the task is run on.
     */
    void run(BaseActivity instance);
}
