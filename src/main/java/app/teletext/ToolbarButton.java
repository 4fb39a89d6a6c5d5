/*
 * Binds one action to either a visible toolbar ImageButton or, failing that, the menu item with
 * the same id, so the action appears in only one of the two places. Clicks on the button go to the
 * activity's onMenuItemSelected with that id. The setters apply enabled and visible state to
 * whichever of the two is in use.
 */
package app.teletext;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.TooltipCompat;
import it.selvitia.tt.TeletextMenuController;

public final class ToolbarButton implements View.OnClickListener {
    public final int buttonId;
    public final ImageButton button;
    public final MenuItem menuItem;
    public final TeletextMenuController owner;

    public ToolbarButton(TeletextMenuController owner, int menuItemId, int descriptionResId) {
        this.owner = owner;
        this.buttonId = menuItemId;

        ImageButton b = owner.activity.findViewById(menuItemId);
        // A button that is present but GONE when this object is built counts as absent, and the
        // menu item is then used for the rest of this object's life.
        this.button = (b != null && b.getVisibility() != View.GONE) ? b : null;

        MenuItem mi = owner.menu.findItem(menuItemId);
        this.menuItem = mi;
        if (mi != null) {
            mi.setVisible(this.button == null);
        }

        if (this.button != null) {
            this.button.setOnClickListener(this);
            if (descriptionResId != 0) {
                TooltipCompat.setTooltipText(this.button, this.button.getResources().getText(descriptionResId));
            }
        }
    }

    public final void setEnabledState(boolean enabled) {
        View target = this.button;
        if (target != null) {
            if (enabled) {
                target.setEnabled(true);
                this.button.setAlpha(1.0f);
                return;
            }

            target.setEnabled(false);
            // A disabled button stays visible but is dimmed to a third of its opacity, whereas a
            // menu item only gets its enabled flag.
            this.button.setAlpha(0.33f);
        } else {
            MenuItem mi = this.menuItem;
            if (mi != null) {
                mi.setEnabled(enabled);
            }
        }
    }

    public final void setVisibleState(boolean visible) {
        View target = this.button;
        if (target != null) {
            target.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            MenuItem mi = this.menuItem;
            if (mi != null) {
                mi.setVisible(visible);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        this.owner.activity.onMenuItemSelected(this.buttonId);
    }
}
