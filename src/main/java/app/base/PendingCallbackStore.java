/*
 * ViewModel holding the tasks that BaseActivity defers until it resumes.
 */
package app.base;

import androidx.lifecycle.ViewModel;

import java.util.LinkedList;

public class PendingCallbackStore extends ViewModel {
    public final LinkedList<ResumedActivityTask> pendingCallbacks = new LinkedList<>();
}
