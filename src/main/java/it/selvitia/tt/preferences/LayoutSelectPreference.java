/*
 * List preference that hides or locks the entry whose value is "0" depending on the shared
 * NoAdsManager instance, leaving every other value visible and selectable.
 */
package it.selvitia.tt.preferences;

import android.content.Context;
import android.util.AttributeSet;

import app.billing.NoAdsManager;

import it.selvitia.util.preferences.CustomListPreferenceV7;

public class LayoutSelectPreference extends CustomListPreferenceV7 {

    /**
     * Read once when the preference is constructed; a null instance hides value "0" entirely.
     */
    public final NoAdsManager noAdsManager = NoAdsManager.instance;

    public LayoutSelectPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public LayoutSelectPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LayoutSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LayoutSelectPreference(Context context) {
        super(context);
    }

    @Override
    public final boolean isValueVisible(CharSequence value) {
        // Value "0" is listed only when a NoAdsManager instance exists; every other value is
        // always listed.
        return !value.equals("0") || noAdsManager != null;
    }

    /**
     * Value "0" can be picked only when a manager exists and reports hasNoAds(); for example, with
     * a manager present but hasNoAds() false, "0" is listed but cannot be selected.
     */
    @Override
    public final boolean isValueSelectable(CharSequence value) {
        return !value.equals("0") || (noAdsManager != null && noAdsManager.hasNoAds());
    }
}
