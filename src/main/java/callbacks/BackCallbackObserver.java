package callbacks;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Observer;

/**
 * Enables or disables a back callback from a LiveData of Booleans (the main screen's
 * TeletextViewModel.navigationEnabled).
 */
public final class BackCallbackObserver implements Observer<Boolean> {
    public final OnBackPressedCallback callback;

    /**
     * kind is not kept; every observer acts the same.
     */
    public BackCallbackObserver(int kind, OnBackPressedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(Boolean value) {
        // Null and FALSE both disable; only TRUE enables.
        callback.setEnabled(Boolean.TRUE.equals(value));
    }
}
