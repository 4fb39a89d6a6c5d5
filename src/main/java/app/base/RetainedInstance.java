/*
 * ViewModel base that outlives its activity and is bound to each new TeletextActivityMain through
 * obtain. obtain creates the state once, setting the created flag, storing the first arguments and
 * calling onCreate2. It then attaches an ActivityAttachment registered on the activity's
 * lifecycleRegistry. getActivity and getArguments throw IllegalStateException when nothing is
 * attached or no arguments were given. onCleared forwards to onDestroy2, and the other hooks
 * ending in 2 only log in debug builds unless a subclass overrides them.
 */
package app.base;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import it.selvitia.tt.TeletextActivityMain;
import observer.ActivityAttachment;
import viewmodel.ConsentHelper;
import widget.compat.DebugConfig;

/**
 * A ViewModel with Activity-aware methods that can be used to pass a reference to the owning Activity.
 */
public abstract class RetainedInstance extends AndroidViewModel {
    /**
     * Set once by obtain, so onCreate2 and the argument assignment happen only on the first
     * attach.
     */
    public boolean created;
    /**
     * Null while detached; holds the current activity while attached.
     */
    public ActivityAttachment activityHolder;
    public Bundle arguments;

    public RetainedInstance(Application application) {
        super(application);
    }

    //callback
    public void onCreate2() {
        if (DebugConfig.isDebug)
            Log.d(RetainedInstance.class.getSimpleName(), "onCreate() " + this);
    }

    @Override
    public final void onCleared() {
        // onCleared is final, so subclasses do their cleanup in onDestroy2.
        onDestroy2();
    }

    //callback
    public void onDestroy2() {
        if (DebugConfig.isDebug)
            Log.d(RetainedInstance.class.getSimpleName(), "onDestroy() " + this);
    }

    public void onActivityCreate2() {
        if (DebugConfig.isDebug)
            Log.d(RetainedInstance.class.getSimpleName(), "onActivityCreate() " + this);
    }

    public void onResume2() {
        if (DebugConfig.isDebug)
            Log.d(RetainedInstance.class.getSimpleName(), "onResume() " + this);
    }

    public void onPause2() {
        if (DebugConfig.isDebug)
            Log.d(RetainedInstance.class.getSimpleName(), "onPause() " + this);
    }

    public final FragmentActivity getActivity() {
        if (activityHolder != null)
            return (TeletextActivityMain) activityHolder.activity;
        throw new IllegalStateException("RetainedInstance " + this + " not attached to an activity.");
    }

    public final Bundle getArguments() {
        if (arguments != null)
            return arguments;
        throw new IllegalStateException("RetainedInstance " + this + " does not have any arguments.");
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append(getClass().getSimpleName());
        // Output looks like Name{hex}, or Name{hex}:(ActivityName{hex}) when attached, where each
        // hex is an identity hash code.
        sb.append("{").append(Integer.toHexString(System.identityHashCode(this))).append("}");
        if (activityHolder != null) {
            sb.append(":(").append(((TeletextActivityMain) activityHolder.activity).getClass().getSimpleName());
            sb.append("{").append(Integer.toHexString(System.identityHashCode((TeletextActivityMain) activityHolder.activity))).append("}");
            sb.append(")");
        }

        return sb.toString();
    }

    //obtains a RetainedInstance in the specified activity
    public static RetainedInstance obtain(TeletextActivityMain activity, Class<? extends RetainedInstance> cls, Bundle arguments) {
        ConsentHelper vmProvider = new ConsentHelper((ViewModelStoreOwner) activity);
        RetainedInstance instance = (RetainedInstance) vmProvider.get(cls);

        //check activity
        if (instance.activityHolder != null) {
            // An instance already bound to a different activity is an error. The same activity
            // gets the instance back unchanged, without a second observer being added.
            if (instance.activityHolder.activity != activity)
                throw new IllegalStateException("Wrong activity instance");
            return instance;
        }

        //at this point the instance is detached
        if (!instance.created) {
            // Once created is set, arguments passed to later obtain calls are ignored.
            instance.created = true;
            instance.arguments = arguments;
            instance.onCreate2();
        }

        //attach to incoming activity
        instance.activityHolder = new ActivityAttachment(instance, 1, activity);
        // addObserver makes the attachment receive the activity's lifecycle events.
        activity.lifecycleRegistry.addObserver(instance.activityHolder);
        return instance;
    }

}
