/*
 * Renders an ImagePage built from an in-memory 80×48 PNG. The page's rects are given in 40×24 grid
 * cells, so every cell is 2×2 image pixels. The tests check that a clip is scaled into bitmap
 * pixels and cropped, and that black pixels take the background colour from BitmapOptions when one
 * is set. Native graphics mode makes the PNG encode and decode use real pixel data.
 */
package app.teletext.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import graphics.BitmapResult;
import java.io.ByteArrayOutputStream;
import options.BitmapOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** An image page is decoded, cropped to its clip in bitmap pixels and has black turned into the chosen background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePageTest
{
    private static ImagePage page()
    {
        // Four distinct pixels make both the crop offset and the recolouring visible: red at the
        // origin, green at (2,2), white in the far corner, and black everywhere else.
        Bitmap bitmap = Bitmap.createBitmap(80, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(2, 2, Color.GREEN);
        bitmap.setPixel(79, 47, Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Each of the three rects covers the 40×24 cell grid, with different top-left offsets.
        return new ImagePage("image/png", png.toByteArray(), new Rect(0, 0, 40, 24), new Rect(1, 0, 40, 24), new Rect(1, 1, 40, 24));
    }

    @Test
    public void renderCropsTheClipScaledToTheImageAndRecoloursBlack()
    {
        // The clip (1,1,40,24) in cells times 2 gives croppedRect (2,2,80,48): a 78×46 bitmap in
        // which green from (2,2) moves to (0,0), white from (79,47) to (77,45), and black at
        // (10,10) becomes GRAY.
        BitmapResult result = page().render(new Rect(1, 1, 40, 24), 1, 1, null, new BitmapOptions(0, null, Color.GRAY));
        assertEquals(new Rect(0, 0, 80, 48), result.originRect);
        assertEquals(new Rect(2, 2, 80, 48), result.croppedRect);
        assertEquals(78, result.bitmap.getWidth());
        assertEquals(46, result.bitmap.getHeight());
        assertEquals(Color.GREEN, result.bitmap.getPixel(0, 0));
        assertEquals(Color.GRAY, result.bitmap.getPixel(10, 10));
        assertEquals(Color.WHITE, result.bitmap.getPixel(77, 45));

        // With a null background colour nothing is recoloured, so black stays black and the red
        // origin pixel survives.
        BitmapResult plain = page().renderFit(new Rect(0, 0, 40, 24), new Rect(0, 0, 1000, 600), null, new BitmapOptions(0, null, null));
        assertEquals(Color.RED, plain.bitmap.getPixel(0, 0));
        assertEquals(Color.BLACK, plain.bitmap.getPixel(10, 10));
    }

    @Test
    public void anUndecodableImageRendersAsNothing()
    {
        // Three bytes are no image, so render returns null whether or not a background colour is
        // requested.
        ImagePage broken = new ImagePage("image/gif", new byte[] { 1, 2, 3 }, new Rect(0, 0, 40, 24), new Rect(0, 0, 40, 24), new Rect(0, 0, 40, 24));
        assertNull(broken.render(new Rect(0, 0, 40, 24), 1, 1, null, new BitmapOptions(0, null, null)));
        assertNull(broken.render(new Rect(0, 0, 40, 24), 1, 1, null, new BitmapOptions(0, null, Color.GRAY)));
    }
}
