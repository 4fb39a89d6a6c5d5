package net.jalvovia;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Parses the date formats HTTP headers use.
 */
public final class HttpDates {

    /**
     * RFC 1123, RFC 1036 and ANSI C asctime(), in the order they are tried.
     */
    public static final String[] PATTERNS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "EEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMM d HH:mm:ss yyyy"
    };

    private HttpDates() {
    }

    /**
     * Parses an HTTP date; throws ParseException when it matches none of the formats.
     */
    public static Date parseDate(String value) throws ParseException {
        // Surrounding whitespace is ignored; value must not be null.
        String text = value.trim();
        for (String pattern : PATTERNS) {
            // A new ParsePosition for each pattern, so a failed attempt cannot pass its index on
            // to the next.
            ParsePosition pos = new ParsePosition(0);
            Date date = DateFormats.getFormat(pattern).parse(text, pos);
            // A failed parse returns null and leaves the index at 0; a match may stop before the
            // end of the text, so trailing characters are accepted.
            if (date != null && pos.getIndex() != 0)
                return date;
        }
        throw new ParseException("Unable to parse the date " + value, 0);
    }
}
