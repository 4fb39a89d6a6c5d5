package app.teletext.page;

import it.selvitia.tt.teletext.Country;

/**
 * Small immutable key object.
 */
public final class PageKey implements Comparable {

    public final int hash;
    public final int page;
    public final Country country;

    /**
     * The hash is supplied by the caller and is not derived from page or country; it is the
     * region's code, not the key's hash code.
     */
    public PageKey(int hash, int page, Country country) {
        this.hash = hash;
        this.page = page;
        this.country = country;
    }

    @Override
    public final int compareTo(Object o) {
        PageKey other = (PageKey) o;
        // Orders and compares by page alone; country and hash take no part. Subtraction cannot
        // overflow for page numbers in the 100 to 899 range.
        return page - other.page;
    }

    @Override
    public final int hashCode() {
        // Follows equals, which compares the page alone.
        return page;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof PageKey))
            return false;

        PageKey other = (PageKey) o;
        return page - other.page == 0;
    }
}
