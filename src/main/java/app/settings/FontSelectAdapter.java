/*
 * A list adapter for the font choice dialog that draws each row's label in the font that row
 * names. The base adapter builds each row, and getView then asks the application's font handler
 * for the typeface matching the row's value.
 */
package app.settings;

import app.teletext.FontHandler;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import it.selvitia.tt.TeletextApplication;
import it.selvitia.tt.preferences.FontSelectPreference;
import it.selvitia.util.preferences.CustomListPreferenceV7;
import it.selvitia.util.preferences.ListItemAdapter;

public final class FontSelectAdapter extends ListItemAdapter {
	public final FontSelectPreference preference;
	public final FontHandler fontHandler;

	public FontSelectAdapter(FontSelectPreference preference, Context context, int resource, int textViewResourceId, int dropDownResource, CustomListPreferenceV7.ListPreferenceItem[] items) {
		super(context, resource, textViewResourceId, dropDownResource, items);
		this.preference = preference;
		
		// The application object must be a TeletextApplication, or this cast throws
		// ClassCastException.
		this.fontHandler = ((TeletextApplication) context.getApplicationContext()).fontHandler;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout must produce a CheckedTextView, or this cast fails.
		TextView retView = (CheckedTextView) super.getView(position, convertView, parent);
		
		// Custom fonts
		String fontName = getItem(position).value.toString();
		
		// The row's own value: the dialog lists only the visible values. A null typeface falls
		// back to the default face.
		Typeface font = fontHandler.getTypeface(fontName, false);
		retView.setTypeface(font == null ? Typeface.DEFAULT : font);
		
		return retView;
	}
}
