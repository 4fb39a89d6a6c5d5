package app.teletext.page;

import it.selvitia.tt.teletext.Country;

/**
 * Small immutable key object.
 */
public final class PageKey implements Comparable {

    public final int code;
    public final int order;
    public final Country country;

    /**
     * The code is supplied by the caller and is not derived from the order or country; it is the
     * region's code, not the key's hash code.
     */
    public PageKey(int code, int order, Country country) {
        this.code = code;
        this.order = order;
        this.country = country;
    }

    @Override
    public final int compareTo(Object o) {
        PageKey other = (PageKey) o;
        // Orders and compares by order alone; country and code take no part. Subtraction cannot
        // overflow for the small orders the regions use.
        return order - other.order;
    }

    @Override
    public final int hashCode() {
        // Follows equals, which compares the order alone.
        return order;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof PageKey))
            return false;

        PageKey other = (PageKey) o;
        return order - other.order == 0;
    }
}
