/*
 * Holds a teletext screen whose character and attribute arrays are laid out 40 cells per row, and
 * turns it either into a bitmap or into searchable text. Rendering reads the font choice from the
 * app configuration under the font handler's lock, falls back to the default font when the chosen
 * one is missing or fails to load, then has the font draw the clipped cells and maps the clip back
 * to pixel coordinates. Text extraction walks the clip rectangle row by row and merges the rows
 * into one cleaned run of sentences.
 */
package app.teletext.page;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.widget.Toast;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextApplication;

import java.util.ArrayList;

import graphics.BitmapResult;
import app.teletext.FontHandler;
import app.teletext.FontSource;
import options.BitmapOptions;
import app.settings.AppConfig;
import widget.compat.DebugConfig;
import util.CrashReporter;
import teletext.render.FontBase;
import teletext.render.TeletextScreen;

/**
 * PageContent backed by a teletext screen, rendered with a font.
 * 
 */
public final class TextPage extends PageContents
{
    public final TeletextScreen source;
    
    public TextPage(TeletextScreen source, Rect size, Rect insets, Rect clip)
    {
        super(size, insets, clip);
        this.source = source;

        if (DebugConfig.BUILD_DEBUG)
        {
            // Dump the 25x40 screen as character:attribute pairs
            for (int row = 0; row < 25; row++)
            {
                final StringBuilder builder = new StringBuilder(String.format("%02d ", row));
                for (int column = 0; column < 40; column++)
                {
                    final int index = row * 40 + column;
                    builder.append(String.format("%04X:%02X ", (short) source.chars[index], source.attrs[index]));
                }
                Log.v("PAGE>", builder.toString());
            }
        }
    }

