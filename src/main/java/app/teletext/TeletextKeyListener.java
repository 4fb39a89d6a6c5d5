/*
 * Forwards every key event reaching the keypad dialog to KeypadDialog.handleKeyEvent, whose result
 * tells the dialog whether the key was consumed.
 */
package app.teletext;

import android.content.DialogInterface;
import android.view.KeyEvent;

import it.selvitia.tt.KeypadDialog;

public final class TeletextKeyListener implements DialogInterface.OnKeyListener {

    public final KeypadDialog owner;

    public TeletextKeyListener(KeypadDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return this.owner.handleKeyEvent(event);
    }
}
