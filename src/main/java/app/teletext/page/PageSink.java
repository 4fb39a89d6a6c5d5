package app.teletext.page;

/**
 * Callback interface for storing page data.
 *
 */
public interface PageSink
{
    /**
     * Implementations receive a page's contents and its map through separate calls, so either may
     * arrive without the other.
     */
    void storeContents(PageNumber pageNumber, PageContents contents);
    
    void storeMap(PageNumber pageNumber, PageMap mapArea);
}
