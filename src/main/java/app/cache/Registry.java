package app.cache;

import android.content.Context;

import java.util.HashMap;

import app.bookmarks.ui.BookmarkAdapter;

/**
 * Map of entries bound to a {@link BookmarkAdapter}.
 */
public final class Registry {

    /**
     * The bookmark adapter passed at construction
     */
    public final BookmarkAdapter bookmarkAdapter;

    /**
     * Keys and values
     */
    public final HashMap entries = new HashMap<>();

    /**
     * Stores the bookmark adapter; the context is not used.
     */
    public Registry(Context context, BookmarkAdapter bookmarkAdapter) {
        // Only the bookmark adapter is kept, so the registry holds no reference to the context.
        this.bookmarkAdapter = bookmarkAdapter;

    }

}
