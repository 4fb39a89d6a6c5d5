package app.teletext.page;

/**
 * A request for a page to be fetched from the provider.
 */
public final class FetchRequest
{
    /**
     * Number of the page to fetch
     */
    public final PageNumber pageNumber;

    /**
     * Actions to perform on the page
     */
    public final int actionMask;
    /**
     * Threads on which to perform the actions
     */
    public final int threadMask;

    /**
     * Contents of the page, or null if it was not fetched yet.
     * 
     */
    public PageContents contents;

    /**
     * The area map in the given page, or null if it was not fetched yet.
     *
     */
    public PageMap mapArea;

    /**
     * Creates a FetchRequest
     * 
     * @param pageNumber the page number
     * @param actionMask the actions to perform on the page
     * @param threadMask the threads to perform the actions on
     * @param contents the page contents
     * @param mapArea the page MAP
     */
    public FetchRequest(final PageNumber pageNumber, final int actionMask, final int threadMask, final PageContents contents, final PageMap mapArea)
    {
        this.pageNumber = pageNumber;
        this.actionMask = actionMask;
        this.threadMask = threadMask;
        this.contents = contents;
        this.mapArea = mapArea;
    }

    /**
     * Creates a FetchRequest
     * 
     * @param pageNumber the page number
     */
    public FetchRequest(final PageNumber pageNumber)
    {
        // The defaults ask for contents only (action bit 1) with thread bit 1.
        this(pageNumber, 1, 1, null, null);
    }

    /**
     * @return <code>true</code> if the request needs contents (action bit 1), <code>false</code> otherwise
     */
    public final boolean needsContents()
    {
        // Already-fetched contents count as satisfied even when the action bit is set.
        return (actionMask & 1) != 0 && contents == null;
    }

    /**
     * @return <code>true</code> if the request needs map (action bit 4), <code>false</code> otherwise
     */
    public final boolean needsMap()
    {
        // The map is requested by bit 4; bit 2 is not tested here.
        return (actionMask & 4) != 0 && mapArea == null;
    }

    /**
     * @return <code>true</code> if the request is bound to the GUI thread (thread bit 4), <code>false</code> otherwise
     */
    public final boolean isOnUiThread()
    {
        return (threadMask & 4) != 0;
    }

    /**
     * Returns the human-readable representation of an object.
     * 
     * @return the object description
     */
    @Override
    public final String toString()
    {
        return "FetchRequest [pageNumber=" + pageNumber + ", actionMask=" + actionMask + ", threadMask=" + threadMask + ", contents=" + contents + ", mapArea=" + mapArea + "]";
    }
}
