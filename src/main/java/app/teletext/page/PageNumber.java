package app.teletext.page;

/**
 * A page number, expressed as the combination of a page and subpage
 */
public final class PageNumber
{
    public final int packed;
    
    /**
     * Creates a page number
     * 
     * @param page the page number. Must be between 100 and 899, otherwise it defaults to 100.
     * @param subpage the subpage number
     */
    public PageNumber(int page, int subpage)
    {
        // Out-of-range pages are silently replaced by 100 and never rejected.
        if (page < 100 || page > 899) 
            page = 100;
        
        // Subpage fills the low 8 bits, so subpages above 255 wrap; the page goes above it. For
        // example, page 100 subpage 2 packs to 25602.
        this.packed = (subpage & 0xff) | ((page & 0xffff) << 8);
    }

    /**
     * @return the page number
     */
    public final int getPage()
    {
        return (packed >> 8) & 0xffff;
    }

    /**
     * @return the subpage number
     */
    public final int getSubpage()
    {
        return packed & 0xff;
    }

    /**
     * Returns the next page number
     * 
     * @return the next page number, cycling over between 100 and 899, and with subpage set to 1
     */
    public final PageNumber next()
    {
        return new PageNumber(getPage() == 899 ? 100 : getPage() + 1, 1);
    }

    /**
     * Returns the previous page number
     * 
     * @return the previous page number, cycling over between 100 and 899, and with subpage set to 1
     */
    public final PageNumber previous()
    {
        return new PageNumber(getPage() == 100 ? 899 : getPage() - 1, 1);
    }
    
    /**
     * @return the formatted representation of this page number, in the NNN[.SS] format.
     */
    public final String format()
    {
        // Subpage 1 is the default and is left out of the formatted number.
        if (getSubpage() == 1)
            return Integer.toString(getPage());
        else
            return getPage() + "." + getSubpage();
    }
    
    @Override
    public final boolean equals(final Object o)
    {
        return (o instanceof PageNumber) && packed == ((PageNumber)o).packed; 
    }
    
    @Override
    public final int hashCode()
    {
        return packed; 
    }
    
    @Override
    public final String toString()
    {
        return getPage() + "." + getSubpage();
    }
}
