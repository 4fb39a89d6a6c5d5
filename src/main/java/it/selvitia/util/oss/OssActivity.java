/*
 * Shows a list of third-party components passed in the intent. A tap on an entry either opens its
 * web address or shows its licence text from the assets in a scrolling dialog. onCreate fills the
 * entries array from the extra, and the list adapter and the click handler both read that same
 * array, so a row's position indexes it directly.
 */
package it.selvitia.util.oss;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Licences screen: lists the {@link OssEntry} items passed in the extra "oss.entries" under the
 * title "oss.title" ("oss.theme", when not 0, is the theme). A tap shows the licence text of an
 * entry read from the assets, or opens its web address.
 */
public class OssActivity extends BaseActivity {

    public static final String EXTRA_THEME = "oss.theme";
    public static final String EXTRA_TITLE = "oss.title";
    public static final String EXTRA_ENTRIES = "oss.entries";

    /**
     * Read by the About dialog before it starts this screen.
     */
    public static int staticFlag;

    public OssEntry[] entries = new OssEntry[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        // The theme is set before super.onCreate so that it is in force when the window and its
        // views are created.
        if (theme != 0)
            setTheme(theme);
        super.onCreate(savedInstanceState);

        Parcelable[] extra = intent.getParcelableArrayExtra(EXTRA_ENTRIES);
        if (extra != null) {
            // The extra comes back as a Parcelable[], which cannot be cast to OssEntry[] as a
            // whole, so each element is cast on its own. Without the extra the list stays empty.
            entries = new OssEntry[extra.length];
            for (int i = 0; i < extra.length; i++)
                entries[i] = (OssEntry) extra[i];
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<OssEntry>(this, android.R.layout.simple_list_item_2, android.R.id.text1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The superclass fills text1 with the item's toString, which OssEntry does not
                // override, so the name is set over it. The second line is hidden when the entry
                // has no note.
                View view = super.getView(position, convertView, parent);
                OssEntry entry = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(entry.name);
                TextView second = view.findViewById(android.R.id.text2);
                second.setText(entry.text);
                second.setVisibility(entry.text != null ? View.VISIBLE : View.GONE);
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(entries[position]);
            }
        });
        setContentView(list);

        CharSequence title = intent.getCharSequenceExtra(EXTRA_TITLE);
        if (title != null)
            setTitle(title);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Opens the web address of the entry, or shows its licence text from the assets.
     */
    public void open(OssEntry entry) {
        // An entry without a url cannot be opened, so a tap on it does nothing.
        if (entry.url == null)
            return;
        if (entry.isWebAddress()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.url)));
            return;
        }
        String text;
        try (InputStream in = getAssets().open(entry.url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            text = out.toString("UTF-8");
        } catch (IOException e) {
            // If the asset cannot be read, the dialog shows the path itself instead of failing.
            text = entry.url;
        }
        TextView textView = new TextView(this);
        // This is 16dp in pixels, for example 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        // The ScrollView lets a long licence text scroll inside the dialog.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(textView);
        new AlertDialog.Builder(this)
                .setTitle(entry.name)
                .setView(scroll)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
