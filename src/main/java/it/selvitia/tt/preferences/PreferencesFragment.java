/*
 * Builds the settings screen from R.xml.preferences and keeps it in step with the shared
 * AppConfig. onCreatePreferences hides phone-only entries on tablets and colours list entries, and
 * onResume shows or removes the consent entries according to GdprManager. Between onStart and
 * onStop the fragment is registered as a config listener, so settingChange refreshes the font
 * preview and bold switch and flags widget refreshes. onStop consumes that flag, starting one
 * widget update job for all changes made while the screen was open.
 */
package it.selvitia.tt.preferences;

import actions.PreferenceAction;

import app.teletext.FontHandler;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import androidx.core.content.ContextCompat;

import app.settings.AppConfig;

import display.DisplayUtils;

import app.gdpr.GdprManager;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.widget.WidgetProvider;
import it.selvitia.util.preferences.PreferenceFragmentBase;
import it.selvitia.util.preferences.SettingListener;
import it.selvitia.util.preferences.SettingsItem;
import it.selvitia.util.preferences.SpannableListPreference;

import java.util.ArrayList;

import widget.compat.DebugConfig;

public class PreferencesFragment extends PreferenceFragmentBase implements SettingListener {

    private static final String TAG = "PreferencesFragment";

    /**
     * Set by settingChange for widget-affecting settings and cleared in onStop, so any number of
     * changes result in a single update job.
     */
    private boolean widgetsNeedUpdate;

