package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.teletext.page.ChannelInfo;
import app.teletext.providers.ChannelRegistry;
import it.selvitia.tt.bookmarks.Bookmark;

/**
 * The Parcelable.Creator of {@link Bookmark}, read in the order Bookmark.writeToParcel writes it:
 * channel number, page, label.
 */
public final class ParcelCreator implements Parcelable.Creator<Bookmark> {

    @Override
    public Bookmark createFromParcel(Parcel parcel) {
        // Reads must follow the write order exactly. The first int is the channel number, used as
        // the key into ChannelRegistry.channelsById.
        ChannelInfo channel = ChannelRegistry.channelsById.get(parcel.readInt());
        int page = parcel.readInt();
        String label = parcel.readString();
        return new Bookmark(channel, page, label);
    }

    @Override
    public Bookmark[] newArray(int size) {
        // Elements of the new array start out null.
        return new Bookmark[size];
    }
}
