package app.mail;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import it.selvitia.tt.R;

/**
 * Starts an e-mail to the app's support address in the user's mail app.
 */
public final class EmailLauncher {
    private EmailLauncher() {}

    /**
     * Opens the mail app with the address and, when not null, the subject filled in.
     */
    public static void sendEmail(Context context, String address, String subject) {
        // ACTION_SENDTO with "mailto:" lets only apps that handle mail answer; EXTRA_EMAIL takes
        // an array of addresses.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        if (subject != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // With no mail app installed, startActivity throws; the user gets a toast with the mailto
        // address instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("EmailLauncher", "No mail app for " + address, e);
            Toast.makeText(context, context.getString(R.string.webview_warning_cant_open, "mailto:" + address), Toast.LENGTH_LONG).show();
        }
    }
}
