package it.selvitia.util.oss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One third-party component of the licences screen: its name, an optional note, and either the
 * path of its licence text under the app's assets or a web address.
 */
public final class OssEntry implements Parcelable {
    public final String name;
    public final String text;
    public final String url;

    public OssEntry(String name, String text, String url) {
        this.name = name;
        this.text = text;
        this.url = url;
    }

    /**
     * True when {@link #url} is a web address rather than an asset path.
     */
    public boolean isWebAddress() {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, text, url) must match the read order in createFromParcel.
        dest.writeString(name);
        dest.writeString(text);
        dest.writeString(url);
    }

    public static final Creator<OssEntry> CREATOR = new Creator<OssEntry>() {
        @Override
        public OssEntry createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads return name, text and url
            // in that order.
            return new OssEntry(in.readString(), in.readString(), in.readString());
        }

        @Override
        public OssEntry[] newArray(int size) {
            return new OssEntry[size];
        }
    };
}
