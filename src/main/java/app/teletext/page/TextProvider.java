package app.teletext.page;

/**
 * Supplies searchable text; implementations may return null when they have none.
 */
public interface TextProvider
{
    /**
     * Return texual information associated with this object.
     * 
     * @return Human-readable text carrying information
     */
    public String toText();
}
