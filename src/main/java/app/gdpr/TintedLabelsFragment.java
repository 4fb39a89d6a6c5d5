package app.gdpr;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import display.DisplayUtils;

import it.selvitia.tt.ActivityGdprEdit;
import it.selvitia.tt.R;

import androidx.core.content.ContextCompat;

/**
 * A fragment of an ActivityGdprEdit that keeps its labels' colors and tints
 * its icon.
 */
public abstract class TintedLabelsFragment extends Fragment {

    public TextView[] labels = new TextView[0];
    public ImageView icon;
    public int[] colors;

    /**
     * Finds the labels, stores their text colors and tints the icon with the
     * activity tint color.
     *
     * @param labelsId ids of the labels
     */
    public final void applyColors(int[] labelsId) {
        // The host must be an ActivityGdprEdit, or the cast throws; this also supplies the tint
        // color.
        ActivityGdprEdit activity = (ActivityGdprEdit) requireActivity();

        // original text colors of the labels
        labels = new TextView[labelsId.length];
        colors = new int[labelsId.length];
        // Each label must exist in this fragment's layout; a missing id gives a null label and the
        // color read throws.
        for (int i = 0; i < labelsId.length; i++) {
            labels[i] = requireView().findViewById(labelsId[i]);
            colors[i] = labels[i].getCurrentTextColor();
        }

        icon = requireView().findViewById(R.id.gdpr_icon);
        // tinted icon
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.ic_gdpr);
        // The drawable is wrapped and mutated before tinting so the tint does not spread to other
        // users of the shared drawable state.
        drawable = DisplayUtils.wrapDrawable(drawable).mutate();
        drawable.setTint(activity.accentColor);
        icon.setImageDrawable(drawable);
    }
}
