/*
 * Holds one TextView reference that callers set and read.
 */
package app.ui;

import android.widget.TextView;

public final class ItemHolder {
    public TextView textView;
}
