/*
 * Holds one character and the per-row bit pattern that identifies it.
 */
package ocr;

public final class Glyph {
	public final char character;
	public final int[] pattern;

	public Glyph(final char character, final int[] pattern) {
		this.character = character;
		this.pattern = pattern;
	}
}
