package savedstate;

import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle owner that also exposes the registry holding its saved state.
 */
public interface SavedStateRegistryOwner extends LifecycleOwner {

    SavedStateRegistry getSavedStateRegistry();

}
