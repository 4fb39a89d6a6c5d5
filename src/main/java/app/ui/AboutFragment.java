/*
 * Builds the About dialog. It fills its text views from HTML string resources and from a text
 * asset, then gives each button an AboutClickListener with its own action code. The static
 * licenses table is the list the third-party software button shows.
 */
package app.ui;

import app.base.BaseDialogFragment;
import app.teletext.ShortcutHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.selvitia.tt.R;
import it.selvitia.util.oss.OssEntry;

import java.io.IOException;
import java.io.InputStream;

public class AboutFragment extends BaseDialogFragment {
    /**
     * Each entry holds a display name, an optional note, and an asset path or web address for the
     * license text.
     */
    public static final OssEntry[] licenses = {new OssEntry("Apache Commons Lang", null, "licenses/commons-lang3_LICENSE.txt"), new OssEntry("jsoup: Java HTML Parser", null, "licenses/jsoup_LICENSE.txt"), new OssEntry("Freepik", "Designed by Photoroyalty / Freepik", "https://www.freepik.com/"), new OssEntry("Anonymous Pro", null, "licenses/anonymous-pro_OFL.txt"), new OssEntry("Cousine", null, "licenses/cousine_LICENSE.txt"), new OssEntry("Fira Mono", null, "licenses/fira-mono_OFL.txt"), new OssEntry("Overpass Mono", null, "licenses/overpass-mono_OFL.txt"), new OssEntry("Roboto Mono", null, "licenses/roboto-mono_LICENSE.txt"), new OssEntry("Share Tech Mono", null, "licenses/share-tech-mono_OFL.txt")};

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate, before the dialog and its view are built.
        setDialogTheme(R.style.AppTheme_AboutDialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // acknowledgements stays null if the asset fails to open or read. That IOException is
        // swallowed, and the null still reaches setText below.
        String acknowledgements = null;
        View view = inflater.inflate(R.layout.about_dialog, container);
        TextView appInfoText = view.findViewById(R.id.about_app_info);
        // LinkMovementMethod makes links inside the HTML text respond to taps.
        appInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        appInfoText.setText(Html.fromHtml(getString(R.string.tt_app_info) + " " + ShortcutHelper.getAppVersionLabel(getContext()) + "<br>" + "©2025 Example Studio"));
        TextView copyrightText = view.findViewById(R.id.about_third_party_copyright);
        copyrightText.setText(Html.fromHtml(getString(R.string.about_copyright_1) + "<br><br>" + getString(R.string.about_copyright_2)));
        ((TextView) view.findViewById(R.id.about_respect)).setText(Html.fromHtml(getString(R.string.about_respect_1) + " " + getString(R.string.about_respect_2)));
        TextView acknowledgementsText = view.findViewById(R.id.about_mpa_acknowledgements);
        Context context = requireContext();
        InputStream inputStream = null;
        try {
            // The asset's name comes from a string resource.
            inputStream = context.getAssets().open(context.getResources().getString(R.string.tt_mpa_asset));
            // The buffer is sized from available(), and one read call fills it.
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            // new String(bytes) decodes with the platform default charset.
            acknowledgements = new String(bytes);
            try {
                // A failure while closing is ignored, so a text that was read is still shown.
                inputStream.close();
            } catch (IOException unused) {
            }
        } catch (IOException e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException unused) {
                }
            }
        } catch (Throwable th) {
            // Any non-IO error closes the stream first and is then rethrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException unused) {
                }
            }
            throw th;
        }
        acknowledgementsText.setText(Html.fromHtml(acknowledgements));
        // Action codes 0 to 6 here match the cases in AboutClickListener; codes 0 to 5 pick a
        // specific case and 6 falls to the default.
        view.findViewById(R.id.about_providers_button).setOnClickListener(new AboutClickListener(this, 0));
        view.findViewById(R.id.about_help_button).setOnClickListener(new AboutClickListener(this, 1));
        view.findViewById(R.id.about_home_page_button).setOnClickListener(new AboutClickListener(this, 2));
        view.findViewById(R.id.about_privacy_button).setOnClickListener(new AboutClickListener(this, 3));
        view.findViewById(R.id.about_third_party_software_button).setOnClickListener(new AboutClickListener(this, 4));
        view.findViewById(R.id.about_providers_respect_button).setOnClickListener(new AboutClickListener(this, 5));
        view.findViewById(R.id.about_mpa_button).setOnClickListener(new AboutClickListener(this, 6));
        return view;
    }
}
