/*
 * Collects a three-digit teletext page number, typed on the on-screen digit keys or on hardware
 * number keys, and asks the main activity to go there once a valid number is complete. Digits are
 * written into text, a three-character string that starts as dashes, and position marks the next
 * slot to fill. Both values are saved with the instance state and restored in onCreateView, so a
 * half-typed number survives recreation. show passes along the key event that opened the keypad,
 * and onCreateView replays it once so that digit is already entered.
 */
package it.selvitia.tt;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.base.BaseDialogFragment;
import app.teletext.page.PageNumber;
import app.runnables.DispatchRunnable;
import app.teletext.ControlClickListener;
import app.teletext.TeletextKeyListener;

public class KeypadDialog extends BaseDialogFragment {
    public TextView inputText;
    public String text;
    /**
     * Index of the next slot in text, from 0 to 3. A value of 3 means a complete but out-of-range
     * number is showing, and -1 means a valid page was accepted, after which further digits are
     * ignored.
     */
    public int position;

    public static void show(BaseActivity baseActivity, KeyEvent keyEvent) {
        KeypadDialog keypadDialog = new KeypadDialog();
        Bundle bundle = new Bundle();
        // The event may be null, as when a gesture opens the keypad, and onCreateView checks for
        // null before replaying it.
        bundle.putParcelable("it.selvitia.tt.keyevent", keyEvent);
        keypadDialog.showFragment(baseActivity, "DialogKeypadPage", bundle);
    }

    /**
     * Only ACTION_DOWN of the ten number keys is consumed. Key-up events and all other keys return
     * false so the caller can handle them.
     */
    public final boolean handleKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_0:
                    appendDigit(0);
                    return true;
                case KeyEvent.KEYCODE_1:
                    appendDigit(1);
                    return true;
                case KeyEvent.KEYCODE_2:
                    appendDigit(2);
                    return true;
                case KeyEvent.KEYCODE_3:
                    appendDigit(3);
                    return true;
                case KeyEvent.KEYCODE_4:
                    appendDigit(4);
                    return true;
                case KeyEvent.KEYCODE_5:
                    appendDigit(5);
                    return true;
                case KeyEvent.KEYCODE_6:
                    appendDigit(6);
                    return true;
                case KeyEvent.KEYCODE_7:
                    appendDigit(7);
                    return true;
                case KeyEvent.KEYCODE_8:
                    appendDigit(8);
                    return true;
                case KeyEvent.KEYCODE_9:
                    appendDigit(9);
                    return true;
            }
        }
        return false;
    }

    /**
     * Splices the digit into slot position, e.g. text "1--" at position 1 with digit 2 gives "1" +
     * '2' + "-" = "12-". After the third digit the text is parsed: 100 to 899 is accepted, and
     * anything else, such as 050 or 950, turns the text to the error colour and leaves position at
     * 3.
     */
    public final void appendDigit(int digit) {
        int currentPosition = this.position;
        if (currentPosition >= 0) {
            // A rejected number stays on screen until the next digit, which clears it and restarts
            // at slot 0.
            if (currentPosition == 3) {
                resetInput(this.inputText);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(this.text.substring(0, this.position));
            // Adding 48, the code of '0', turns 0..9 into the characters '0'..'9'.
            sb.append((char) (digit + 48));
            sb.append(this.text.substring(this.position + 1, 3));
            String updated = sb.toString();
            this.text = updated;
            this.inputText.setText(updated);
            this.position++;
            if (this.position == 3) {
                int page = Integer.parseInt(this.text);
                if (page < 100 || page > 899) {
                    this.inputText.setTextColor(ContextCompat.getColor(getContext(), R.color.keypad_text_error));
                    return;
                }
                // Setting -1 makes appendDigit ignore digits that arrive during the 250 ms delay,
                // so the accepted number cannot change.
                this.position = -1;
                this.inputText.postDelayed(new DispatchRunnable(4, this), 250L);
                ((TeletextActivityMain) getActivity()).showInterstitialThen(new PageNumber(page, 1), TeletextActivityMain.GoSource.BUTTON);
            }
        }
    }

    /**
     * Also restores the normal text colour after an error.
     */
    public final void resetInput(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.keypad_text));
        this.text = "---";
        this.position = 0;
        textView.setText("---");
    }

    /**
     * Closes the keypad without going to a page (the second control button).
     */
    public final void confirmInput(TextView textView) {
        dismissAllowingStateLoss();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDialogTheme(R.style.AppTheme_KeypadDialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_keypad, container);
        this.inputText = view.findViewById(R.id.text_input);
        view.findViewById(R.id.key_clear).setOnClickListener(new ControlClickListener(this, 0));
        view.findViewById(R.id.key_accept).setOnClickListener(new ControlClickListener(this, 1));
        ControlClickListener controlClickListener = new ControlClickListener(this, 2);
        view.findViewById(R.id.key_0).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_1).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_2).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_3).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_4).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_5).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_6).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_7).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_8).setOnClickListener(controlClickListener);
        view.findViewById(R.id.key_9).setOnClickListener(controlClickListener);
        // getDialog may return null here, so the key listener is attached only when a dialog
        // exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(new TeletextKeyListener(this));
        }
        // On recreation the saved digits are shown and the opening key event is not replayed,
        // which would otherwise enter its digit a second time.
        if (savedInstanceState != null) {
            this.text = savedInstanceState.getString("TEXT");
            this.position = savedInstanceState.getInt("TEXT_POS");
            this.inputText.setText(this.text);
        } else {
            resetInput(this.inputText);
            KeyEvent keyEvent = getArguments().getParcelable("it.selvitia.tt.keyevent");
            if (keyEvent != null) {
                handleKeyEvent(keyEvent);
            }
        }
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateView.
        outState.putString("TEXT", this.text);
        outState.putInt("TEXT_POS", this.position);
    }
}
