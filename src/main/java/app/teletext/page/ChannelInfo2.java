package app.teletext.page;

/**
 * A broadcaster or teletext service that provides channels, with the address of its site.
 * Providers are ordered by name.
 */
public final class ChannelInfo2 implements Comparable<ChannelInfo2> {

    /**
     * The provider name (eg: Radiotelevisione Italiana)
     */
    public final String name;

    /**
     * The provider short name (eg: RAI), or null
     */
    public final String shortName;

    /**
     * The address of the provider's site
     */
    public final String url;

    public ChannelInfo2(String name, String shortName, String url) {
        this.name = name;
        this.shortName = shortName;
        this.url = url;
    }

    @Override
    public final int compareTo(ChannelInfo2 rhs) {
        return name.compareToIgnoreCase(rhs.name);
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof ChannelInfo2) && compareTo((ChannelInfo2) o) == 0;
    }

    @Override
    public final int hashCode() {
        return name.toLowerCase().hashCode();
    }

    @Override
    public final String toString() {
        return shortName == null ? name : shortName;
    }
}
