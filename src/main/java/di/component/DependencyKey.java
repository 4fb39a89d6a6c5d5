package di.component;

/**
 * Value pair of a key and an optional flag; equality needs both to match, so one key required and
 * optional are distinct.
 */
public final class DependencyKey {

    public final boolean optional;

    public final PageAddress key;

    public DependencyKey(PageAddress key, boolean optional) {
        this.key = key;
        this.optional = optional;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof DependencyKey)) {
            return false;
        }
        DependencyKey other = (DependencyKey) obj;
        if (other.key.equals(this.key) && other.optional == this.optional) {
            return true;
        }
        return false;
    }

    /**
     * Keys that differ only in optional hash differently, since Boolean hashes true to 1231 and
     * false to 1237.
     */
    public final int hashCode() {
        return ((this.key.hashCode() ^ 1000003) * 1000003) ^ Boolean.valueOf(this.optional).hashCode();
    }

}
