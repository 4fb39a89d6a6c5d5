package app.gdpr;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import it.selvitia.tt.ActivityIntro;

/**
 * A fragment showing up in an {@link ActivityIntro}.
 */
public abstract class IntroPageFragment extends Fragment {

    // true if this fragment is the current shown one
    public boolean isCurrent;

    /**
     * Returns the title to show for this page.
     */
    public abstract String getPageTitle();

    /**
     * Executed when this page is made visible.
     */
    public void onPageShown() {
    }

    /**
     * Moves to the next step.
     */
    public final void advance() {
        // Only the visible page may advance, so stale callbacks from other pages are ignored.
        if (!isCurrent)
            return;

        ActivityIntro activity = (ActivityIntro) requireActivity();
        // A page index of -1 means no page is shown, so there is nothing to advance from.
        if (activity.screenIndex == -1)
            return;

        // The last page ends the intro instead of moving past the end of the page list.
        if (activity.screenIndex == activity.screens.size() - 1)
            activity.openNextActivity();
        else
            activity.showScreen(activity.screenIndex + 1, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current flag survives recreation so advance keeps working after a configuration
        // change.
        if (savedInstanceState != null)
            isCurrent = savedInstanceState.getBoolean("IS_CURRENT", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The pages share one container: a page shows once it is the current one.
        view.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The superclass method is not called here; only the current flag is written.
        outState.putBoolean("IS_CURRENT", isCurrent);
    }
}
