/*
 * Runs one About-screen button, chosen by the action code that AboutFragment gives each button (0
 * to 6). Each case reads context or activity from the fragment at click time and either shows a
 * dialog, starts an email, opens a page, or defers work until the fragment is active.
 */
package app.ui;

import it.selvitia.tt.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.base.BaseActivity;
import app.mail.EmailLauncher;
import web.UrlOpener;
import it.selvitia.util.oss.OssActivity;
import it.selvitia.util.oss.OssEntry;
import it.selvitia.util.web.WebActivity;

import java.util.Locale;

public final class AboutClickListener implements View.OnClickListener {
    public final int action;
    public final AboutFragment fragment;

    public AboutClickListener(AboutFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        AboutFragment fragment = this.fragment;
        switch (action) {
            case 0: {
                BaseActivity activity = (BaseActivity) fragment.getActivity();
                ChoiceDialogFragment choiceFragment = new ChoiceDialogFragment();
                // Shows the provider list; the tag names this fragment instance in the activity.
                choiceFragment.showFragment(activity, "TXTVIDEO_PROVIDERS_DIALOG", null);
                return;
            }
            case 1:
                EmailLauncher.sendEmail(fragment.getContext(), "support@example.com", null);
                return;
            case 2:
                UrlOpener.openUrl(fragment.getContext(), 0, "https://apps.example/");
                return;
            case 3:
                // The page name carries the device language code, so a device set to Italian asks
                // for app_privacy_it.html.
                WebActivity.start(fragment.getActivity(), "https://apps.example/privacy/app_privacy_" + Locale.getDefault().getLanguage() + ".html", fragment.getString(R.string.gdpr_privacy_title));
                return;
            case 4: {
                Activity activity = fragment.getActivity();
                String title = fragment.getString(R.string.open_source_licenses);
                // OssEntry objects go in as an array extra under "oss.entries", alongside a theme
                // of 0 and the localized title.
                OssEntry[] entries = AboutFragment.licenses;
                int flag = OssActivity.staticFlag;
                Intent intent = new Intent(activity, OssActivity.class);
                intent.putExtra("oss.theme", 0);
                intent.putExtra("oss.title", title);
                intent.putExtra("oss.entries", entries);
                activity.startActivity(intent);
                return;
            }
            case 5:
                // runWhenActive defers the callback until the host is active; the callback then
                // opens the store page.
                fragment.runWhenActive(new StorePageCallback());
                return;
            default:
                // Action 6, the acknowledgements button, lands here and passes no task.
                fragment.runWhenActive(null);
                return;
        }
    }
}
