/*
 * Extends zze to carry a TaskCompletionSource in a public final field, where code holding this
 * callback can reach it.
 */
package appset;

import com.google.android.gms.internal.appset.zze;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class TaskCompletionCallback extends zze {
    public final TaskCompletionSource taskSource;

    public TaskCompletionCallback(TaskCompletionSource taskSource) {
        super();
        this.taskSource = taskSource;
    }

}
