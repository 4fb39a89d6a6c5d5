package it.selvitia.tt.bookmark;

import app.teletext.PageInfo;

import app.bookmarks.ui.BookmarkListFragment;
import app.base.BaseActivity;
import app.teletext.providers.ChannelRegistry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import widget.compat.DebugConfig;

import it.selvitia.tt.ActivityShortcut;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.bookmarks.Bookmark;

/**
 * Hosts the bookmark list and hands a chosen bookmark back to the caller as an activity result.
 * ActivityShortcut is a subclass of this activity, so the shortcut checks below are type tests on
 * the running instance.
 */
public class SelectBookmarkActivity extends BaseActivity {
    /**
     * The default does nothing; subclasses may override it.
     */
    public void onBindHook(PageInfo pageInfo) {
        // Nothing to do in general
    }
    public boolean isShortcut() {
        return this instanceof ActivityShortcut;
    }

    /** The bookmark store the list has just loaded; handed to {@link #onBindHook}. */
    public PageInfo bookmarks;

    /** Called by the list with each store it loads. */
    public void setBookmarks(PageInfo bookmarks) {
        this.bookmarks = bookmarks;
        onBindHook(bookmarks);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (DebugConfig.isDebug)
            Log.d("SelectBookmarkActivity", "onCreate");

        super.onCreate(savedInstanceState);

        // If there are no channels, just close the activity
        if (ChannelRegistry.channelCount == 0) {
            // The application context is used because the activity finishes at once and the toast
            // has to outlive it.
            Toast.makeText(getApplicationContext(), R.string.bookmark_empty_channels, Toast.LENGTH_LONG).show();
            finish();
            // Returning here skips the layout and fragment setup, so nothing is built for an
            // activity that is already finishing.
            return;
        }

        setContentView(R.layout.activity_select_bookmark);

        // Display Home as up
        if (!isShortcut())
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //create fragment
        if (savedInstanceState == null) {
            // Added only on a fresh start; after recreation the fragment manager restores the
            // existing fragment, and adding another would duplicate it.
            BookmarkListFragment fragment = new BookmarkListFragment();
            fragment.setArguments(getIntent().getExtras());

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.general_fragment, fragment);
            transaction.commit();
        }
    }

    @Override
    public final void onStart() {
        if (DebugConfig.isDebug)
            Log.d("SelectBookmarkActivity", "onStart");

        super.onStart();
        // Apply current preferred display mode
        // Reapplied on every start so a display mode changed elsewhere takes effect when returning
        // here.
        TeletextApplication.applyDisplayMode(this);
    }

    /**
     * A null bookmark leaves the result untouched. The result uses the same channel-id key as the
     * channel picker, plus the page. This does not finish the activity.
     */
    public void returnBookmark(Bookmark bookmark) {
        if (bookmark == null)
            return;

        Intent intent = new Intent();
        intent.putExtra("it.selvitia.tt.channel_id", bookmark.channel.channelNumber);
        intent.putExtra("it.selvitia.tt.page", bookmark.page);

        setResult(Activity.RESULT_OK, intent);
    }
}
