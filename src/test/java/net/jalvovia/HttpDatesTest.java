/*
 * Checks HttpDates.parseDate on the three date forms HTTP allows. These are the comma form with a
 * short weekday, the full-weekday form with a two-digit year, and the asctime form, all naming one
 * instant. Any other form must throw ParseException. The last test sets a German default locale,
 * which restoreLocale resets after each test, so the DateFormats formatter must write English
 * names and GMT whatever the device locale.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dates of the Last-Modified / If-Modified-Since headers that make page fetches conditional. */
@RunWith(RobolectricTestRunner.class)
public class HttpDatesTest
{
    /**
     * 784111777000 ms after the epoch is the instant in the trailing comment, written each way
     * below.
     */
    private static final long INSTANT = 784111777000L; // Sun, 06 Nov 1994 08:49:37 GMT
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale()
    {
        // Puts back the locale captured when this test instance was created, so the German default
        // does not leak into later tests in the same JVM.
        Locale.setDefault(locale);
    }

    @Test
    public void theThreeHttpDateFormatsParseToTheSameInstant() throws Exception
    {
        assertEquals(INSTANT, HttpDates.parseDate("Sun, 06 Nov 1994 08:49:37 GMT").getTime());
        assertEquals(INSTANT, HttpDates.parseDate("Sunday, 06-Nov-94 08:49:37 GMT").getTime());
        // The input keeps a leading space and a space-padded day, and names no zone, so parseDate
        // must accept all three.
        assertEquals(INSTANT, HttpDates.parseDate(" Sun Nov  6 08:49:37 1994").getTime());
    }

    @Test(expected = ParseException.class)
    public void aValueInNoHttpFormatIsRefused() throws Exception
    {
        // An ISO 8601 timestamp matches none of the three forms, so parsing must fail.
        HttpDates.parseDate("1994-11-06T08:49:37Z");
    }

    @Test
    public void theRequestDateIsWrittenInEnglishAndGmtWhateverTheDeviceLocale() throws Exception
    {
        Locale.setDefault(Locale.GERMANY);
        String header = DateFormats.getFormat("EEE, dd MMM yyyy HH:mm:ss zzz").format(new Date(INSTANT));
        assertEquals("Sun, 06 Nov 1994 08:49:37 GMT", header);
        // The written header must parse back to the same instant.
        assertEquals(INSTANT, HttpDates.parseDate(header).getTime());
    }
}
