package app.teletext.page;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import graphics.BitmapResult;
import app.teletext.FontHandler;
import options.BitmapOptions;

/**
 * PageContent backed by an image.
 */
public class ImagePage extends PageContents
{
    public final String mimeType;
    
    public final byte[] data;
    
    public ImagePage(final String mimeType, final byte[] data, Rect size, Rect insets, Rect clip)
    {
        super(size, insets, clip);
        this.mimeType = mimeType;
        this.data = data;
    }

    @Override
    public final BitmapResult render(final Rect backgroundClip, final float scaleX, final float scaleY, final FontHandler fontHandler, final BitmapOptions bitmapOptions)
    {
        return cropBitmap(decode(bitmapOptions), backgroundClip);
    }

    /**
     * Renders the image cropped to the clip rectangle.
     * 
     * @param backgroundClip Clip rectangle
     * @param displaySize Size of the display on which the image is to be drawn.
     */
    @Override
    public final BitmapResult renderFit(final Rect backgroundClip, final Rect displaySize, final FontHandler fontHandler, final BitmapOptions bitmapOptions)
    {
        return cropBitmap(decode(bitmapOptions), backgroundClip);
    }

    /**
     * Decodes the image into a bitmap.
     * 
     * @param bitmapOptions the options for the generated bitmap
     * @return the generated bitmap
     */
    public final Bitmap decode(final BitmapOptions bitmapOptions)
    {
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        if (bitmapOptions.bitmapConfig != null)
            opts.inPreferredConfig = bitmapOptions.bitmapConfig;
        
        // decodeByteArray returns null on undecodable data; the null skips the recolouring and
        // reaches cropBitmap.
        Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (decoded != null && bitmapOptions.backgroundColor != null)
        {
            // Replace black by a specific color
            int w = decoded.getWidth();
            int h = decoded.getHeight();
            int pixels[] = new int[w * h];
            decoded.getPixels(pixels, 0, w, 0, 0, w, h);
            // The pixels are already copied out, so the source bitmap can be freed before the new
            // one is built.
            decoded.recycle();
            
            Integer replacement = bitmapOptions.backgroundColor;
            for (int i = 0; i < pixels.length; i++)
                if (pixels[i] == Color.BLACK)
                    pixels[i] = replacement.intValue();
            
            decoded = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            // DENSITY_NONE stops the system from density-scaling the rebuilt bitmap when it is
            // drawn.
            decoded.setDensity(Bitmap.DENSITY_NONE);
        }

        return decoded;
    }

    @Override
    public final String toString()
    {
        return mimeType + ", " + data.length + " bytes";
    }
}
