package it.selvitia.util.preferences;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * A list preference whose dialog (shown by {@link PreferenceFragmentBase}) lists only the values
 * for which {@link #isValueVisible} is true, shows those for which {@link #isValueSelectable} is
 * false disabled, and draws its rows with the adapter of {@link #createAdapter}.
 */
public class CustomListPreferenceV7 extends SpannableListPreference {

    /**
     * One row of the dialog.
     */
    public static class ListPreferenceItem {
        public final CharSequence entry;
        public final CharSequence value;
        public final boolean selectable;

        public ListPreferenceItem(CharSequence entry, CharSequence value, boolean selectable) {
            this.entry = entry;
            this.value = value;
            this.selectable = selectable;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows toString() by default. A null entry gives "null".
            return String.valueOf(entry);
        }
    }

    public CustomListPreferenceV7(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomListPreferenceV7(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomListPreferenceV7(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListPreferenceV7(Context context) {
        super(context);
    }

    /**
     * The adapter of the dialog rows; resource is the row layout (its root a CheckedTextView).
     */
    public ListItemAdapter createAdapter(Context context, int resource, int textViewResourceId, int dropDownResource, ListPreferenceItem[] list) {
        // Subclasses override this to draw the rows with their own adapter.
        return new ListItemAdapter(context, resource, textViewResourceId, dropDownResource, list);
    }

    /**
     * Whether the value is listed in the dialog.
     */
    public boolean isValueVisible(CharSequence value) {
        // By default every value is listed.
        return true;
    }

    /**
     * Whether a listed value can be chosen.
     */
    public boolean isValueSelectable(CharSequence value) {
        // By default every listed value can be chosen.
        return true;
    }

    /**
     * The rows of the dialog: the visible entries, in the order of the entry values.
     */
    public ListPreferenceItem[] getVisibleItems() {
        CharSequence[] entries = getEntries();
        CharSequence[] values = getEntryValues();
        ArrayList<ListPreferenceItem> items = new ArrayList<>();
        if (entries != null && values != null) {
            // Only pairs present in both arrays count. With 3 entries and 2 values, the third
            // entry is dropped.
            for (int i = 0; i < values.length && i < entries.length; i++) {
                // Hidden values get no row, so a row position can differ from the entry index.
                // Hiding value 0 of 3 puts values 1 and 2 at rows 0 and 1, so use item.value, not
                // the position.
                if (isValueVisible(values[i]))
                    items.add(new ListPreferenceItem(entries[i], values[i], isValueSelectable(values[i])));
            }
        }
        // A new array on each call. It is empty when either array is null.
        return items.toArray(new ListPreferenceItem[0]);
    }
}
