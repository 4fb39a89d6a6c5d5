package app.base;

import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import drawer.BitmapOptions;

/**
 * A superclass for navigation drawer based Activities.
 */
public abstract class DrawerBaseActivity extends BaseActivity {
    // the navigation drawer
    public DrawerLayout drawerLayout;

    // selected navigation entry
    public MenuItem selectedMenuItem;

    // helper bound to drawer
    public BitmapOptions navigationHelper;
}
