/*
 * Checks OcrReader on a real image page and on bitmaps of the wrong size. The page is fetched
 * through PageParser.fetchImage and its bytes are decoded with BitmapFactory. The bitmap is then
 * recognized with the glyph table for 12-pixel-high cells. The areas of the resulting map must
 * link to pages 101, 200 and 300. NATIVE graphics mode makes Robolectric decode and hold real
 * pixels, which the reader needs.
 */
package ocr;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import app.teletext.page.HttpClient;
import app.teletext.page.ImagePage;
import app.teletext.page.MapArea;
import app.teletext.page.PageContents;
import app.teletext.page.PageMap;
import app.teletext.page.PageParser;
import java.util.HashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.StubServer;

/** Image pages get their link map by OCR, as the SWR provider reads them (40x25 cells of 10x12 pixels). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OcrReaderTest
{
    @BeforeClass
    public static void awaitServer() throws Exception
    {
        StubServer.await();
    }

    @Test
    public void readsThePageNumbersOfAnImagePageAsLinks()
    {
        HttpClient client = new HttpClient(true);
        // The first rect is the 40x25 grid and the other two are smaller areas inside it; the
        // result is cast to ImagePage, so this URL must yield an image page.
        PageContents contents = PageParser.fetchImage(client, "https://wraps.swr.de/videotext/images/bw/100-01.gif",
                new Rect(0, 0, 40, 25), new Rect(1, 0, 40, 25), new Rect(1, 1, 40, 24), null);
        ImagePage page = (ImagePage) contents;
        Bitmap bitmap = BitmapFactory.decodeByteArray(page.data, 0, page.data.length);
        // page.size and page.insets come from the rects given to fetchImage.
        PageMap map = new OcrReader(FontTables.glyphs12).recognize(bitmap, page.size, page.insets);

        Set<Integer> links = new HashSet<>();
        for (MapArea area : map.areas)
            links.add(area.page.getPage());
        // The set is the failure message, so a miss shows which pages were found.
        assertTrue(links.toString(), links.contains(101) && links.contains(200) && links.contains(300));
        client.shutdown();
    }

    @Test
    public void aBitmapNotMadeOfWholeCellsOfTheGlyphHeightGivesAnErrorMap()
    {
        OcrReader reader = new OcrReader(FontTables.glyphs12);
        Rect grid = new Rect(0, 0, 40, 25);
        // 401 pixels is not 40 whole cells of 10 pixels (400), so recognition must return the
        // shared ERROR instance.
        assertSame(PageMap.ERROR, reader.recognize(Bitmap.createBitmap(401, 300, Bitmap.Config.ARGB_8888), grid, grid));
        // 250 pixels gives 25 rows of 10 pixels, not the 12 of this glyph table; the 40x25 grid
        // needs 400x300.
        assertSame(PageMap.ERROR, reader.recognize(Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888), grid, grid));
    }
}
