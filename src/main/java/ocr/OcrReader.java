/*
 * Turns a rectangle of character cells in a bitmap into characters by matching each cell's
 * dominant-colour bit pattern against a glyph table. It then scans the rows for digit runs that
 * PageParser accepts as page numbers. recognize first checks that the bitmap divides evenly into
 * charRect's cell grid and that the glyph height matches, returning PageMap.ERROR otherwise. The
 * recognized characters stay in a local array, and the result carries one MapArea per page number
 * found, with its pixel rectangle.
 */
package ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import app.teletext.page.MapArea;
import app.teletext.page.PageMap;
import app.teletext.page.PageNumber;
import app.teletext.page.PageParser;

import java.util.ArrayList;
import java.util.Arrays;

import widget.compat.DebugConfig;

public final class OcrReader {
	// the eight colours as they look after masking a pixel with 0x808080, indexed by colour code
	public static final int[] colorMasks = {0, 8388608, 32768, 8421376, 128, 8388736, 32896, 8421504};
    
	public final Glyph[] glyphs;
	
	public OcrReader(final Glyph[] glyphs) {
		this.glyphs = glyphs;
	}
	
	public final PageMap recognize(final Bitmap bitmap, final Rect charRect, final Rect rect) {

		// cW and cH are pixels per cell; a 480x250 bitmap with a 40x25 charRect gives 12 and 10,
		// and any fractional result rejects the bitmap because cells could not be cut on pixel
		// boundaries.
		final float cW = (float)bitmap.getWidth()/charRect.width();
		final float cH = (float)bitmap.getHeight()/charRect.height();
		final int charW = (int)cW;
		final int charH = (int)cH;
		if ((charW != cW) || (charH != cH)) {
			if (DebugConfig.isDebug) {
				Log.w("OCR", "Unable to perform OCR. Non integer character size: charW=" + cW + ", charH=" + cH);
			}
			return PageMap.ERROR;
		}
		// Only the first glyph's row count is checked, so every glyph in the table must have exactly
		// charH rows.
		if (charH != glyphs[0].pattern.length) {
			if (DebugConfig.isDebug) {
				Log.w("OCR", "Unable to perform OCR. Font height not matching: cH=" + charH + ", font.cH=" + glyphs[0].pattern.length);
			}
			return PageMap.ERROR;
		}
		
		// rect is given in cells, so it is scaled to pixels; with 12x10 cells, rect (0,1,40,2)
		// becomes (0,10,480,20), a single text row.
		final Rect region = new Rect(rect.left*charW, rect.top*charH, rect.right*charW, rect.bottom*charH);
		if (DebugConfig.isDebug) {
			Log.d("OCR", "Parsing bitmap with rect:" + region + ", cw:" + charW + ", ch:" + charH);
		}
		
		final int w = region.width();
		final int h = region.height();
		
		// These equal rect's width and height in cells, since region was built from whole cells.
		final int cols = w/charW;
		final int rows = h/charH;

		final char[] cellChars = new char[cols*rows];
		final int[] pixels = new int[w*h];
		// Copies only the region with stride w, so region pixel (px,py) sits at pixels[py*w+px].
		bitmap.getPixels(pixels, 0, w, region.left, region.top, w, h);

		// Colour c's row j is stored at c*charH+j; both arrays are reused for every cell, which is
		// why they are cleared at the start of each one.
		final int[] bitPlanes = new int[charH*8];
		final int[] colorCounts = new int[8];
		int offset,pixelColor,columnBit;
		
		for (int y = 0; y < rows; y++) {
			final int subY = y*charH;
			for (int x = 0; x < cols; x++) {
				final int subX = x*charW;
				Arrays.fill(bitPlanes, 0);
				Arrays.fill(colorCounts, 0);
				// one bit plane per colour for this character cell, plus a pixel count per colour
				for (int j = 0; j < charH; j++) {
					offset = (subY+j)*w+subX;
					for (int i = 0; i < charW; i++) {
						// Keeping only the top bit of each colour channel, and dropping alpha,
						// reduces the pixel to a value that can be compared with colorMasks.
						pixelColor = pixels[offset+i] & 0x00808080;
						for (int c = 0; c < 8; c++) {
							if (pixelColor == colorMasks[c]) {
								// Bit i stands for column i counted from the left, so a glyph
								// pattern matches only if it uses the same bit order, and charW
								// cannot exceed the 32 bits of an int.
								columnBit = 1 << i;
								bitPlanes[c*charH+j] |= columnBit;
								colorCounts[c]++;
								break;
							}
						}
					}
				}
				// the most frequent colour's bit plane is compared with the glyphs
				int code = 0;
				int maxCount = 0;
				// The strict comparison lets ties go to the lower colour code, and a cell with no
				// counted pixels keeps code 0.
				for (int c = 0; c < 8; c++) {
					if (colorCounts[c] > maxCount) {
						maxCount = colorCounts[c];
						code = c;
					}
				}

				if (DebugConfig.isDebug && ((x == -1) || (y == -1))) {
					Log.d("OCR", "x:" + x + ", y:" + y + ", c:"+ code);
					String logstring = "";
					for (int j = 0; j < charH; j++) {
						int bit = code*charH + j;
						Log.d("OCR", String.format("%16s", Integer.toBinaryString(bitPlanes[bit])).replace(' ', '0'));
						logstring = logstring + bitPlanes[bit] + ",";
					}
					Log.d("OCR", logstring);
				}
				// A glyph matches only when all charH rows are identical; the first match wins,
				// and a cell matching no glyph stays '\0', which the scan below treats as a
				// non-digit.
				offset = code*charH;
				for (final Glyph glyph : glyphs) {
					int xor = 0;
					for (int ch = 0; ch < charH; ch++) {
						xor |= bitPlanes[offset+ch] ^ glyph.pattern[ch];
					}
					if (xor == 0) {
						cellChars[y*cols+x] = glyph.character;
						break;
					}
				}
			}
		}
		
		// These repeat cols and rows.
		final int width = region.width()/charW;
		final int height = region.height()/charH;
		
		final ArrayList<MapArea> mapAreas = new ArrayList<>();
		StringBuilder pageString = new StringBuilder();
		for (int row = 0; row < height; row++) {
			final int subIndex =  row*width;
			for (int col = 0; col <= width; col++) {
				boolean isNumber = false;
				// pad to width + 1 columns, to recognize 
				// a number stopping with the end of a row
				if (col < width) {
					char curChar = cellChars[subIndex+col];
					isNumber = (curChar >= '0') && (curChar <= '9');
					if (isNumber) {
						pageString.append(curChar);
					}
				}
				
				// Any non-digit, including the padding column, ends the current run, which is
				// passed to PageParser and then discarded whether it parsed or not.
				if (!isNumber) {
					PageNumber pageNumber = PageParser.parsePageNumber(pageString.toString());
					if (pageNumber != null) {
						// The area spans the three cells just left of col; for digits in columns 5
						// to 7 of row 2 with 12x10 cells, col is 8 and the area is (60,20)-(96,30)
						// before the offset.
						final Rect area = new Rect((col-3)*charW, row*charH, col*charW, (row+1)*charH);
						// Cells were counted from the region, so shift back to bitmap pixels.
						area.offset(region.left, region.top);
						MapArea mapArea = new MapArea(area, pageNumber);
						mapAreas.add(mapArea);
					}
					pageString = new StringBuilder();
				}
			}
		}
		return new PageMap(null, mapAreas, null);
	}

}
