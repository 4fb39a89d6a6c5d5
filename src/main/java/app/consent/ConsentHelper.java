package app.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the home-screen widgets' settings store (one entry per widget id). Despite its name it
 * has nothing to do with consent.
 */
public final class ConsentHelper {

    public final SharedPreferences preferences;

    public ConsentHelper(Context context) {
        preferences = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
    }
}
