/*
 * Pairs a page number with a name, but ordering, equality and hashing all use only the number, so
 * two entries with the same number and different names count as equal and sort together.
 */
package app.teletext.page;

/**
 * A named page reference.
 */
public final class NamedPage implements Comparable<NamedPage>
{
    public final int page;
    
    public final String name;

    /**
     * Builds a named page.
     * 
     * @param page the page number
     * @param name the page name
     */
    public NamedPage(final int page, final String name)
    {
        this.page = page;
        this.name = name;
    }

    @Override
    public final int compareTo(final NamedPage rhs)
    {
        // The sign of the difference gives the order; e.g. 101 against 150 gives -49, so 101 sorts
        // first.
        return page - rhs.page;
    }

    @Override
    public final boolean equals(final Object o)
    {
        if (o instanceof NamedPage)
        {
            NamedPage rhs = (NamedPage)o;
            return compareTo(rhs) == 0;
        }
        else
        {
            return false;
        }
    }

    @Override
    public final int hashCode()
    {
        // The hash uses only the page, matching equals, which ignores the name.
        return page;
    }

    @Override
    public final String toString()
    {
        return "NamedPage [page=" + page + ", name=" + name + "]";
    }    
}
