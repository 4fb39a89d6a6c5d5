package it.selvitia.util.appcompat;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import widget.compat.DebugConfig;

/**
 * Base class for model instances surviving activity re-creations due to configuration changes (rotation, language, etc).
 */
public abstract class RetainedInstance extends AndroidViewModel {
	// Indicates if the instance has done onCreate
	public boolean created = false;
	// Instance arguments bundle, initialized on first obtain in obtain()
	public Bundle arguments;
	// Activity bound to this instance.
	public ActivityLifecycleObserver observer;

	/** Constructor. */
	public RetainedInstance(Application application) {
		super(application);
	}

	/**
	 * Obtains a retained instance for the activity.
	 *
	 * @param activity activity requesting the retained instance.
	 * @param klass class of the retained instance to create. It must be a subclass of this base class.
	 * @param arguments retained instance arguments.
	 *
	 * @return the retained instance.
	 */
	public static <T extends RetainedInstance> T obtain(FragmentActivity activity, Class<T> klass, Bundle arguments) {
		// The returned instance may already have served this activity or an earlier one. Its
		// observer and created fields decide which path follows.
		T instance = new ViewModelProvider(activity).get(klass);
		// If the observer is set we have already been returned from a previous obtain call.
		if (instance.observer != null) {
			// observer is cleared when the bound activity is destroyed, so a non-null observer
			// means it is still attached. A different live activity asking for it is an error. The
			// same activity gets it back without a second observer being registered.
			if (instance.observer.activity != activity) {
				throw new IllegalStateException("Wrong activity instance");
			}
			return instance;
		}
		// The same instance can outlive a single activity, so onCreate is done only once.
		if (!instance.created) {
			// created is never reset, so onCreate2 runs once per instance and arguments come only
			// from the first call; arguments on later calls are ignored. They are stored before
			// onCreate2 so getArguments works inside it. A null bundle makes getArguments throw.
			instance.created = true;
			instance.arguments = arguments;
			// Instance has never been created.
			instance.onCreate2();
		}
		// Set the instance as activity observer to notify lifecycle events.
		instance.observer = instance.new ActivityLifecycleObserver(activity);
		// observer is assigned before it is handed over, so any callback delivered during
		// registration already finds getActivity bound.
		activity.getLifecycle().addObserver(instance.observer);
		return instance;
	}

	/** Returns the activity bound to the model instance, or {@code null} if it is not attached. */
	public final FragmentActivity getActivity() {
		return observer == null ? null : observer.activity;
	}

	/** Returns the current activity lifecycle state. */
	public final Lifecycle.State getState() {
		// The field is read once into a local, so a detach between the null check and the use
		// cannot cause a null dereference. A detached instance reports DESTROYED.
		ActivityLifecycleObserver observer = this.observer;
		return observer == null ? Lifecycle.State.DESTROYED : observer.activity.getLifecycle().getCurrentState();
	}

	/**
	 * Called when the parent activity bound to this instance has been created.
	 *
	 * <p>The hierarchy of lifecycle can be described as follows:
	 *
	 * <UL>
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onCreate2() onCreate2()} is called ONCE when the instance is
	 * created for the first time, e.g. by calling {@link #obtain} for the first time.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onActivityCreate2() onActivityCreate2()} is called when a new
	 * activity is associated with the model, and is being created.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onResume2() onResume2()} is called when the activity bound
	 * with the model enters the resume state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onPause2() onPause2()} is called when the activity bound
	 * with the model enters the pause state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onDestroy2() onDestroy2()} is called when the model is
	 * cleared.
	 * </UL>
	 */
	public void onActivityCreate2() {
		if (DebugConfig.DEBUG)
			Log.d("RetainedInstance", "onActivityCreate() " + this);
	}

	/**
	 * Called when the model instance is created the first time (e.g. calling {@link #obtain} for the first time).
	 *
	 * <p>The hierarchy of lifecycle can be described as follows:
	 *
	 * <UL>
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onCreate2() onCreate2()} is called ONCE when the instance is
	 * created for the first time, e.g. by calling {@link #obtain} for the first time.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onActivityCreate2() onActivityCreate2()} is called when a new
	 * activity is associated with the model, and is being created.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onResume2() onResume2()} is called when the activity bound
	 * with the model enters the resume state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onPause2() onPause2()} is called when the activity bound
	 * with the model enters the pause state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onDestroy2() onDestroy2()} is called when the model is
	 * cleared.
	 * </UL>
	 */
	public void onCreate2() {
		if (DebugConfig.DEBUG)
			Log.d("RetainedInstance", "onCreate() " + this);
	}

	/**
	 * Called when the model instance is being cleared.
	 *
	 * <p>The hierarchy of lifecycle can be described as follows:
	 *
	 * <UL>
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onCreate2() onCreate2()} is called ONCE when the instance is
	 * created for the first time, e.g. by calling {@link #obtain} for the first time.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onActivityCreate2() onActivityCreate2()} is called when a new
	 * activity is associated with the model, and is being created.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onResume2() onResume2()} is called when the activity bound
	 * with the model enters the resume state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onPause2() onPause2()} is called when the activity bound
	 * with the model enters the pause state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onDestroy2() onDestroy2()} is called when the model is
	 * cleared.
	 * </UL>
	 */
	public void onDestroy2() {
		if (DebugConfig.DEBUG)
			Log.d("RetainedInstance", "onDestroy() " + this);
	}

