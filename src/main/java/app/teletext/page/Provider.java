package app.teletext.page;

/**
 * A broadcaster or teletext service that provides channels, with the address of its site.
 * Providers are ordered by name.
 */
public final class Provider implements Comparable<Provider> {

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

    public Provider(String name, String shortName, String url) {
        this.name = name;
        this.shortName = shortName;
        this.url = url;
    }

    @Override
    public final int compareTo(Provider rhs) {
        // Only the name counts, ignoring case: "rai" equals "RAI" whatever shortName or url.
        return name.compareToIgnoreCase(rhs.name);
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof Provider) && compareTo((Provider) o) == 0;
    }

    @Override
    public final int hashCode() {
        // Lowercased so names equal ignoring case get the same hash.
        return name.toLowerCase().hashCode();
    }

    @Override
    public final String toString() {
        // The short name is shown when there is one.
        return shortName == null ? name : shortName;
    }
}
