/*
 * Array adapter for the rows of a CustomListPreferenceV7 dialog. Each row shows its entry with its
 * spans, and a row whose value is not selectable is drawn and treated as disabled.
 */
package it.selvitia.util.preferences;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Rows of a {@link CustomListPreferenceV7} dialog: each shows its entry and is disabled when its
 * value is not selectable.
 */
public class ListItemAdapter extends ArrayAdapter<CustomListPreferenceV7.ListPreferenceItem> {

    public ListItemAdapter(Context context, int resource, int textViewResourceId, int dropDownResource, CustomListPreferenceV7.ListPreferenceItem[] items) {
        super(context, resource, textViewResourceId, items);
        setDropDownViewResource(dropDownResource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        CustomListPreferenceV7.ListPreferenceItem item = getItem(position);
        // The superclass sets the text from toString, which drops spans. Setting the entry itself
        // keeps them.
        if (view instanceof TextView)
            ((TextView) view).setText(item.entry);
        view.setEnabled(item.selectable);
        return view;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row, so a tap on a non-selectable
        // row is ignored.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).selectable;
    }
}
