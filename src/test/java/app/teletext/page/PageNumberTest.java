/*
 * Checks that PageNumber steps wrap between 899 and 100 and reset the subpage to 1, that format
 * omits subpage 1 ("101") but shows any other ("250.3"), and that a page outside the range (950)
 * becomes 100.
 */
package app.teletext.page;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageNumberTest
{
    @Test
    public void nextAndPreviousWrapAroundTheTeletextRange()
    {
        assertEquals(new PageNumber(100, 1), new PageNumber(899, 7).next());
        assertEquals(new PageNumber(899, 1), new PageNumber(100, 3).previous());
        assertEquals("101", new PageNumber(100, 4).next().format());
        assertEquals("250.3", new PageNumber(250, 3).format());
    }

    @Test
    public void outOfRangePageFallsBackToTheIndex()
    {
        assertEquals(100, new PageNumber(950, 2).getPage());
    }
}
