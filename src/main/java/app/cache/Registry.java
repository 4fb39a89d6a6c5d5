package app.cache;

import android.content.Context;

import java.util.HashMap;

import app.bookmarks.ui.BookmarkAdapter;

/**
 * Map of entries bound to a {@link BookmarkAdapter}.
 */
public final class Registry {

    /**
     * The page menu passed at construction
     */
    public final BookmarkAdapter preferences;

    /**
     * Keys and values
     */
    public final HashMap entries = new HashMap<>();

    /**
     * Stores the page menu; the context is not used.
     */
    public Registry(Context context, BookmarkAdapter preferences) {
        // Only the page menu is kept, so the registry holds no reference to the context.
        this.preferences = preferences;

    }

}
