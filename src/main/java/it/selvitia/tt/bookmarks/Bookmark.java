/*
 * Represents a saved teletext page as a channel plus page number with an editable label. Bookmarks
 * are ordered and compared by channel, then by page, and the label is ignored. They travel between
 * Android components as a parcel holding the channel number, page and label.
 */
package it.selvitia.tt.bookmarks;

import parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import app.teletext.page.ChannelInfo;

public class Bookmark implements Comparable, Parcelable {
    public final ChannelInfo channel;
    public final int page;
    public String label;

    public Bookmark(ChannelInfo channel, int page, String label) {
        this.channel = channel;
        this.page = page;
        this.label = label;
    }

    /**
     * Orders by channel first and uses the page only on a tie, so page 100 comes before page 101
     * on the same channel.
     */
    public final int compareTo(Object obj) {
        Bookmark other = (Bookmark) obj;

        int result = channel.compareChannels(other.channel);
        if (result == 0)
            result = page - other.page;

        return result;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Bookmark))
            return false;

        Bookmark other = (Bookmark) obj;

        int result = channel.compareChannels(other.channel);
        if (result == 0)
            result = page - other.page;

        return result == 0;
    }

    /**
     * Channel 3, page 100 hashes to 300, and the label plays no part.
     */
    public final int hashCode() {
        return channel.channelNumber * page;
    }

    public final String toString() {
        return channel + "-" + page + "-" + label;
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(channel.channelNumber);
        parcel.writeInt(page);
        parcel.writeString(label);
    }

    public static final Parcelable.Creator<Bookmark> CREATOR
            = new ParcelCreator();
}