    private AppConfig config;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);

        // Get the application settings
        config = ((TeletextApplication) requireActivity().getApplication()).config;

        // Hide vertical items on tablets
        if (DisplayUtils.isTablet(getContext())) {
            // findPreference returns null for a key absent from the XML, so on tablets each of
            // these keys must exist in R.xml.preferences or the call throws.
            findPreference("user_interface_portrait").setVisible(false);
            findPreference("widgets").setVisible(false);
            findPreference(config.prefetching.key).setVisible(false);
            findPreference(config.touchPageAnimation.key).setVisible(false);
            findPreference(config.swipePageAnimation.key).setVisible(false);
            findPreference(config.fitScreenLandscape.key).setVisible(false);
            findPreference(config.scaleModeLandscape.key).setVisible(false);
        }

        // Prepare the item colour span
        Object[] spans = new Object[] {
                new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.tt_colorItemAccent))
        };

        // Set the coloured span on the list items
        ((SpannableListPreference) findPreference(config.displayFontFace.key)).setSpans(spans);
        ((SpannableListPreference) findPreference(config.layoutPortrait.key)).setSpans(spans);
        ((SpannableListPreference) findPreference(config.scaleModeLandscape.key)).setSpans(spans);
        ((SpannableListPreference) findPreference(config.prefetching.key)).setSpans(spans);
        ((SpannableListPreference) findPreference(config.pageExpiration.key)).setSpans(spans);
        ((SpannableListPreference) findPreference(config.widgetsReload.key)).setSpans(spans);
    }

    /**
     * Bold is enabled only when the chosen face is one of the handler's bold fonts. The preview
     * typeface is stored on the preference even before its view is bound, so the next bind shows
     * it.
     */
    private void updateFontSettings() {
        FontHandler fontHandler = ((TeletextApplication) requireActivity().getApplication()).fontHandler;
        String family = (String) config.displayFontFace.value;
        PreferenceGroup screen = getPreferenceScreen();
        Preference displayBoldPreference = screen.findPreference(config.displayFontBold.key);
        if (displayBoldPreference != null) {
            // Example: when family is not a key in boldFonts the switch is disabled, but its
            // stored value is kept and still passed to getTypeface below.
            boolean enabled = fontHandler.boldFonts.containsKey(family);
            if (displayBoldPreference.isEnabled() != enabled) {
                displayBoldPreference.setEnabled(enabled);
            }
        }
        FontSelectPreference displayFontFacePreference = (FontSelectPreference) screen.findPreference(config.displayFontFace.key);
        if (displayFontFacePreference != null) {
            // getTypeface may return null; the preview is then hidden rather than drawn with a
            // default face.
            Typeface typeface = fontHandler.getTypeface((String) config.displayFontFace.value, (Boolean) config.displayFontBold.value);
            displayFontFacePreference.typeface = typeface;
            if (displayFontFacePreference.previewView != null) {
                if (typeface == null)
                    displayFontFacePreference.previewView.setVisibility(View.GONE);
                else {
                    displayFontFacePreference.previewView.setVisibility(View.VISIBLE);
                    displayFontFacePreference.previewView.setTypeface(typeface);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Handle visibility of commands available only if consent is needed
        PreferenceGroup screen = getPreferenceScreen();
        // mustShowGdpr fills this list; if it is still empty afterwards, no consent choices apply
        // and both consent entries are removed.
        ArrayList choices = new ArrayList<>();
        GdprManager gdprManager = GdprManager.instance;
        gdprManager.initialize(requireActivity());
        gdprManager.mustShowGdpr(choices);
        if (choices.isEmpty()) {
            // onResume runs on every return to the fragment, so once these entries are removed
            // later passes find them missing; the null checks in the else branch cover that case.
            screen.removePreferenceRecursively("gdpr");
            screen.removePreferenceRecursively("gdpr_reset");
        } else {
            PreferenceCategory gdprInfoPreference = findPreference("gdpr");
            if (gdprInfoPreference != null)
                gdprInfoPreference.setTitle(R.string.error_connection_title);
            Preference gdprResetPreference = findPreference("gdpr_reset");
            if (gdprResetPreference != null) {
                gdprResetPreference.setTitle(R.string.main_warning_title);
                gdprResetPreference.setSummary(gdprResetPreference.getContext().getString(R.string.dialog_gdpr_reset_message));
                gdprResetPreference.setOnPreferenceClickListener(new PreferenceAction(27, this));
            }
        }
    }

    @Override
    public void onStart() {
        if (DebugConfig.isDebug)
            Log.d(TAG, "onStart");
        super.onStart();
        // Paired with the removal in onStop, so settingChange fires only while started; the
        // preview is refreshed here because changes made while stopped are never reported.
        config.listeners.add(this);

        // Update the font sample
        updateFontSettings();
    }

    @Override
    public void onStop() {
        if (DebugConfig.isDebug)
            Log.d(TAG, "onStop");
        super.onStop();
        config.listeners.remove(this);

        // Handle widget update
        if (widgetsNeedUpdate) {
            if (DebugConfig.isDebug)
                Log.d(TAG, "Forcing widgets update due to configuration change");
            // Cleared before queuing so a later onStop does not repeat the update; when no widgets
            // exist the flag is still cleared and no job is queued.
            widgetsNeedUpdate = false;
            if (WidgetProvider.hasWidgets(getContext()))
                WidgetProvider.startUpdateJob(getContext(), null, false, false);
        }
    }

    @Override
    public void settingChange(SettingsItem setting) {
        if (DebugConfig.isDebug)
            Log.d(TAG, "Changed setting: " + setting);
        if (setting == config.widgetsStatusBar || setting == config.widgetsTransparency) {
            widgetsNeedUpdate = true;
        } else if (setting == config.widgetsReload) {
            // cancelAlarm returns true only if an alarm was armed, so the new interval is applied
            // only where widgets already had one; scheduleAlarm then reads the new widgetsReload
            // value.
            if (WidgetProvider.cancelAlarm(getContext()))
                WidgetProvider.scheduleAlarm(getContext());
        }
        // A separate if, not else-if: a font change both flags the widgets, whose pages are drawn
        // with the application's font handler, and refreshes the preview.
        if (setting == config.displayFontFace || setting == config.displayFontBold) {
            widgetsNeedUpdate = true;
            updateFontSettings();
        }
    }
}
