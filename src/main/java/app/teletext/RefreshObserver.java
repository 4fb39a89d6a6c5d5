package app.teletext;

import androidx.lifecycle.Observer;

/**
 * Recomputes the navigation state when one of its sources changes: kind 0 is the history count,
 * 1 the current page and 2 the exit-pending flag.
 */
public final class RefreshObserver implements Observer {
    public final int kind;
    public final TeletextViewModel viewModel;

    public RefreshObserver(TeletextViewModel viewModel, int type) {
        this.kind = type;
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object value) {
        this.viewModel.updateNavigation();
    }
}
