package app.ratedialog;

import static org.junit.Assert.*;
import static testsupport.Services.*;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.fragment.app.DialogFragment;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.firebase.TestHooks;
import it.selvitia.tt.TeletextActivityMain;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class RateDialogTest
{
    @BeforeClass
    public static void server() throws InterruptedException { StubServer.await(); }

    @Before
    public void reset() throws ReflectiveOperationException { resetHooks(); }

    // Rate the app: once 7 launches and 3 days are reached, the review is asked for; with no Play review here its
    // fallback dialog shows, and "No" stops it for good and logs the answer.
    @Test
    public void rateDialogWhenCountersReached() throws Exception
    {
        SharedPreferences counters = RuntimeEnvironment.getApplication().getSharedPreferences("AppReviewSettings", Context.MODE_PRIVATE);
        // The counters live in "AppReviewSettings", the same preferences the assertions below
        // read.
        TeletextActivityMain main = startWithCountersReached(counters);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AppReviewDialog");
        assertNotNull("fallback rate dialog shown", dialog);

        // The view is found by a raw numeric id. Pressing it must set "dontshowagain_2" and log
        // success 0.
        dialog.getDialog().findViewById(2131362366).performClick();
        run(300);
        assertTrue(counters.getBoolean("dontshowagain_2", false));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AppReviewDialog"));
        assertEquals("APP_RATER", TestHooks.events.get(TestHooks.events.size() - 1).name);
        // The default of -1 makes a missing "success" key fail here instead of passing as 0.
        assertEquals(0L, TestHooks.events.get(TestHooks.events.size() - 1).params.getLong("success", -1));
    }

    // With Play's review available (the served library's own fake), the review flow runs instead of the dialog
    // and its end is logged with no answer.
    @Test
    @Config(shadows = PlayReview.class, instrumentedPackages = "com.google.android.play.core.review")
    public void playReviewWhenAvailable() throws Exception
    {
        TeletextActivityMain main = startWithCountersReached(
                RuntimeEnvironment.getApplication().getSharedPreferences("AppReviewSettings", Context.MODE_PRIVATE));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AppReviewDialog"));
        TestHooks.Event last = TestHooks.events.get(TestHooks.events.size() - 1);
        assertEquals("APP_RATER", last.name);
        // The Play review path logs its end with no "success" key at all.
        assertFalse(last.params.containsKey("success"));
    }

    /**
     * The shadow makes the factory hand out the library's FakeReviewManager. The package must be
     * listed in instrumentedPackages for the shadow to apply.
     */
    @Implements(ReviewManagerFactory.class)
    public static class PlayReview
    {
        @Implementation
        protected static ReviewManager create(Context context) { return new FakeReviewManager(context); }
    }

    /** A first start (which shows no request), then a start with 7 launches over 4 days counted. */
    private static TeletextActivityMain startWithCountersReached(SharedPreferences counters) throws Exception
    {
        TeletextActivityMain main = startMain();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AppReviewDialog"));
        // The first activity is destroyed before the counters are changed.
        mainController.pause().stop().destroy();
        run(300);
        // The count of 6 becomes 7 with the next start. A first launch four days back passes the
        // 3-day limit. commit writes the counters synchronously, so the next start reads them.
        counters.edit().putInt("launch_count", 6).putLong("date_first_launch", System.currentTimeMillis() - 4 * 86400000L).commit();
        main = Robolectric.buildActivity(TeletextActivityMain.class).setup().get();
        run(1000);
        return main;
    }
}
