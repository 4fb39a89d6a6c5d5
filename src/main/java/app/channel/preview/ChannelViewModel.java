/*
 * Owns the channel layout the adapter shows. The constructor reads the stored layout. If that
 * fails or returns null, it copies the registry defaults; otherwise it merges the registry's
 * regions into the stored layout so new groups and channels appear. buildDisplayList flattens the
 * layout into header and channel rows.
 */
package app.channel.preview;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.teletext.page.ChannelInfo;
import app.teletext.page.PageKey;

import app.teletext.providers.ChannelRegistry;

import java.util.ArrayList;
import java.util.List;

import util.CrashReporter;

public class ChannelViewModel extends AndroidViewModel {

    /**
     * Built once from the registry when the class loads. The adapter compares each group against
     * it to decide whether to show reset.
     */
    public static final ChannelGroupList defaultChannels = new ChannelGroupList(ChannelRegistry.channelsByRegion);

    public ChannelGroupList channels;
    public ChannelsConfFile storage;

    public ChannelViewModel(Application app) {
        super(app);

        try {
            storage = new ChannelsConfFile(getApplication());
            channels = storage.read();
        } catch (Exception e) {
            CrashReporter.report(e);
        }
        if (channels == null) {
            channels = new ChannelGroupList(defaultChannels);
        } else {
            channels.mergeGroups(ChannelRegistry.channelsByRegion);
        }
    }

    /**
     * When showHidden is false, hidden channels are left out. A group with no rows gets no
     * header. selected mirrors hidden status.
     */
    public final ArrayList<ChannelItem> buildDisplayList(boolean showHidden) {
        ChannelGroupList channels = this.channels;
        final ArrayList<ChannelItem> displayed = new ArrayList<>();
        for (PageKey group : channels.order) {
            List<ChannelInfo> groupChannels = channels.channelsByGroup.get(group);
            ArrayList<ChannelItem> groupItems = new ArrayList<>();
            for (ChannelInfo ch : groupChannels) {
                boolean isHidden = channels.hiddenChannels.contains(ch);
                if (showHidden || !isHidden) {
                    groupItems.add(new ChannelItem(group, ch, isHidden));
                }
            }
            // Example: with showHidden false, a group whose only channel is hidden gets no header.
            if (!groupItems.isEmpty()) {
                displayed.add(new ChannelItem(group));
                displayed.addAll(groupItems);
            }
        }
        return displayed;
    }
}
