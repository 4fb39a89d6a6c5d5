package app.channel.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import widget.ListIconButton;

import app.selection.CheckableViewHolder;
import app.selection.ItemViewHolder;

import it.selvitia.tt.R;
import it.selvitia.tt.channel.ChannelEventDispatcher;

/**
 * Row holder for a group header. It shows the country name and flag, plus the reset and
 * check-all buttons.
 */
public final class ChannelActionHolder extends CheckableViewHolder {
    public final TextView titleView;
    public final ImageView flagView;
    public final ImageView dragHandle;
    public final View groupView;
    public final ListIconButton resetButton;
    public final ListIconButton toggleButton;

    public ChannelActionHolder(View root) {
        super(root);
        titleView = root.findViewById(R.id.title);
        flagView = root.findViewById(R.id.type_icon);
        groupView = root.findViewById(R.id.actions_group);
        dragHandle = root.findViewById(R.id.settings);
        dragHandle.setOnTouchListener(ItemViewHolder.dragTouchListener);
        resetButton = new ListIconButton(root.findViewById(R.id.action_up), R.drawable.ic_arrow_up, R.string.move_up);
        // Both buttons use the same dispatcher class. The second argument tells them apart: 0 for
        // reset, 1 for check-all.
        resetButton.action = new ChannelEventDispatcher(this, 0);
        toggleButton = new ListIconButton(root.findViewById(R.id.action_down), R.drawable.ic_arrow_down, R.string.move_down);
        toggleButton.action = new ChannelEventDispatcher(this, 1);
    }
}
