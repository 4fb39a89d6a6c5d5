package widget;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.TooltipCompat;

import controls.ControlButton;

import it.selvitia.tt.channel.ChannelEventDispatcher;

/**
 * An icon button of a list row: shows the icon, takes the description as content description and
 * tooltip, and runs its click action when clicked.
 */
public final class ListIconButton implements View.OnClickListener {
    /** The holder of the button's view */
    public final ControlButton holder;

    /** The click action, or null */
    public ChannelEventDispatcher action;

    public ListIconButton(View view, int icon, int description) {
        holder = new ControlButton(view);
        // A view that is not an ImageView keeps its own image, and icon is not used.
        if (view instanceof ImageView)
            ((ImageView) view).setImageResource(icon);
        // description is a string resource id; the same text becomes both the content description
        // and the tooltip.
        CharSequence text = view.getContext().getText(description);
        view.setContentDescription(text);
        TooltipCompat.setTooltipText(view, text);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks before an action is set do nothing.
        if (action != null)
            action.dispatch();
    }
}
