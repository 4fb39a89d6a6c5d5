package app.teletext;

import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import app.teletext.page.PageNumber;

import it.selvitia.tt.R;
import it.selvitia.tt.TeletextActivityMain;

/**
 * Back handling registered with an activity's OnBackPressedDispatcher. Kind 0 (main screen): back
 * opens the previous page of the history; with an empty history it sets the exit-pending flag and
 * shows a toast, so the next back (callback then disabled) leaves. It is enabled by
 * TeletextViewModel.navigationEnabled. Kind 2 (GDPR edit screen): back is swallowed while enabled.
 */
public final class OnBackCallback extends OnBackPressedCallback {
    public final int kind;
    public final ComponentActivity activity;

    public OnBackCallback(int kind, ComponentActivity activity) {
        // Created enabled; the navigationEnabled observer changes its state afterwards.
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // Every kind but 0 swallows back while enabled.
        if (kind != 0)
            return;
        TeletextActivityMain main = (TeletextActivityMain) activity;
        TeletextViewModel viewModel = main.viewModel;
        // A null result means the history has nothing left, which leads to the exit-pending path
        // below.
        PageNumber previous = viewModel.goBack();
        // A history entry equal to the current page leads nowhere, so the next one is taken.
        if (previous != null && previous.equals(viewModel.currentPage.getValue()))
            previous = viewModel.goBack();
        if (previous != null) {
            main.loadPage(0, previous);
            return;
        }
        // Set only when no previous page was found.
        viewModel.exitPending.setValue(Boolean.TRUE);
        Toast.makeText(main, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
    }
}
