/*
 * Handles long presses with the action chosen by kind: 0 jumps to the previous bookmarked channel,
 * 1 to the next channel, 2 opens bookmarks, and any other kind opens the channel selector. Every
 * branch returns true, so the press is always consumed.
 */
package app.teletext;

import android.view.View;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextActivityMain;
import app.teletext.page.ChannelInfo;

import java.util.TreeSet;

public final class TeletextLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final TeletextActivityMain activity;

    public TeletextLongClickListener(TeletextActivityMain activity, int type) {
        this.kind = type;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                TeletextActivityMain owner = this.activity;
                // Clears a pending exit before switching channel.
                owner.viewModel.exitPending.setValue(false);

                // Sorting by ChannelInfo's natural order gives the sequence that the wrap-around
                // search walks.
                TreeSet<ChannelInfo> sorted = new TreeSet<>(
                        owner.bookmarkStore.channels.keySet()
                );
                if (!sorted.isEmpty()) {
                    ChannelInfo current = (ChannelInfo) owner.viewModel.channelLive.getValue();

                    // Bookmarked channel preceding the current one, wrapping around to the last
                    ChannelInfo previous = sorted.last();
                    // With channels A, B and C: a current channel of B stops on B with previous
                    // set to A; a current A breaks at once, leaving C; a current channel not in
                    // the set also ends with previous at C.
                    for (ChannelInfo item : sorted) {
                        if (item.equals(current)) {
                            break;
                        }

                        previous = item;
                    }

                    // Reached when the current channel is the only bookmarked one, since the
                    // search then lands back on it.
                    if (previous == current) {
                        owner.showToast(R.string.no_bookmarks);
                    } else {
                        owner.setChannel(previous.channelNumber, null);
                    }
                } else {
                    owner.showToast(R.string.no_bookmark);
                }
                return true;
            }
            case 1:
                this.activity.goNextChannel();
                return true;
            case 2:
                this.activity.openBookmarks();
                return true;
            default:
                this.activity.openChannelSelector();
                return true;
        }
    }
}
