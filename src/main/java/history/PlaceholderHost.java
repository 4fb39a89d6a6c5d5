package history;

import it.selvitia.tt.TeletextActivityMain;

/**
 * Holds the activity in which a native ad shows its offline placeholder.
 */
public final class HistoryList {
    public final TeletextActivityMain activity;

    public HistoryList(int kind, TeletextActivityMain activity) {
        this.activity = activity;
    }
}
