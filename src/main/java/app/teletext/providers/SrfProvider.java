package app.teletext.providers;

import app.teletext.page.ChannelInfo;
import java.util.Collections;
import java.util.List;

/**
 * An older source of the SRF channels, which the registry still lists. Its channels are not in the
 * sources, and SwissSource already serves SRF 1, SRF zwei and SRF Info, so it adds none.
 */
public class SrfProvider {

    /**
     * Empty and immutable: adding to it throws UnsupportedOperationException.
     */
    public static final List<ChannelInfo> channels = Collections.emptyList();
}
