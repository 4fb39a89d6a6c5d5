package history;

import it.selvitia.tt.TeletextActivityMain;

/**
 * Holds the activity in which a native ad shows its offline placeholder.
 */
public final class PlaceholderHost {
    /**
     * Keeps a strong reference to the activity for as long as this object lives.
     */
    public final TeletextActivityMain activity;

    public PlaceholderHost(TeletextActivityMain activity) {
        this.activity = activity;
    }
}
