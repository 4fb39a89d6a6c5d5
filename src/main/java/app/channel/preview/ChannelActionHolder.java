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
 * Row holder for a group header. It shows the country name and flag, plus the move up and move
 * down buttons.
 */
public final class ChannelActionHolder extends CheckableViewHolder {
    public final TextView titleView;
    public final ImageView imageView;
    public final ImageView settingsIcon;
    public final View groupView;
    public final ListIconButton upButton;
    public final ListIconButton downButton;

    public ChannelActionHolder(View root) {
        super(root);
        titleView = root.findViewById(R.id.title);
        imageView = root.findViewById(R.id.type_icon);
        groupView = root.findViewById(R.id.actions_group);
        settingsIcon = root.findViewById(R.id.settings);
        settingsIcon.setOnTouchListener(ItemViewHolder.dragTouchListener);
        ListIconButton upAction = new ListIconButton(root.findViewById(R.id.action_up), R.drawable.ic_arrow_up, R.string.move_up);
        // Both buttons use the same dispatcher class. The second argument tells them apart: 0 for
        // up, 1 for down.
        upAction.action = new ChannelEventDispatcher(this, 0);
        upButton = upAction;
        ListIconButton downAction = new ListIconButton(root.findViewById(R.id.action_down), R.drawable.ic_arrow_down, R.string.move_down);
        downAction.action = new ChannelEventDispatcher(this, 1);
        downButton = downAction;
    }
}
