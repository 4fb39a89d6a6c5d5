package it.selvitia.tt;

import app.teletext.ShortcutHelper;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import g.N;

import app.teletext.page.PageNumber;

import it.selvitia.tt.bookmark.SelectBookmarkActivity;
import it.selvitia.tt.bookmarks.Bookmark;

import app.ui2.c1;
import app.ui2.g1_2;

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

            g1_2 shortcut = ShortcutHelper.createShortcut( this, bookmark.label, bookmark.channel, pageNumber );

            Intent response = null;

            // createShortcutResultIntent needs API 26. Older versions start from an empty intent.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
                ShortcutManager shortcutManager = getSystemService( ShortcutManager.class );
                response = shortcutManager.createShortcutResultIntent( shortcut.e() );
            }

            // This also covers a null returned by the ShortcutManager.
            if ( response == null ) response = new Intent();

            shortcut.c( response );
            setResult( RESULT_OK, response );
        }
    }

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Set the action bar title through its toolbar wrapper
        N ab = x();
        String title = ab.g.getString( R.string.shortcuts_title );
        c1 toolbarWrapper = (c1)ab.k;
        toolbarWrapper.g = true;
        toolbarWrapper.h = title;
        // The toolbar title is set only when bit 8 of b is set. Otherwise only the stored title
        // changes.
        if ( ( toolbarWrapper.b & 8 ) != 0 ) {
            Toolbar toolbar = toolbarWrapper.a;
            toolbar.setTitle( title );
            if ( toolbarWrapper.g ) {
                S.N.s( toolbar.getRootView(), title );
            }
        }
    }
}
