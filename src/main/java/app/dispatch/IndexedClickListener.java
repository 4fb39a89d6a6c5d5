package app.dispatch;

import android.view.View;

import app.channel.preview.ChannelGroupList;
import it.selvitia.tt.channel.ChannelListFragment;

/**
 * Click actions of the channel list. Kind 6, the "Undo" action of the reset snackbar, puts back
 * the channels as they were before the reset.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final ChannelListFragment fragment;
    public final int kind;
    public final ChannelGroupList channels;

    public IndexedClickListener(ChannelListFragment fragment, int kind, ChannelGroupList channels) {
        this.fragment = fragment;
        this.kind = kind;
        this.channels = channels;
    }

    @Override
    public void onClick(View view) {
        // Only kind 6 has an action; any other kind ignores the click.
        switch (kind) {
            case 6:
                // The saved list replaces the reset one, then the selection is refreshed keeping
                // the current action mode.
                fragment.viewModel.channels = channels;
                fragment.updateSelection(fragment.channelAdapter.isActionModeActive());
                break;
        }
    }
}
