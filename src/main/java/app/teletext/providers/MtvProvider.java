/*
 * Declares the one Hungarian MTV channel served through GifPageFetcher; the class adds no fields
 * or methods, so all fetching and parsing come from that base class.
 */
package app.teletext.providers;

import app.teletext.page.ChannelInfo;
import app.teletext.page.Provider;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Collections;
import java.util.List;

public class MtvProvider extends GifPageFetcher {

    public static final List<ChannelInfo> channels = Collections.singletonList(
            new ChannelInfo(121, ChannelRegistry.hungary, 1,
                    new Provider("Új Média és Teletext", null, "https://www.teletext.hu/"), Language.HUNGARIAN,
                    TeletextChannel.ChannelType.IMAGE_MAP, "MTV", "Magyar Televízió Teletext Szolgálata", 100, 0, 3, "https://www.teletext.hu/mtv1", MtvProvider.class));
}
