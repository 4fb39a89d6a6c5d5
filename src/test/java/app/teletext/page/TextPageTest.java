/*
 * Renders TextPage screens with the font named in the application config, through the app's
 * FontHandler, and checks sizes and pixel colours. The colour indices used are 0 black, 1 red, 2
 * green, 4 blue and 7 white, as the pixel assertions show. brightPixels measures how much text was
 * drawn in an area. The last test reads a page back with toText.
 */
package app.teletext.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import app.teletext.FontHandler;
import graphics.BitmapResult;
import it.selvitia.tt.TeletextApplication;
import options.BitmapOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import teletext.render.TeletextScreen;

/** A text page drawn with the font chosen in the settings, and read out as text for speech and sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPageTest
{
    private static final Rect WHOLE = new Rect(0, 0, 40, 25);

    /**
     * Arguments are column, row, text, foreground, background and double height. Row 1 has a blue
     * background, row 2 holds two red mosaic cells, row 3 is "Hello World", and rows 5 and 24 are
     * double height.
     */
    private static TextPage page()
    {
        TeletextScreen screen = new TeletextScreen();
        screen.writeString(0, 1, "     ", (byte) 7, (byte) 4, false);
        screen.writeChar(0, 2, '\ue03f', (byte) 1, (byte) 0, false, false);
        screen.writeChar(1, 2, '\ue03f', (byte) 1, (byte) 0, false, true);
        screen.writeString(0, 3, "Hello World", (byte) 7, (byte) 0, false);
        // Row 6 gets a red background before row 5 is written double height in green; the green
        // found at y=130 shows that row 5's lower half covers row 6.
        screen.writeString(0, 6, "  ", (byte) 7, (byte) 1, false);
        screen.writeString(0, 5, "  ", (byte) 7, (byte) 2, true);
        screen.writeString(0, 24, "Ende", (byte) 7, (byte) 0, true);
        return new TextPage(screen, WHOLE, WHOLE, WHOLE);
    }

    /**
     * Writes the font and bold choice into the config before every render, so each call picks up
     * the font under test.
     */
    private static BitmapResult render(String font, boolean bold, float cellWidth, float cellHeight, BitmapOptions options)
    {
        TeletextApplication app = (TeletextApplication) RuntimeEnvironment.getApplication();
        app.config.displayFontFace.setValue(font);
        app.config.displayFontBold.setValue(bold);
        return page().render(WHOLE, cellWidth, cellHeight, app.fontHandler, options);
    }

    /**
     * Counts pixels with red above 128. White text passes this test, so on a black background the
     * count measures how much glyph is drawn.
     */
    private static int brightPixels(Bitmap bitmap, Rect area)
    {
        int count = 0;
        for (int y = area.top; y < area.bottom; y++)
            for (int x = area.left; x < area.right; x++)
                if (Color.red(bitmap.getPixel(x, y)) > 128)
                    count++;
        return count;
    }

    @Test
    public void theDefaultFontDrawsCellsWithTheirColoursAndTheChosenBackgroundForBlack()
    {
        // Cells of 10×20 give 400×500 pixels. (25,30) is column 2 of row 1, with a blue
        // background. (5,41) and (12,43) fall on the red mosaics, but (15,43) is black. The bottom
        // corner stays black because no background colour is set.
        Bitmap bitmap = render(FontHandler.DEFAULT_FONT, false, 10, 20, new BitmapOptions(0, Bitmap.Config.ARGB_8888, null)).bitmap;
        assertEquals(400, bitmap.getWidth());
        assertEquals(500, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(25, 30));
        assertEquals(Color.RED, bitmap.getPixel(5, 41));
        assertEquals(Color.RED, bitmap.getPixel(12, 43));
        assertEquals(Color.BLACK, bitmap.getPixel(15, 43));
        assertEquals(Color.GREEN, bitmap.getPixel(5, 130));
        assertEquals(Color.BLACK, bitmap.getPixel(395, 495));
        // Row 3, at y 60 to 80 in the first five columns, holds "Hello", so glyph pixels must be
        // present there.
        assertTrue(brightPixels(bitmap, new Rect(0, 60, 50, 80)) > 20);

        // With GRAY as the background, the black corner turns grey while coloured cells keep their
        // colour.
        Bitmap grey = render(FontHandler.DEFAULT_FONT, false, 10, 20, new BitmapOptions(0, null, Color.GRAY)).bitmap;
        assertEquals(Color.GRAY, grey.getPixel(395, 495));
        assertEquals(Color.BLUE, grey.getPixel(25, 30));
    }

    @Test
    public void renderFitScalesThePageToTheDisplayLessTheMarginsWhichTakeTheEdgeColour()
    {
        TeletextApplication app = (TeletextApplication) RuntimeEnvironment.getApplication();
        // The clip covers rows 1 to 24, and the display is 1000×480 with 20 margins. The 960 px
        // left after the side margins give 24 px cells; 480 px for 24 rows give 20 px rows.
        // originRect is therefore 960×500, and the crop spans x −20 to 980 and y 20 to 500.
        BitmapResult result = page().renderFit(new Rect(0, 1, 40, 25), new Rect(0, 0, 1000, 480), app.fontHandler, new BitmapOptions(20, Bitmap.Config.ARGB_8888, null));
        assertEquals(1000, result.bitmap.getWidth());
        assertEquals(480, result.bitmap.getHeight());
        assertEquals(new Rect(-20, 20, 980, 500), result.croppedRect);
        assertEquals(new Rect(0, 0, 960, 500), result.originRect);
        // (5,10) lies in the left margin at the height of row 1, and it takes that row's blue edge
        // colour.
        assertEquals(Color.BLUE, result.bitmap.getPixel(5, 10));
    }

    @Test
    public void theBitmapFontDrawsAtTheLargestGlyphSizeThatFitsEvenWhenBoldIsChosen()
    {
        // 16×20 cells are asked for but the result is 600×450, that is 15×18 cells, the largest
        // glyph size that fits, even with bold on. (20,25) is blue row 1, and the "H" sits at y 54
        // to 72 within the first 15 pixels.
        Bitmap bitmap = render("#BITMAP", true, 16, 20, new BitmapOptions(0, Bitmap.Config.ARGB_8888, null)).bitmap;
        assertEquals(600, bitmap.getWidth());
        assertEquals(450, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(20, 25));
        assertTrue(brightPixels(bitmap, new Rect(0, 54, 15, 72)) > 20);
    }

    @Test
    public void resourceFontIsDrawnBolderWhenBoldIsChosen()
    {
        // Row 3 across the 11 characters of "Hello World"; bold must light more than 15% more
        // pixels than regular.
        Rect text = new Rect(0, 60, 110, 80);
        int normal = brightPixels(render("Roboto Mono", false, 10, 20, new BitmapOptions(0, Bitmap.Config.ARGB_8888, null)).bitmap, text);
        int bold = brightPixels(render("Roboto Mono", true, 10, 20, new BitmapOptions(0, Bitmap.Config.ARGB_8888, null)).bitmap, text);
        assertTrue(normal > 50);
        assertTrue(normal + " < " + bold, bold > normal * 1.15);
    }

    @Test
    public void anUnknownFontFallsBackToTheDefaultAndResetsTheSetting()
    {
        // An unknown face renders at the default font's 400 px width, and the config is reset to
        // DEFAULT_FONT with bold off.
        Bitmap bitmap = render("Comic Sans", true, 10, 20, new BitmapOptions(0, Bitmap.Config.ARGB_8888, null)).bitmap;
        TeletextApplication app = (TeletextApplication) RuntimeEnvironment.getApplication();
        assertEquals(400, bitmap.getWidth());
        assertEquals(FontHandler.DEFAULT_FONT, app.config.displayFontFace.value);
        assertEquals(Boolean.FALSE, app.config.displayFontBold.value);
    }

    @Test
    public void toTextJoinsTheLinesIntoSentencesWithoutLeadersMosaicsArrowsOrTheLowerHalfOfDoubleHeight()
    {
        TeletextScreen screen = new TeletextScreen();
        // Row 0 lies outside the text rect (0,1,40,24). The expected text drops the "......."
        // leader, joins "Wetter-" with "bericht", and ends each sentence with a period. It also
        // leaves out "xxxxx", which sits under the double-height "GROSS", as well as the mosaics,
        // the "<<" arrows and the row 23 line "100 Index 200".
        screen.writeString(0, 0, "P100 ZDF 13.12.", (byte) 7, (byte) 0, false);
        screen.writeString(0, 1, "Nachrichten ....... 101", (byte) 7, (byte) 0, false);
        screen.writeString(0, 2, "Wetter-", (byte) 7, (byte) 0, false);
        screen.writeString(0, 3, "bericht", (byte) 7, (byte) 0, false);
        screen.writeString(0, 5, "GROSS", (byte) 7, (byte) 0, true);
        screen.writeString(0, 6, "xxxxx", (byte) 7, (byte) 0, false);
        screen.writeString(0, 7, "\ue03f\ue03f Ende<<", (byte) 7, (byte) 0, false);
        screen.writeString(0, 23, "100 Index 200", (byte) 7, (byte) 0, false);
        TextPage page = new TextPage(screen, WHOLE, WHOLE, new Rect(0, 1, 40, 24));
        assertEquals("Nachrichten 101 Wetterbericht. GROSS. Ende.", page.toText());
    }
}
