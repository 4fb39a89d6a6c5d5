/*
 * Looks up the six toolbar navigation buttons and gives each one a click listener and one
 * long-click listener, so short presses move through pages and subpages or reach home and the
 * keypad, while long presses step channels or bookmarks or open their lists. All wiring happens
 * once, in the constructor, and needs the activity layout already set. The static helper switches
 * a button's enabled state and its dimming together.
 */
package it.selvitia.tt;

import app.teletext.TeletextLongClickListener;

import ads.ActivityClickListener;

import android.widget.ImageButton;

import androidx.annotation.NonNull;

/**
 * Helper class for managing the navigation buttons in the activity.
 */
@SuppressWarnings("ConstantConditions")
public final class NavigationButtons {

    public final TeletextActivityMain activity;

    /**
     * The six button fields are filled from nav_first to nav_sixth in layout order and never
     * reassigned.
     */
    public final ImageButton previousPageButton;
    public final ImageButton previousSubpageButton;
    public final ImageButton homeButton;
    public final ImageButton keypadButton;
    public final ImageButton nextSubpageButton;
    public final ImageButton nextPageButton;

    /**
     * Create a new NavigationButtons class for the activity.
     */
    public NavigationButtons(@NonNull TeletextActivityMain activity) {
        // Assigned first because every listener below is built from this.activity.
        this.activity = activity;

        // The click listeners for home and keypad use the activity action codes 2 and 3, while
        // the go listeners use their own codes 0 to 3.
        final GoClickListener previousPageListener = new GoClickListener(this.activity, 0);
        final GoClickListener previousSubpageListener = new GoClickListener(this.activity, 1);
        final ActivityClickListener homeListener = new ActivityClickListener(this.activity, 2);
        final ActivityClickListener keypadListener = new ActivityClickListener(this.activity, 3);
        final GoClickListener nextSubpageListener = new GoClickListener(this.activity, 2);
        final GoClickListener nextPageListener = new GoClickListener(this.activity, 3);
        final GoLongClickListener previousBookmarkListener = new GoLongClickListener(this.activity, 0);
        final GoLongClickListener nextBookmarkListener = new GoLongClickListener(this.activity, 1);
        final TeletextLongClickListener previousChannelListener =
            new TeletextLongClickListener(this.activity, 0);
        final TeletextLongClickListener nextChannelListener =
            new TeletextLongClickListener(this.activity, 1);
        final TeletextLongClickListener openBookmarksListener =
            new TeletextLongClickListener(this.activity, 2);
        final TeletextLongClickListener openChannelsListener =
            new TeletextLongClickListener(this.activity, 3);

        // The layout must contain all six ids, since each button is dereferenced by the setter
        // calls below; the class-level ConstantConditions suppression hides the possible-null
        // warning.
        previousPageButton = activity.findViewById(R.id.nav_first);
        previousSubpageButton = activity.findViewById(R.id.nav_second);
        homeButton = activity.findViewById(R.id.nav_third);
        keypadButton = activity.findViewById(R.id.nav_fourth);
        nextSubpageButton = activity.findViewById(R.id.nav_fifth);
        nextPageButton = activity.findViewById(R.id.nav_sixth);

        // Layout order, left to right: previous page, previous subpage, home, keypad, next
        // subpage, next page.
        previousPageButton.setOnClickListener(previousPageListener);
        // The outer buttons take the channel long-click listeners, the subpage buttons the
        // bookmark-stepping ones, and home and keypad the two list-opening ones.
        previousPageButton.setOnLongClickListener(previousChannelListener);
        previousSubpageButton.setOnClickListener(previousSubpageListener);
        previousSubpageButton.setOnLongClickListener(previousBookmarkListener);
        homeButton.setOnClickListener(homeListener);
        homeButton.setOnLongClickListener(openChannelsListener);
        keypadButton.setOnClickListener(keypadListener);
        keypadButton.setOnLongClickListener(openBookmarksListener);
        nextSubpageButton.setOnClickListener(nextSubpageListener);
        nextSubpageButton.setOnLongClickListener(nextBookmarkListener);
        nextPageButton.setOnClickListener(nextPageListener);
        nextPageButton.setOnLongClickListener(nextChannelListener);
    }

    /**
     * Enable or disable a navigation button
     */
    public static void setButtonEnabled(ImageButton button, boolean enabled) {
        // A disabled button ignores touches and is drawn at one third opacity, an enabled one at
        // full opacity, so the look always matches the state.
        if (enabled) {
            button.setEnabled(true);
            button.setAlpha(1.0F);
        } else {
            button.setEnabled(false);
            button.setAlpha(0.33F);
        }
    }
}
