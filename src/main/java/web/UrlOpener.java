package web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import it.selvitia.tt.R;

/**
 * Opens web addresses outside the app (About dialog, providers list, provider site of the main
 * screen).
 */
public final class UrlOpener {
    private UrlOpener() {}

    /**
     * Opens the URL in the browser; flags are added to the intent (0 for none).
     */
    public static void openUrl(Context context, int flags, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Flags of 0 leave the intent unchanged. A context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK here.
        intent.addFlags(flags);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("HttpClientBase", "Unable to open " + url, e);
            Toast.makeText(context, context.getString(R.string.webview_warning_cant_open, url), Toast.LENGTH_LONG).show();
        }
    }
}
