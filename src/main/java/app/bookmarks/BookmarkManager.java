/*
 * Keeps the bookmarks in a single preferences string: a JSON array of objects with channel, page
 * and label. load turns that string into a PageInfo store, looking each channel up in
 * ChannelRegistry.channelsById. save writes every bookmark of the store, channel by channel, and
 * then calls loadBookmarks on each registered listener.
 */
package app.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import app.teletext.PageInfo;
import app.teletext.page.ChannelInfo;
import app.teletext.providers.ChannelRegistry;
import it.selvitia.tt.bookmarks.Bookmark;
import util.CrashReporter;

/**
 * The bookmark manager held by the application: loads the bookmark store from the app's private
 * preferences, saves it back and tells the listeners.
 */
public final class BookmarkManager {

    static final String KEY = "bookmarks";

    public final SharedPreferences preferences;

    /**
     * Insertion order decides the order in which listeners are told; adding a listener twice has
     * no effect.
     */
    public final LinkedHashSet<BookmarkListener> listeners = new LinkedHashSet<>();

    public BookmarkManager(Context context) {
        preferences = context.getSharedPreferences("bookmarks", Context.MODE_PRIVATE);
    }

    /** Reads the saved bookmarks; bookmarks of channels that no longer exist are dropped. */
    public PageInfo load() {
        PageInfo store = new PageInfo();
        String saved = preferences.getString(KEY, null);
        // When nothing has been saved yet, the result is an empty store, not null.
        if (saved == null)
            return store;
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ChannelInfo channel = ChannelRegistry.channelsById.get(item.getInt("channel"));
                // Bookmarks whose channel id is no longer in the registry are skipped; a missing
                // label becomes an empty string.
                if (channel != null)
                    store.add(new Bookmark(channel, item.getInt("page"), item.optString("label", "")));
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop, and the bookmarks read before it are still
            // returned.
            CrashReporter.report(e);
        }
        return store;
    }

    /** Saves the store and tells every listener. */
    public void save(PageInfo store) {
        JSONArray array = new JSONArray();
        try {
            for (List<Bookmark> list : store.channels.values())
                for (Bookmark bookmark : list)
                    array.put(new JSONObject()
                            .put("channel", bookmark.channel.channelNumber)
                            .put("page", bookmark.page)
                            .put("label", bookmark.label));
        } catch (JSONException e) {
            // If building the array fails, the entries added before the failure are still saved.
            CrashReporter.report(e);
        }
        preferences.edit().putString(KEY, array.toString()).apply();
        // Iterates over a copy so a listener can register or unregister itself while it is being
        // told.
        for (BookmarkListener listener : new ArrayList<>(listeners))
            listener.loadBookmarks();
    }
}
