package testsupport;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;
import app.teletext.providers.ChannelRegistry;
import it.selvitia.tt.TeletextApplication;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the secondary screens' tests: list rows and the options menu. */
public final class Screens
{
    private Screens() {}

    /** The state the intro leaves once consent is given: the channel registry built (ActivityIntro does the same). */
    public static TeletextApplication consented()
    {
        TeletextApplication app = (TeletextApplication) RuntimeEnvironment.getApplication();
        // The registry is built only if none exists yet, so an existing one is kept.
        if (app.channelRegistry == null)
            app.channelRegistry = new ChannelRegistry();
        return app;
    }

    /** Forgets the job enqueuers JobIntentService keeps statically, bound to an earlier test's application. */
    public static void freshJobQueue() throws ReflectiveOperationException
    {
        // This reads a private field by name, so it throws ReflectiveOperationException if
        // JobIntentService no longer has that field.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** The row view at this position of the list, scrolled into sight and laid out. */
    public static View row(RecyclerView list, int position) throws InterruptedException
    {
        list.scrollToPosition(position);
        // Scrolling is posted, and running the looper lays out the row so the view holder can be
        // found.
        MainScreen.run(150);
        // A position with no laid-out row gives null here and throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses the options-menu item at this index, as the action bar does. */
    public static void pressMenu(Activity activity, int index) throws InterruptedException
    {
        MenuBuilder menu = new MenuBuilder(activity);
        // Builds the menu and then prepares it as the action bar does, so items changed in
        // onPreparePanel are as the user would see them.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(index));
        MainScreen.run(150);
    }
}
