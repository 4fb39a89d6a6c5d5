package adbase;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * Caps how often an ad may be clicked or shown: at most max events per period of intervalSec
 * seconds, counted across launches. A max of 0 or less means no cap; an interval of 0 or less
 * means the count never resets.
 */
public final class AdSettings {
    public final String name;
    public final int max;
    public final long intervalMillis;
    public final HashSet<AdsListener> listeners = new HashSet<>();
    private final SharedPreferences preferences;

    /**
     * Null max or interval means no cap or no reset.
     */
    public AdSettings(Context activity, String name, Integer max, Integer intervalSec) {
        this.name = name;
        this.max = max == null ? 0 : max;
        // Multiplied as a long, so large second counts cannot overflow int, e.g. 3600 s gives
        // 3,600,000 ms.
        this.intervalMillis = intervalSec == null ? 0L : intervalSec * 1000L;
        this.preferences = activity.getSharedPreferences("AdLimits", Context.MODE_PRIVATE);
    }

    /**
     * Count of the current period; 0 once the interval since the saved start has passed, which
     * also makes a stored count of an ended period read as 0.
     */
    private int count() {
        long start = preferences.getLong(name + ".start", 0L);
        // A missing start reads as 0, so with a positive interval the period counts as over.
        if (intervalMillis > 0 && System.currentTimeMillis() - start >= intervalMillis)
            return 0;
        return preferences.getInt(name + ".count", 0);
    }

    /** Counts one event (a click or a show), starting a new period if the last one is over. */
    public void increment() {
        int count = count();
        SharedPreferences.Editor editor = preferences.edit();
        // The first event of a period stamps its start; with no interval the start is written once
        // and the count keeps growing.
        if (count == 0)
            editor.putLong(name + ".start", System.currentTimeMillis());
        editor.putInt(name + ".count", count + 1).apply();
    }

    /** True when the cap is reached for the current period. */
    public boolean isAdBlocked() {
        // Checked before counting, so the event that reaches max is still allowed.
        return max > 0 && count() >= max;
    }
}