    @Override
    public final String toText()
    {
        final ArrayList<String> lines = new ArrayList<>();
        // The clip is in cell units, so row times 40 plus column indexes both arrays.
        for (int top = clip.top; top < clip.bottom; top++)
        {
            final StringBuilder builder = new StringBuilder(1025);
            for (int left = clip.left; left < clip.right; left++)
            {
                // A cell below one whose attribute has bit 8 set is blanked
                if (top > 0 && (source.attrs[(top - 1) * 40 + left] & 8) != 0)
                {
                    builder.append(' ');
                }
                else
                {
                    final char c = source.chars[top * 40 + left];
                    // Characters in the U+E000..U+E07F range are left out
                    if (c < '\ue000' || c >= '\ue080')
                        builder.append(c);
                }
            }
            lines.add(builder.toString());
        }

        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < lines.size(); i++)
        {
            // Non-breaking spaces become plain spaces before trimming, so a row made only of them
            // counts as empty.
            final String line = lines.get(i).replace('\u00a0', ' ').trim();
            // A last line of the form "NNN ... NNN" is skipped
            if (i != lines.size() - 1 || !line.matches("^\\d{3} .*? \\d{3}$"))
            {
                // An empty row ends a sentence: one period is added unless the text already ends
                // in one, and nothing is added before any text exists.
                if (line.length() == 0)
                {
                    if (buffer.length() > 0 && buffer.charAt(buffer.length() - 1) != '.')
                        buffer.append('.');
                }
                else
                {
                    // Removes runs of two or more dots and lone dots between spaces, collapses
                    // whitespace, and drops arrow marks; e.g. "Sport .... 302 ->" becomes "Sport
                    // 302 " with a trailing space.
                    final String cleaned = line.replaceAll("\\.{2,}", "").replaceAll("\\s\\.\\s", " ").replaceAll("\\s+", " ")
                            .replaceAll("<{2,}|>{2,}|<-|->", "");
                    if (buffer.length() > 0)
                    {
                        // Join hyphenated words, else separate with a space
                        if (buffer.charAt(buffer.length() - 1) == '-')
                            buffer.deleteCharAt(buffer.length() - 1);
                        else
                            buffer.append(' ');
                    }
                    buffer.append(cleaned);
                }
            }
        }
        return buffer.toString();
    }

    @Override
    public final BitmapResult render(final Rect backgroundClip, final float scaleX, final float scaleY, final FontHandler fontHandler, final BitmapOptions bitmapOptions)
    {
        FontBase font;
        // Lookup and any settings reset run under the handler lock, so only one thread at a time
        // reads or rewrites the font configuration.
        synchronized (fontHandler)
        {
            final TeletextApplication application = (TeletextApplication) fontHandler.context;
            final AppConfig config = application.config;
            final String fontName = (String) config.displayFontFace.value;
            final boolean bold = (Boolean) config.displayFontBold.value;
            font = null;
            FontSource fontSource;
            if (bold)
                fontSource = fontHandler.boldFonts.get(fontName);
            else
                fontSource = null;
            // A font with no bold variant falls back to its normal variant of the same name.
            if (fontSource == null)
                fontSource = fontHandler.normalFonts.get(fontName);
            // The name is in neither font map; the settings are rewritten to the default non-bold
            // font and saved, so later renders find it.
            if (fontSource == null)
            {
                // Font not found: fall back to the default one and reset the settings
                Toast.makeText(fontHandler.context, R.string.font_not_found, Toast.LENGTH_SHORT).show();
                fontSource = fontHandler.defaultFont;
                config.displayFontFace.setValue(FontHandler.DEFAULT_FONT);
                config.displayFontBold.setValue(Boolean.FALSE);
                config.save(false);
            }
            try
            {
                // A null renderer from the chosen source also falls back to the default font.
                final FontBase loaded = fontSource.createRenderer(fontHandler.context, scaleX, scaleY);
                font = loaded == null
                        ? fontHandler.defaultFont.createRenderer(fontHandler.context, scaleX, scaleY)
                        : loaded;
            }
            catch (Exception e)
            {
                if (DebugConfig.BUILD_DEBUG)
                    Log.e("FontHandler", "Unable to load font", e);
                else
                    CrashReporter.report(e);
                try
                {
                    font = fontHandler.defaultFont.createRenderer(fontHandler.context, scaleX, scaleY);
                }
                catch (Exception ignored)
                {
                }
            }
        }

        final Bitmap.Config bitmapConfig = bitmapOptions.bitmapConfig;
        final Integer backgroundColor = bitmapOptions.backgroundColor;
        final int margin = bitmapOptions.margin;
        final long startTime = System.currentTimeMillis();
        final Bitmap bitmap = font.renderBitmap(backgroundClip, source.chars, source.attrs, bitmapConfig, backgroundColor, margin);
        if (DebugConfig.BUILD_DEBUG)
            Log.d("TextPage", "Time to draw page: " + (System.currentTimeMillis() - startTime) + " ms");

        final float cellWidth = font.getCharWidth();
        final float cellHeight = font.getCharHeight();
        // Page size in pixels is the page's cell size times the font's cell size, rounded up; e.g.
        // 40x25 cells with 12x20-pixel cells gives 480x500.
        final Rect pageSize = new Rect(0, 0, (int) Math.ceil(size.width() * cellWidth), (int) Math.ceil(size.height() * cellHeight));
        final Rect clipRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The clip starts at the first clipped cell in pixels, shifted left by the margin drawn
        // into the bitmap; e.g. clip left 2, cell width 12 and margin 4 give an x offset of 20.
        clipRect.offset((int) (cellWidth * backgroundClip.left) - bitmapOptions.margin, (int) (cellHeight * backgroundClip.top));
        return new BitmapResult(bitmap, pageSize, clipRect);
    }

    @Override
    public final BitmapResult renderFit(Rect backgroundClip, Rect displayRect, final FontHandler fontHandler, final BitmapOptions bitmapOptions)
    {
        // The horizontal scale leaves room for a margin on each side and the vertical one does
        // not; e.g. a 500-pixel display, margin 10 and a 40-cell clip give (500-20)/40 = 12.
        return render(backgroundClip, (float) (displayRect.width() - bitmapOptions.margin * 2) / backgroundClip.width(), (float) displayRect.height() / backgroundClip.height(), fontHandler, bitmapOptions);
    }
    
    @Override
    public final String toString()
    {
        return "Textual page";
    }
}
