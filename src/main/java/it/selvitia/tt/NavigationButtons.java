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

    public final ImageButton firstButton;
    public final ImageButton secondButton;
    public final ImageButton thirdButton;
    public final ImageButton fourthButton;
    public final ImageButton fifthButton;
    public final ImageButton sixthButton;

    /**
     * Create a new NavigationButtons class for the activity.
     */
    public NavigationButtons(@NonNull TeletextActivityMain activity) {
        this.activity = activity;

        // The click listeners for reload and refresh use the activity action codes 2 and 3, while
        // the go listeners use their own codes 0 to 3.
        final GoClickListener previousPageListener = new GoClickListener(this.activity, 0);
        final GoClickListener previousSubpageListener = new GoClickListener(this.activity, 1);
        final ActivityClickListener reloadPageListener = new ActivityClickListener(this.activity, 2);
        final ActivityClickListener refreshPageListener = new ActivityClickListener(this.activity, 3);
        final GoClickListener nextSubpageListener = new GoClickListener(this.activity, 2);
        final GoClickListener nextPageListener = new GoClickListener(this.activity, 3);
        final GoLongClickListener previousBookmarkListener = new GoLongClickListener(this.activity, 0);
        final GoLongClickListener nextBookmarkListener = new GoLongClickListener(this.activity, 1);
        final TeletextLongClickListener previousPageLongListener =
            new TeletextLongClickListener(this.activity, 0);
        final TeletextLongClickListener nextPageLongListener =
            new TeletextLongClickListener(this.activity, 1);
        final TeletextLongClickListener refreshPageLongListener =
            new TeletextLongClickListener(this.activity, 2);
        final TeletextLongClickListener reloadPageLongListener =
            new TeletextLongClickListener(this.activity, 3);

        // The buttons are assumed present in the layout; a missing one fails here with a null
        // pointer.
        firstButton = activity.findViewById(R.id.nav_first);
        secondButton = activity.findViewById(R.id.nav_second);
        thirdButton = activity.findViewById(R.id.nav_third);
        fourthButton = activity.findViewById(R.id.nav_fourth);
        fifthButton = activity.findViewById(R.id.nav_fifth);
        sixthButton = activity.findViewById(R.id.nav_sixth);

        // Layout order, left to right: previous page, previous subpage, reload, refresh, next
        // subpage, next page.
        firstButton.setOnClickListener(previousPageListener);
        firstButton.setOnLongClickListener(previousPageLongListener);
        secondButton.setOnClickListener(previousSubpageListener);
        // The subpage buttons jump between bookmarks on long press; the outer and middle buttons
        // use the long click listener codes 0 to 3.
        secondButton.setOnLongClickListener(previousBookmarkListener);
        thirdButton.setOnClickListener(reloadPageListener);
        thirdButton.setOnLongClickListener(reloadPageLongListener);
        fourthButton.setOnClickListener(refreshPageListener);
        fourthButton.setOnLongClickListener(refreshPageLongListener);
        fifthButton.setOnClickListener(nextSubpageListener);
        fifthButton.setOnLongClickListener(nextBookmarkListener);
        sixthButton.setOnClickListener(nextPageListener);
        sixthButton.setOnLongClickListener(nextPageLongListener);
    }

    /**
     * Enable or disable a navigation button
     */
    public static void setButtonEnabled(ImageButton button, boolean enabled) {
        // A disabled button is also drawn at one third opacity, so its state is visible as well as
        // enforced.
        if (enabled) {
            button.setEnabled(true);
            button.setAlpha(1.0F);
        } else {
            button.setEnabled(false);
            button.setAlpha(0.33F);
        }
    }
}
