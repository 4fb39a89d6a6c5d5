package it.selvitia.tt;

import app.teletext.ShortcutHelper;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import app.teletext.page.PageNumber;

import it.selvitia.tt.bookmark.SelectBookmarkActivity;
import it.selvitia.tt.bookmarks.Bookmark;

/**
 * Bookmark picker that returns a launcher shortcut as its result.
 */
public class ActivityShortcut extends SelectBookmarkActivity {

    @Override
    public final void returnBookmark( Bookmark bookmark ) {

        if ( bookmark == null ) setResult( RESULT_CANCELED );
        else {
            final int bmPage = bookmark.page;
            // The shortcut always targets subpage 1 of the bookmarked page.
            final PageNumber pageNumber = new PageNumber( bmPage, 1 );

            ShortcutInfoCompat shortcut = ShortcutHelper.createShortcut( this, bookmark.label, bookmark.channel, pageNumber );

            // The ShortcutManager's result intent on API 26 and later (an empty intent before, or
            // when it returns null), with the shortcut's legacy extras added.
            Intent response = ShortcutManagerCompat.createShortcutResultIntent( this, shortcut );
            setResult( RESULT_OK, response );
        }
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Set the action bar title
        getSupportActionBar().setTitle( R.string.shortcuts_title );
    }
}
