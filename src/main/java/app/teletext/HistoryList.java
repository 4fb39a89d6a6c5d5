package app.teletext;

import java.util.ArrayList;

/**
 * The pages left by the user, most recent last; the back navigation pops them.
 */
public final class HistoryList {

    /**
     * Raw list; the last element is the most recent page.
     */
    public final ArrayList items = new ArrayList();
}
