/*
 * Drives the in-app update path on the main screen with Play's FakeAppUpdateManager in place of
 * the real manager. The shadow replaces AppUpdateManagerFactory.create, so the activity receives
 * the fake. The fake is kept in a static field so the test can step it through user acceptance,
 * download start and download completion. After each step the test checks the update handler's
 * status and the drawer item's visibility.
 */
package appupdate;

import static org.junit.Assert.*;
import static testsupport.MainScreen.*;

import android.content.Context;
import android.view.View;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextActivityMain;
import it.selvitia.util.googleplay.update.AppUpdateStatus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import testsupport.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi", shadows = AppUpdateTest.PlayWithUpdate.class,
        instrumentedPackages = "com.google.android.play.core.appupdate")
public class AppUpdateTest
{
    /**
     * Set by the shadow when the activity asks for a manager, and null until then, so the test
     * touches it only after start.
     */
    static FakeAppUpdateManager play;

    /** Play, as the served library's own fake, offering a newer version. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayWithUpdate
    {
        @Implementation
        protected static AppUpdateManager create(Context context)
        {
            play = new FakeAppUpdateManager(context);
            // Integer.MAX_VALUE as the offered version code is at least as high as any installed
            // build's code.
            play.setUpdateAvailable(Integer.MAX_VALUE);
            return play;
        }
    }

    @BeforeClass
    public static void server() throws InterruptedException { StubServer.await(); }

    // In-app update: an available update shows the drawer item, which starts the flow; once downloaded, the
    // message bar's action installs it.
    @Test
    public void updateFromDrawerToInstall() throws Exception
    {
        TeletextActivityMain main = start(80, 100, 1);
        assertEquals(AppUpdateStatus.AVAILABLE, main.appUpdateHandler.status);
        assertTrue(main.updateMenuItem.isVisible());

        press(main, R.id.app_update);
        assertEquals(AppUpdateStatus.REQUESTED, main.appUpdateHandler.status);
        play.userAcceptsUpdate();
        play.downloadStarts();
        play.downloadCompletes();
        // Lets the main looper process the fake's state changes before the status is checked.
        run(300);
        assertEquals(AppUpdateStatus.READY_TO_INSTALL, main.appUpdateHandler.status);
        assertFalse(main.updateMenuItem.isVisible());

        // The snackbar's action view is looked up by resource name at run time, not through the
        // app's R class.
        View install = main.findViewById(main.getResources().getIdentifier("snackbar_action", "id", main.getPackageName()));
        install.performClick();
        assertTrue(play.isInstallSplashScreenVisible());
    }
}
