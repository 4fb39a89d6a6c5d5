package app.teletext.page;

import it.selvitia.tt.teletext.Language;
import it.selvitia.tt.teletext.TeletextChannel;

import java.util.Arrays;
import java.util.List;

/**
 * Information about a channel.
 *
 */
public final class ChannelInfo implements Comparable<ChannelInfo>
{
    public final int channelNumber;

    public final PageKey network;
    
    public final int sortIndex;
    
    public final Provider provider;
    
    /**
     * The channel name (eg: BBC One, Deutsches Erstes Fernsehen, and so on)
     */
    public final String name;
    
    /**
     * The channel short name (eg: BBC 1, ARD, and so on)
     */
    public final String shortName;
    
    /**
     * The channel language
     */
    public final Language language;
    
    /**
     * The kind of channel
     */
    public final TeletextChannel.ChannelType channelType;
    
    /**
     * The aliases for the channel
     */
    public final String[] aliases;

    /**
     * The primary page number
     */
    public final int pageNumber;
    
    /**
     * The priority of the channel
     */
    public final int priority;

    /**
     * The variant of the channel
     */
    public final int variant;
    
    /**
     * Any well-know subpages
     */
    public final List<NamedPage> namedPages;
    
    /**
     * The page source class that loads the channel
     */
    public final Class<?> sourceClass;
    
    /**
     * Builds a channel information block.
     * 
     * @param channelNumber the channel number
     * @param network the network of the channel
     * @param sortIndex the index of the channel within the network
     * @param provider the channel provider
     * @param language the channel language
     * @param channelType the channel type
     * @param name the channel name
     * @param shortName the short channel name
     * @param pageNumber the main page number
     * @param priority the channel priority
     * @param variant the channel variant
     * @param alias an alias for the channel
     * @param sourceClass the page source class that loads the channel
     */
    public ChannelInfo(
            final int channelNumber, 
            final PageKey network, 
            final int sortIndex, 
            final Provider provider, 
            final Language language,
            final TeletextChannel.ChannelType channelType, 
            final String name, 
            final String shortName, 
            final int pageNumber,
            final int priority,
            final int variant,
            final String alias,
            final Class<?> sourceClass)
    {
        // With one alias the array always exists, even when the alias itself is null.
        this(channelNumber, network, sortIndex, provider, language, channelType, name, shortName, pageNumber, priority, variant, null, 
                new String[] { alias }, sourceClass);
    }

    /**
     * Builds a channel information block with main page 100.
     * 
     * @param channelNumber the channel number
     * @param network the network of the channel
     * @param sortIndex the index of the channel within the network
     * @param provider the channel provider
     * @param language the channel language
     * @param channelType the channel type
     * @param name the channel name
     * @param shortName the short channel name
     * @param priority the channel priority
     * @param variant the channel variant
     * @param sourceClass the page source class that loads the channel
     */
    public ChannelInfo(
            final int channelNumber, 
            final PageKey network, 
            final int sortIndex, 
            final Provider provider, 
            final Language language,
            final TeletextChannel.ChannelType channelType, 
            final String name, 
            final String shortName, 
            final int priority,
            final int variant,
            final Class<?> sourceClass)
    {
        this(channelNumber, network, sortIndex, provider, language, channelType, name, shortName, 100, priority, variant, null, null, sourceClass);
    }
    
    
    /**
     * Builds a channel information block.
     * 
     * @param channelNumber the channel number
     * @param network the network of the channel
     * @param sortIndex the index of the channel within the network
     * @param provider the channel provider
     * @param language the channel language
     * @param channelType the channel type
     * @param name the channel name
     * @param shortName the short channel name
     * @param pageNumber the main page number
     * @param priority the channel priority
     * @param variant the channel variant
     * @param namedPages any named pages for the channel
     * @param aliases the aliases for the channel
     * @param sourceClass the page source class that loads the channel
     */
    public ChannelInfo(
            final int channelNumber, 
            final PageKey network, 
            final int sortIndex, 
            final Provider provider, 
            final Language language,
            final TeletextChannel.ChannelType channelType, 
            final String name, 
            final String shortName, 
            final int pageNumber, 
            final int priority,
            final int variant,
            final NamedPage[] namedPages,
            final String[] aliases,
            final Class<?> sourceClass)
    {
        super();
        this.channelNumber = channelNumber;
        this.network = network;
        this.sortIndex = sortIndex;
        this.provider = provider;
        this.name = name;
        this.shortName = shortName;
        this.language = language;
        this.channelType = channelType;
        this.aliases = aliases;
        this.pageNumber = pageNumber;
        this.priority = priority;
        this.variant = variant;
        // Arrays.asList wraps the array without copying it, so changes to the caller's array show
        // in the list; the list is fixed-size.
        this.namedPages = (namedPages != null) ? Arrays.asList(namedPages) : null;
        this.sourceClass = sourceClass;
    }

    /**
     * Compares two channels, ordering by network, sort index and name<br>
     * Note: this comparison <strong>imposes</strong> orderings that are inconsistent with equals.
     *
     * @param rhs The other channel
     * 
     * @return the usual comparison operator (<0, 0, >0 for less, equal, greater)
     */
    public final int compareChannels(final ChannelInfo rhs)
    {
        // Subtraction ordering is correct only while the sort values stay far from the int
        // overflow range.
        int cmp = this.network.order - rhs.network.order;
        if (cmp != 0) return cmp;
        
        cmp = this.sortIndex - rhs.sortIndex;
        if (cmp != 0) return cmp;
        
        // Compares names ignoring case, so channels whose names differ only in case compare as
        // equal.
        cmp = this.name.compareToIgnoreCase(rhs.name);
        return cmp;
    }

    /**
     * Returns the first alias
     * @return The first alias, or <code>null</code> if no alias is specified
     */
    public final String firstAlias()
    {
        if (aliases == null)
            return null;
        
        // Throws on an empty aliases array; null gives null.
        return aliases[0];
    }

    /**
     * Returns the "provider/channel name" of the channel
     * 
     * @return A string in the provider/channel name form
     */
    public final String displayName()
    {
        // Needs a non-null provider.
        final String providerName = (provider.shortName != null) ? provider.shortName : provider.name;
        return providerName + "/" + name;
    }

    /**
     * Compares two channels, ordering by network, sort index and name<br>
     * Note: this comparison <strong>imposes</strong> orderings that are inconsistent with equals.
     *
     * @param rhs The other channel
     * 
     * @return the usual comparison operator (<0, 0, >0 for less, equal, greater)
     */
    @Override
    public final int compareTo(final ChannelInfo rhs)
    {
        return compareChannels(rhs);
    }

    /**
     * @return The default page specification for the channel.
     */
    public final PageNumber getDefaultPage()
    {
        return new PageNumber(pageNumber, 1);
    }

    /**
     * @return the short name, or the name if no short name is set.
     */
    public final String getTitle()
    {
        return shortName == null ? name : shortName;
    }

    @Override
    public final boolean equals(final Object o)
    {
        // Equality follows compareChannels, so hashCode uses the network and sort index it
        // compares.
        return (o instanceof ChannelInfo) && compareChannels((ChannelInfo)o) == 0; 
    }

    @Override
    public final int hashCode()
    {
        return 31 * network.order + sortIndex;
    }
    
    @Override
    public final String toString()
    {
        return displayName();
    }
}
