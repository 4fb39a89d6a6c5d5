package it.selvitia.util.preferences;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import widget.compat.DebugConfig;

/**
 * A ListPreference whose summary (the chosen entry) is shown with the spans given to
 * {@link #setSpans}, for example a colour.
 */
public class SpannableListPreference extends ListPreference {

    /**
     * Spans applied to the whole summary; null for none.
     */
    public Object[] spans;

    public SpannableListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SpannableListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpannableListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableListPreference(Context context) {
        super(context);
    }

    /**
     * Sets the spans of the summary and redraws the preference.
     */
    public void setSpans(Object[] spans) {
        // The spans are kept as given and notifyChanged makes the preference redraw, so getSummary
        // runs again with them.
        this.spans = spans;
        notifyChanged();
    }

    @Override
    public CharSequence getSummary() {
        CharSequence summary = super.getSummary();
        // With no summary or no spans the summary is returned unchanged.
        if (summary == null || spans == null)
            return summary;
        // The summary is copied into a new builder on every call, so the spans go on the copy and
        // the entry text held by the ListPreference never gets them.
        SpannableStringBuilder builder = new SpannableStringBuilder(summary);
        DebugConfig.setSpansRecursive(builder, 0, spans);
        return builder;
    }
}
