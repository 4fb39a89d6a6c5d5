/*
 * Turns a fetch request into page and map loads by masking the request's action bits with the bits
 * its thread may serve. Bit 1 loads contents and bit 4 loads the map, each only when the request
 * does not already carry that part from the cache.
 */
package app.teletext.page;

public abstract class RequestHandler extends PageSource {

    public abstract void loadPage(HttpClient client, PageNumber pageNumber);
    public abstract void loadMap(HttpClient client, PageNumber pageNumber);

    @Override
    public final void handleRequest(HttpClient client, FetchRequest request) {
        int actionMask = request.actionMask;
        int threadMask = request.threadMask;
        PageNumber pageNumber = request.pageNumber;

        // Bit 1 requests the page contents
        if ((actionMask & threadMask & 1) != 0 &&
                request.contents == null)
            loadPage(client, pageNumber);

        // Bit 4 requests the page map
        if ((actionMask & threadMask & 4) != 0 &&
                request.mapArea == null)
            loadMap(client, pageNumber);
    }
}
