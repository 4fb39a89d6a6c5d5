package it.selvitia.util.appcompat;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.base.BaseActivity;

import widget.compat.DebugConfig;

/**
 * A base class for activities with a navigation drawer held in a {@link DrawerLayout}.
 *
 * <BR><BR>Each drawer is a {@link NavigationView} managed by a {@link DrawerItemListener}.
 * Pressing back closes the managed drawer if it is open.
 */
public abstract class NavigationDrawerActivity extends BaseActivity {

    /** Enum that indicates a drawer position. */
    public enum NavigationDrawerPosition {
        /** The left drawer. */
        LEFT,
        /** The right drawer. */
        RIGHT
    }

    // The main layout that allows the drawer.
    public DrawerLayout drawerLayout;

    // Class that manages a single drawer item.
    public DrawerItemListener drawerItemListener;

    // Selected menu item.
    public MenuItem selectedItem;

    /**
     * Closes the drawer that is managed by this {@link DrawerItemListener drawerItemListener}, if open.
     *
     * <BR><BR>The returned value indicates if the drawer was open and closed.
     *
     * @return {@code true} if the drawer was opened and closed, and {@code false} otherwise.
     */
    public final boolean closeDrawerIfOpen() {
        // A missing drawer at this gravity gives false from isDrawerOpen instead of reaching
        // closeDrawer, which throws in that case. With no listener set, nothing is closed and back
        // presses pass straight through.
        if (drawerItemListener != null && drawerLayout.isDrawerOpen(drawerItemListener.gravity)) {
            drawerItemListener.closeDrawer();
            return true;
        }
        return false;
    }

    /**
     * Called when the drawer motion state changes.
     *
     * @param newState The new drawer motion state.
     */
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Called when a particular drawer is moved.
     *
     * @param drawer The identifier of the drawer receiving the drawer motion event.
     * @param slideOffset The computed offset for this drawer's parent container.
     */
    public final void onDrawerSlide(NavigationDrawerPosition drawer, float slideOffset) {
        if (DebugConfig.DEBUG)
            Log.v(tag, "onDrawerSlide " + drawer + " offset=" + slideOffset);
    }

    @Override
    public void onBackPressed() {
        // One back press either closes the open managed drawer or does the default back action,
        // never both.
        if (!closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    /** Class that manages a single drawer item. */
    public final class DrawerItemListener implements NavigationView.OnNavigationItemSelectedListener {
        // The drawer's navigation view.
        public final NavigationView navigationView;
        // The drawer gravity
        public final int gravity;

        /**
         * Constructor. Registers itself as item selection listener of the navigation view.
         *
         * @param navigationView The drawer's navigation view.
         * @param gravity The drawer gravity.
         */
        public DrawerItemListener(NavigationView navigationView, int gravity) {
            this.navigationView = navigationView;
            this.gravity = gravity;
            // This replaces any item selection listener already set on this view.
            navigationView.setNavigationItemSelectedListener(this);
        }

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Stored before the dispatch so onOptionsItemSelected can read selectedItem. Returning
            // false leaves NavigationView not showing the item as checked, whatever
            // onOptionsItemSelected returned.
            selectedItem = item;
            onOptionsItemSelected(item);
            return false;
        }

        /** Closes the drawer of the gravity specified. */
        public final void closeDrawer() {
            // Throws IllegalArgumentException when no drawer has this gravity.
            drawerLayout.closeDrawer(gravity);
        }
    }
}
