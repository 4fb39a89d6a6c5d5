package observers;

import android.view.MenuItem;

import androidx.lifecycle.Observer;

/**
 * Follows the no-ads (premium) state for the drawer's remove-ads item: the item is shown checked
 * once the purchase is owned.
 */
public final class MenuItemObserver implements Observer<Boolean> {
    public final MenuItem item;

    public MenuItemObserver(MenuItem item) {
        this.item = item;
    }

    @Override
    public void onChanged(Boolean premium) {
        // Without a drawer item the change is ignored.
        if (item != null) {
            item.setCheckable(true);
            // A null value counts as not premium.
            item.setChecked(Boolean.TRUE.equals(premium));
        }
    }
}
