/*
 * A fixed pair of a text label and an int code.
 */
package app.teletext.providers;

public final class LabeledCode {
	public final String label;
	public final int code;

	public LabeledCode(String label, int code) {
		this.label = label;
		this.code = code;
	}
}
