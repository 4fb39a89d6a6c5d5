/*
 * Runnable that performs one navigation to a fixed destination: it clears the exit-pending flag,
 * plays the zoom transition when the source is the view and the touch-animation setting is on,
 * records the page being left in history, then asks the activity to load the destination. Only the
 * page part of the numbers is compared, so moving between subpages of one page leaves history
 * untouched.
 */
package it.selvitia.tt;

import app.teletext.HistoryList;

import app.teletext.TeletextViewModel;

import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;

import app.teletext.page.PageNumber;
import app.teletext.page.Teletext;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingNavigation implements Runnable {

    public final TeletextActivityMain activity;
    public final TeletextActivityMain.GoSource goSource;
    public final PageNumber destination;

    public PendingNavigation(TeletextActivityMain activity, TeletextActivityMain.GoSource goSource, PageNumber destination) {
        this.activity = activity;
        this.goSource = goSource;
        this.destination = destination;
    }

    @Override
    public void run() {
        activity.viewModel.exitPending.setValue(Boolean.FALSE);

        // Animate the current page away when navigating from the view
        TransitionAnimations animations = activity.transitions;
        if (goSource == TeletextActivityMain.GoSource.VIEW) {
            if ((Boolean) animations.settings.touchPageAnimation.value) {
                TeletextView teletextView = animations.teletextView;
                // The old page is snapshotted onto the animation view before loading starts, so
                // the zoom plays over the previous content.
                BitmapDrawable drawable = teletextView.getPageDrawable();
                TeletextAnimationView animationView = animations.teletextAnimationView;
                animationView.setBitmap(drawable);
                Animation zoomIn = animations.zoomIn;
                zoomIn.setAnimationListener(animationView);
                animationView.startAnimation(zoomIn);
                teletextView.cachedBitmap = null;
            }
        }

        PageNumber currentPage = activity.getCurrentPage();
        if (destination.getPage() != currentPage.getPage()) {
            // Update page history, unless it is full or already holds the page
            TeletextViewModel viewModel = activity.viewModel;
            HistoryList pageHistory = viewModel.pageHistory;
            int page = currentPage.getPage();
            ArrayList pages = pageHistory.items;
            // A history of exactly 10 entries takes nothing more, and the linear scan means
            // leaving page 100 adds nothing when 100 is already listed.
            if (pages.size() != 10) {
                boolean found = false;
                Iterator iterator = pages.iterator();
                while (iterator.hasNext()) {
                    if (((PageNumber) iterator.next()).getPage() == page) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    pages.add(currentPage);
                    // historyCount is set from the list size after the add, so its observers see
                    // the new count.
                    viewModel.historyCount.setValue(viewModel.pageHistory.items.size());

                    Teletext pageLoader = viewModel.pageLoader;
                    int pageNumber = currentPage.getPage();
                    // Locking runs under the loader's monitor, serialized with any other code
                    // synchronized on the same loader.
                    synchronized (pageLoader) {
                        // The page just added to history is locked in the cache, so going back to it
                        // finds it there; goBack unlocks it.
                        pageLoader.cache.lock(pageNumber);
                    }
                }
            }
        }

        // Loading happens whether or not history changed, including when the destination is on the
        // current page.
        activity.loadPage(0, destination);
    }

}
