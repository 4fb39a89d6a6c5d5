package widget;

import android.app.Activity;
import android.widget.CompoundButton;

import androidx.lifecycle.Observer;

import it.selvitia.tt.R;

/**
 * A settings row with a switch (R.id.gdpr_switch, found in the activity): checkedListener hands
 * every user change of the switch to the given observer as a Boolean.
 */
public final class SwitchRow {
    public final CompoundButton switchView;
    public final CompoundButton.OnCheckedChangeListener checkedListener;

    public SwitchRow(Activity activity, Observer<Boolean> listener) {
        // findViewById returns null when the activity's layout has no gdpr_switch.
        switchView = activity.findViewById(R.id.gdpr_switch);
        // Changes reach the observer only once checkedListener is set on the switch; checked is
        // boxed to a Boolean.
        checkedListener = (button, checked) -> listener.onChanged(checked);
    }
}
