package app.bookmarks;

/** Told when the saved bookmarks change. */
public interface BookmarkListener {

    /**
     * Called after every save, so the listener reloads the changed bookmarks.
     */
    void loadBookmarks();
}
