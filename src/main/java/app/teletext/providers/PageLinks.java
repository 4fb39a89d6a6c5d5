package app.teletext.providers;

import java.util.ArrayList;

/**
 * Holds a name and a list of link strings, starting empty.
 */
public final class PageLinks {
	public final String name;
	public final ArrayList<LabeledCode> items = new ArrayList<>();

	public PageLinks(String name) {
		this.name = name;
	}
}
