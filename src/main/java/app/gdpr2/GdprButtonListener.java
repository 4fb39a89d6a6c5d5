/*
 * Handles the three buttons of GdprScreen by index. Accepting stores consent status 1 and refusing
 * stores 2, and both then advance the intro; any other index opens the privacy page.
 */
package app.gdpr2;

import android.view.View;

import it.selvitia.tt.ActivityIntro;
import it.selvitia.tt.R;
import it.selvitia.util.web.WebActivity;

public final class GdprButtonListener implements View.OnClickListener {
    public final GdprScreen screen;
    public final int index;

    public GdprButtonListener(GdprScreen screen, int index) {
        this.index = index;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                screen.collector.updateSettings(null, 1, true, null);
                screen.advance();
                break;
            case 1:
                screen.collector.updateSettings(null, 2, true, null);
                screen.advance();
                break;
            default:
                // Requires the screen to be hosted by ActivityIntro, whose privacyUrl is opened
                // with the localized privacy title; any other host makes the cast throw
                // ClassCastException.
                WebActivity.start(screen.getActivity(), ((ActivityIntro) screen.requireActivity()).privacyUrl,
                        screen.getString(R.string.gdpr_privacy_title));
                break;
        }
    }
}
