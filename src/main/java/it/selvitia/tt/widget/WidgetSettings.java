package it.selvitia.tt.widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the home-screen widgets' settings store (one entry per widget id).
 */
public final class WidgetSettings {

    public final SharedPreferences preferences;

    public WidgetSettings(Context context) {
        // The same name gives the same private store anywhere in the app.
        preferences = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
    }
}
