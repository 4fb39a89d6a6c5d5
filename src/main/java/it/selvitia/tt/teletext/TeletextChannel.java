/*
 * Describes one teletext channel: its identity (number, network, provider), names, language,
 * channel type, start page, subpage range, aliases, map areas and the PageSource class that serves
 * it. The three shorter constructors fill in defaults and delegate to the full one. Channels sort
 * by network order, then sort index, then name ignoring case, and equality and hashing follow that
 * ordering.
 */
package it.selvitia.tt.teletext;

import java.util.Arrays;
import java.util.List;

import app.teletext.page.Provider;
import app.teletext.page.NamedPage;
import app.teletext.page.PageKey;
import app.teletext.page.PageNumber;
import app.teletext.page.PageSource;

/**
 * A description of a teletext channel.
 */
public final class TeletextChannel implements Comparable<TeletextChannel> {

	public enum ChannelType {
		IMAGE_MAP_SPEECH_TEXT,
		IMAGE_MAP_SPEECH,
		IMAGE_MAP,
		IMAGE_ONLY
	}

	public final int number;
	public final PageKey network;
	public final int sortIndex;
	public final Provider source;
	public final String name;
	public final String displayName;
	public final Language language;
	public final ChannelType channelType;
	/**
	 * Null when no map areas were passed; otherwise a fixed-size list backed by the given array,
	 * via Arrays.asList.
	 */
	public final List<NamedPage> mapAreas;
	/**
	 * Null for channels built with the constructor that takes no alias; getFirstAlias relies on
	 * that.
	 */
	public final String[] aliases;
	public final int startPage;
	public final int minSubpage;
	public final int maxSubpage;
	public final Class<? extends PageSource> handlerClass;

	/**
	 * Defaults: IMAGE_MAP channel type, start page 100 and no map areas.
	 */
	public TeletextChannel(int number, PageKey network, int sortIndex, Provider source,
			Language language,
			String name, String displayName,
			int minSubpage, int maxSubpage,
			String[] aliases, Class<? extends PageSource> handlerClass) {

		this(number, network, sortIndex, source, language, ChannelType.IMAGE_MAP, name, displayName,
				100, minSubpage, maxSubpage, null, aliases, handlerClass);
	}

	/**
	 * Defaults: start page 100, minimum subpage 0, no map areas and null aliases.
	 */
	public TeletextChannel(int number, PageKey network, int sortIndex, Provider source,
			Language language, ChannelType channelType,
			String name, String displayName,
			int maxSubpage, Class<? extends PageSource> handlerClass) {

		this(number, network, sortIndex, source, language, channelType, name, displayName,
				100, 0, maxSubpage, null, null, handlerClass);
	}

	/**
	 * Wraps the single alias in a one-element array, so getFirstAlias returns it; a null alias
	 * still gives that array, holding null.
	 */
	public TeletextChannel(int number, PageKey network, int sortIndex, Provider source,
			Language language, ChannelType channelType,
			String name, String displayName,
			int startPage, int minSubpage, int maxSubpage,
			String alias, Class<? extends PageSource> handlerClass) {

		this(number, network, sortIndex, source, language, channelType, name, displayName,
				startPage, minSubpage, maxSubpage, null, new String[] { alias }, handlerClass);
	}

	public TeletextChannel(int number, PageKey network, int sortIndex, Provider source,
			Language language, ChannelType channelType,
			String name, String displayName,
			int startPage, int minSubpage, int maxSubpage,
			NamedPage[] mapAreas, String[] aliases,
			Class<? extends PageSource> handlerClass) {

		this.number = number;
		this.network = network;
		this.sortIndex = sortIndex;
		this.source = source;
		this.name = name;
		this.displayName = displayName;
		this.language = language;
		this.channelType = channelType;
		this.aliases = aliases;
		this.startPage = startPage;
		this.minSubpage = minSubpage;
		this.maxSubpage = maxSubpage;
		this.mapAreas = mapAreas != null ? Arrays.asList(mapAreas) : null;
		this.handlerClass = handlerClass;
	}

	/**
	 * The entry address is the start page at subpage 1, so start page 100 gives PageNumber(100,
	 * 1).
	 */
	public PageNumber getPageAddress() {
		return new PageNumber(startPage, 1);
	}

	public String getFirstAlias() {
		if (aliases == null)
			return null;
		// An empty alias array makes this throw ArrayIndexOutOfBoundsException.
		return aliases[0];
	}

	public String getQualifiedName() {
		// Prefers the provider's short name: with shortName "A" and name "news" this gives
		// "A/news"; without a short name, the provider's full name is used.
		return ((source.shortName != null ? source.shortName : source.name) + "/" + name);
	}

	public String getDisplayName() {
		return (displayName != null ? displayName : name);
	}

	@Override
	public int compareTo(TeletextChannel c) {
		// Ties on both network order and sort index fall back to the name ignoring case, so "News"
		// and "news" compare equal.
		int d = network.order - c.network.order;
		if (d != 0)
			return d;
		
		if (sortIndex != c.sortIndex)
			return (sortIndex - c.sortIndex);
		return name.compareToIgnoreCase(c.name);
	}

	@Override
	public boolean equals(Object o) {
		// Equality follows compareTo, so hashCode uses the network and sort index it compares.
		return ((o instanceof TeletextChannel) && compareTo((TeletextChannel) o) == 0);
	}

	@Override
	public int hashCode() {
		// The name is left out, so channels that are equal under compareTo always hash alike.
		return 31 * network.order + sortIndex;
	}

	@Override
	public String toString() {
		return getQualifiedName();
	}
}
