package app.teletext;

import androidx.lifecycle.Observer;

import app.teletext.page.PageNumber;

import java.text.SimpleDateFormat;

/**
 * Each kind casts its value differently, but all recompute navigation state.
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
        TeletextViewModel owner = this.viewModel;
        switch (kind) {
            case 0: {
                Integer state = (Integer) value;
                SimpleDateFormat formatter = TeletextViewModel.TIMESTAMP_FORMAT;
                owner.updateNavigation();
                return;
            }
            case 1: {
                PageNumber state2 = (PageNumber) value;
                SimpleDateFormat formatter2 = TeletextViewModel.TIMESTAMP_FORMAT;
                owner.updateNavigation();
                return;
            }
            default: {
                Boolean state3 = (Boolean) value;
                SimpleDateFormat formatter3 = TeletextViewModel.TIMESTAMP_FORMAT;
                owner.updateNavigation();
            }
        }
    }
}
