package app.channel.preview;

import android.app.Application;
import android.util.Log;

import app.teletext.page.ChannelInfo;
import app.teletext.page.PageKey;
import app.teletext.providers.ChannelRegistry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import widget.compat.DebugConfig;

/**
 * The channel configuration file ("ChannelsConfFile"): the user's group order, the channel order
 * of each group and the hidden channels, kept across starts. One line per group, "G" and the
 * group's page, followed by one line per channel of the group: its number, with a leading "-"
 * when the channel is hidden. On reading, stored ids are mapped back to the registry's own group
 * and channel objects; unknown ids are dropped.
 */
public final class ChannelsConfFile {
    static final String TAG = "ChannelsConfFile";

    /** The file */
    public File file;

    /** The last configuration read or written, null when unknown */
    public ChannelGroupList cached;

    public ChannelsConfFile(Application application) {
        file = new File(application.getFilesDir(), "channels.conf");
    }

    /**
     * Reads the configuration, or returns null when there is no file.
     */
    public final ChannelGroupList read() throws IOException {
        // A cached configuration is returned without rereading the file.
        if (cached != null)
            return cached;
        if (!file.exists())
            return null;

        // Groups are stored by their order value, so this maps that value back to the registry's
        // group.
        HashMap<Integer, PageKey> groupsByPage = new HashMap<>();
        for (PageKey group : ChannelRegistry.channelsByRegion.keySet())
            groupsByPage.put(group.order, group);

        ChannelGroupList list = new ChannelGroupList();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            List<ChannelInfo> current = null;
            String line;
            // For example "G100", "5", "-7" gives the group with order 100 holding channel 5 shown
            // and channel 7 hidden.
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and blank lines skipped, so stray spaces or empty lines do no
                // harm.
                line = line.trim();
                if (line.isEmpty())
                    continue;
                try {
                    if (line.startsWith("G")) {
                        PageKey group = groupsByPage.get(Integer.parseInt(line.substring(1).trim()));
                        // An unknown or repeated group leaves current null, so its channel lines
                        // are skipped.
                        current = null;
                        if (group != null && !list.channelsByGroup.containsKey(group)) {
                            current = new ArrayList<>();
                            list.order.add(group);
                            list.channelsByGroup.put(group, current);
                        }
                    } else if (current != null) {
                        boolean hidden = line.startsWith("-");
                        ChannelInfo channel = ChannelRegistry.channelsById.get(Integer.parseInt(hidden ? line.substring(1) : line));
                        // Unknown channels and repeats within a group are dropped.
                        if (channel != null && !current.contains(channel)) {
                            current.add(channel);
                            if (hidden)
                                list.hiddenChannels.add(channel);
                        }
                    }
                } catch (NumberFormatException e) {
                    // A line that is not a number is skipped; reading goes on.
                    Log.w(TAG, "Skipping bad line: " + line);
                }
            }
        }
        if (DebugConfig.isDebug)
            Log.d(TAG, "Read " + list.order.size() + " groups from " + file);
        // An empty file still yields an empty list, cached like any other.
        cached = list;
        return list;
    }

    /**
     * Writes the configuration.
     */
    public final void write(ChannelGroupList list) throws IOException {
        // The whole text is built first and written in one go; FileOutputStream replaces the old
        // file.
        StringBuilder sb = new StringBuilder();
        for (PageKey group : list.order) {
            sb.append('G').append(group.order).append('\n');
            List<ChannelInfo> channels = list.channelsByGroup.get(group);
            // A group without a channel list keeps just its "G" line.
            if (channels == null)
                continue;
            for (ChannelInfo channel : channels) {
                if (list.hiddenChannels.contains(channel))
                    sb.append('-');
                // Written by channel number, the key read() looks channels up by.
                sb.append(channel.channelNumber).append('\n');
            }
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(sb.toString());
        }
        // Updated only after the write succeeded; on IOException the cache is left as it was.
        cached = new ChannelGroupList(list);
        if (DebugConfig.isDebug)
            Log.d(TAG, "Wrote " + list.order.size() + " groups to " + file);
    }
}
