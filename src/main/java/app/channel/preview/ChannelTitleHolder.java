package app.channel.preview;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.selection.CheckableViewHolder;
import app.selection.ItemViewHolder;

import it.selvitia.tt.R;

/**
 * Row holder for a channel, built by ChannelAdapter for the list_channel_title layout.
 */
public final class ChannelTitleHolder extends CheckableViewHolder {

    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView typeIcon;
    public final ImageView logoView;
    public final CheckBox selectCheckBox;
    public final View spacer;
    public final View groupView;

    public ChannelTitleHolder(View root) {
        super(root);
        titleView = root.findViewById(R.id.title);
        subtitleView = root.findViewById(R.id.subtitle);
        typeIcon = root.findViewById(R.id.type_icon);
        logoView = root.findViewById(R.id.logo);
        // The adapter shows spacer outside action mode and groupView only in action mode, so
        // exactly one of them is visible.
        spacer = root.findViewById(R.id.actions);
        groupView = root.findViewById(R.id.actions_group);

        selectCheckBox = root.findViewById(R.id.select);
        ImageView dragHandle = root.findViewById(R.id.settings);
        // The drag handle is not kept as a field. Only its touch listener is attached here.
        dragHandle.setOnTouchListener(ItemViewHolder.dragTouchListener);
    }
}