	/**
	 * Called when the activity bound with the model enters the pause state.
	 *
	 * <p>The hierarchy of lifecycle can be described as follows:
	 *
	 * <UL>
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onCreate2() onCreate2()} is called ONCE when the instance is
	 * created for the first time, e.g. by calling {@link #obtain} for the first time.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onActivityCreate2() onActivityCreate2()} is called when a new
	 * activity is associated with the model, and is being created.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onResume2() onResume2()} is called when the activity bound
	 * with the model enters the resume state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onPause2() onPause2()} is called when the activity bound
	 * with the model enters the pause state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onDestroy2() onDestroy2()} is called when the model is
	 * cleared.
	 * </UL>
	 */
	public void onPause2() {
		if (DebugConfig.DEBUG)
			Log.d("RetainedInstance", "onPause() " + this);
	}

	/**
	 * Called when the activity bound with the model enters the resume state.
	 *
	 * <p>The hierarchy of lifecycle can be described as follows:
	 *
	 * <UL>
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onCreate2() onCreate2()} is called ONCE when the instance is
	 * created for the first time, e.g. by calling {@link #obtain} for the first time.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onActivityCreate2() onActivityCreate2()} is called when a new
	 * activity is associated with the model, and is being created.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onResume2() onResume2()} is called when the activity bound
	 * with the model enters the resume state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onPause2() onPause2()} is called when the activity bound
	 * with the model enters the pause state.
	 * <LI>{@link it.selvitia.util.appcompat.RetainedInstance#onDestroy2() onDestroy2()} is called when the model is
	 * cleared.
	 * </UL>
	 */
	public void onResume2() {
		if (DebugConfig.DEBUG)
			Log.d("RetainedInstance", "onResume() " + this);
	}

	/**
	 * Final, so subclasses put their cleanup in onDestroy2.
	 */
	@Override
	public final void onCleared() {
		onDestroy2();
	}

	/** Returns the activity bound to the model instance. Throws IllegalStateException if not attached. */
	public final FragmentActivity requireActivity() {
		// Single read of the field, for the same reason as in getState.
		ActivityLifecycleObserver observer = this.observer;
		if (observer == null)
			throw new IllegalStateException("RetainedInstance " + this + " not attached to an activity.");
		return observer.activity;
	}

	/** Returns the arguments supplied when the instance was created. */
	public final Bundle getArguments() {
		if (arguments == null)
			throw new IllegalStateException("RetainedInstance " + this + " does not have any arguments.");
		return arguments;
	}

	/** Returns a string with the instance class name, plus the hashcode and if set, the activity name and hashcode. */
	@Override
	public final String toString() {
		// Example output: "MyModel{1b6d3586}:(MainActivity{4554617c})". Identity hashes keep the
		// text independent of any overridden hashCode.
		StringBuilder sb = new StringBuilder(128);
		sb.append(getClass().getSimpleName()).append("{").append(Integer.toHexString(System.identityHashCode(this))).append("}");
		if (observer != null) {
			sb.append(":(").append(observer.activity.getClass().getSimpleName()).append("{").append(Integer.toHexString(System.identityHashCode(
					observer.activity))).append("})");
		}
		return sb.toString();
	}

	/** LifecycleObserver bound to the instance's activity. */
	public class ActivityLifecycleObserver implements DefaultLifecycleObserver {

		// Activity associated with the model instance.
		public final FragmentActivity activity;

		/**
		 * Inner class, so its callbacks reach the enclosing instance's hooks and can clear its
		 * observer field.
		 */
		public ActivityLifecycleObserver(FragmentActivity activity) {
			this.activity = activity;
		}

		// On Activity created.
		@Override
		public final void onCreate(LifecycleOwner owner) {
			onActivityCreate2();
		}

		// On Activity stopped.
		@Override
		public final void onStop(LifecycleOwner owner) {
			if (DebugConfig.DEBUG)
				Log.d("RetainedInstance", "onStop() " + RetainedInstance.this);
		}

		// On Activity destroyed.
		@Override
		public final void onDestroy(LifecycleOwner owner) {
			if (DebugConfig.DEBUG)
				Log.d("RetainedInstance", "onActivityDestroy() " + RetainedInstance.this);
			// After this, getActivity returns null and getState reports DESTROYED. It also lets
			// the next obtain from a recreated activity bind a fresh observer.
			observer = null;
		}

		// On Activity paused.
		@Override
		public final void onPause(LifecycleOwner owner) {
			onPause2();
		}

		// On Activity resumed.
		@Override
		public final void onResume(LifecycleOwner owner) {
			onResume2();
		}

		// On Activity started.
		@Override
		public final void onStart(LifecycleOwner owner) {
			if (DebugConfig.DEBUG)
				Log.d("RetainedInstance", "onStart() " + RetainedInstance.this);
		}
	}
}
