package app.teletext.providers;

import java.util.ArrayList;

/**
 * Holds a page's file name and its subpages (file name and subpage code), starting empty.
 */
public final class PageLinks {
	public final String name;
	public final ArrayList<LabeledCode> items = new ArrayList<>();

	public PageLinks(String name) {
		this.name = name;
	}
}
