package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import it.selvitia.tt.ActivityIntro;
import it.selvitia.tt.TeletextActivityMain;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Start-up steps shared by the service tests: the launcher intent, the consent pages, the main screen. */
public final class Services
{
    /**
     * Static so that tests can reach the main screen after startMain(). Each next() that finds it
     * overwrites it.
     */
    public static org.robolectric.android.controller.ActivityController<TeletextActivityMain> mainController;

    private Services() {}

    public static void resetHooks() throws ReflectiveOperationException
    {
        // The view model factory keeps the first test's Application in a static; each test has its own.
        java.lang.reflect.Field factory = androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        com.google.android.gms.ads.TestHooks.reset();
        com.google.android.ump.TestHooks.reset();
        com.android.billingclient.api.TestHooks.reset();
        com.google.firebase.TestHooks.reset();
        // Collectors and the callback live on the shared GDPR instance and would otherwise outlast
        // the test.
        app.gdpr.GdprManager.instance.pendingCollectors = null;
        app.gdpr.GdprManager.instance.readyCollectors = null;
        app.gdpr.GdprManager.instance.callback = null;
    }

    public static void run(long millis) throws InterruptedException
    {
        MainScreen.run(millis);
    }

    public static Activity launch() throws InterruptedException
    {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), ActivityIntro.class);
        Activity intro = Robolectric.buildActivity(ActivityIntro.class, intent).setup().get();
        // Gives the intro 500 ms of looper time to show its first page.
        run(500);
        return intro;
    }

    /** Presses the visible view with this id name, if there is one; true when pressed. */
    public static boolean press(Activity activity, String idName) throws InterruptedException
    {
        // An unknown id name gives 0.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        // isShown also requires every ancestor to be visible and the view to be attached, not only
        // the view itself.
        if (view == null || !view.isShown())
            return false;
        view.performClick();
        run(500);
        return true;
    }

    /** Follows the activity that the given one started, if it is the main screen. */
    public static TeletextActivityMain next(Activity activity)
    {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // No started activity, or one that is not the main screen, gives null, and no controller
        // is built.
        if (next == null || !TeletextActivityMain.class.getName().equals(next.getComponent().getClassName()))
            return null;
        mainController = Robolectric.buildActivity(TeletextActivityMain.class, next).setup();
        return mainController.get();
    }

    /** A first start answered with consent on every page, up to the main screen showing its page. */
    public static TeletextActivityMain startMain() throws InterruptedException
    {
        Activity intro = launch();
        // Presses accept only once, and ignores whether the button was found.
        press(intro, "accept_button");
        TeletextActivityMain main = next(intro);
        // Up to 100 rounds of 200 ms, 20 s. The loop stops as soon as content is loaded, and a
        // null main skips it and is returned as is.
        for (int i = 0; main != null && i < 100 && main.viewModel.pageLoader.getContent() == null; i++)
            run(200);
        return main;
    }
}
