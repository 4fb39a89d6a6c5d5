package app.teletext.page;

/**
 * A pair of PageContent and PageMap.
 */
public final class PageSpec
{
    /**
     * A page spec for a not present page.
     */
    public static final PageSpec NOT_PRESENT = new PageSpec(PageContents.NOT_PRESENT, PageMap.NOT_PRESENT); 

    /**
     * A page spec for a page that failed to load.
     */
    public static final PageSpec ERROR = new PageSpec(PageContents.ERROR, PageMap.ERROR);

    public final PageContents contents;
    
    public final PageMap map;
    
    /**
     * Either part may be one of the shared NOT_PRESENT or ERROR constants rather than real data.
     */
    public PageSpec(final PageContents contents, final PageMap map)
    {
        this.contents = contents;
        this.map = map;
    }
}
