package app.teletext;

import android.view.View;
import android.widget.Button;

import it.selvitia.tt.KeypadDialog;

/**
 * Kind 0 resets input, kind 1 closes the keypad, and any other kind treats the button label as a digit.
 */
public final class ControlClickListener implements View.OnClickListener {

    public final int kind;

    public final KeypadDialog owner;

    public ControlClickListener(KeypadDialog owner, int type) {
        this.kind = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                KeypadDialog dialog = this.owner;
                // A negative position means no entry is active, so reset and confirm do
                // nothing.
                if (dialog.position >= 0) {
                    dialog.resetInput(dialog.inputText);
                }
                return;
            }
            case 1: {
                KeypadDialog dialog = this.owner;
                if (dialog.position >= 0) {
                    dialog.confirmInput(null);
                }
                return;
            }
            default: {
                KeypadDialog dialog = this.owner;
                Button btn = (Button) v;
                // Only the first character counts; a label "7" gives 7, while a non-digit label
                // gives a value outside 0 to 9.
                int digit = btn.getText().toString().charAt(0) - '0';
                dialog.appendDigit(digit);
                return;
            }
        }
    }
}
