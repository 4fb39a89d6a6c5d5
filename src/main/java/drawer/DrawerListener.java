/*
 * Relays drawer events from a DrawerLayout to the NavigationDrawerActivity: slide progress goes
 * out together with the drawer's physical side, and state changes go out unchanged. The open and
 * close callbacks do nothing.
 */
package drawer;

import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import it.selvitia.util.appcompat.NavigationDrawerActivity;

/**
 * Forwards the drawer layout's slide and state events to the activity's onDrawerSlide (with the
 * drawer's side) and onDrawerStateChanged.
 */
public final class DrawerListener implements DrawerLayout.DrawerListener {
    public final NavigationDrawerActivity activity;

    public DrawerListener(NavigationDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        int gravity = ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity;
        // Gravity may be relative (START/END). Resolving it against the layout direction turns
        // START into LEFT in left-to-right layouts and into RIGHT in right-to-left ones. Any
        // gravity without the LEFT bit is reported as RIGHT.
        int absoluteGravity = GravityCompat.getAbsoluteGravity(gravity, drawerView.getLayoutDirection());
        activity.onDrawerSlide((absoluteGravity & Gravity.LEFT) == Gravity.LEFT
                ? NavigationDrawerActivity.NavigationDrawerPosition.LEFT
                : NavigationDrawerActivity.NavigationDrawerPosition.RIGHT, slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        activity.onDrawerStateChanged(newState);
    }
}
