package it.selvitia.tt.preferences;

import app.teletext.FontHandler;
import app.teletext.FontSource;
import app.teletext.ResourceFontSource;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

import app.settings.FontSelectAdapter;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;
import it.selvitia.util.preferences.CustomListPreferenceV7;
import it.selvitia.util.preferences.ListItemAdapter;

/**
 * Font list preference that also keeps the preview typeface and view, so PreferencesFragment can
 * refresh the preview whether or not the row is bound yet.
 */
public class FontSelectPreference extends CustomListPreferenceV7 {

    public TextView previewView;
    public Typeface typeface;

    public FontSelectPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FontSelectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FontSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSelectPreference(Context context) {
        super(context);
    }

    @Override
    public final ListItemAdapter createAdapter(Context context, int resource, int textViewResourceId, int dropDownResource, ListPreferenceItem[] list) {
        return new FontSelectAdapter(this, context, resource, textViewResourceId, dropDownResource, list);
    }

    @Override
    public final boolean isValueVisible(CharSequence value) {

        // Hide the fonts whose typeface is not available yet
        FontHandler fontHandler = ((TeletextApplication) getContext().getApplicationContext()).fontHandler;
        // A value with no registered source gives null here and stays visible; only a resource
        // font whose typeface is not cached yet is hidden.
        FontSource source = fontHandler.normalFonts.get(value.toString());
        if (source instanceof ResourceFontSource && ((ResourceFontSource) source).cachedTypeface == null)
            return false;

        // In all other cases, the value is visible
        return true;
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {

        // Perform standard onBindViewHolder
        super.onBindViewHolder(holder);

        // Get the preview view
        previewView = (TextView) holder.findViewById(R.id.preference_font_select_preview);

        // Update the preview view with the current typeface
        // previewView is null when the bound layout has no preview; the typeface is still kept for
        // the next bind.
        if (previewView != null) {
            // A null typeface hides the preview rather than showing a fallback font.
            if (typeface == null)
                previewView.setVisibility(View.GONE);
            else {
                previewView.setVisibility(View.VISIBLE);
                previewView.setTypeface(typeface);
            }
        }
    }
}
