package app.teletext;

import app.teletext.page.PageContents;
import app.teletext.page.PageNumber;

/**
 * Runnable handed to the page loader by {@link TeletextViewModel#showPage(int, PageNumber)} while the page
 * content is not yet known: if the request is still the current one and the page turns out not to be present,
 * it moves on to the next or previous page, otherwise it publishes the content.
 */
public final class PageMoveTask implements Runnable {

    public final TeletextViewModel viewModel;
    public final int generation;
    public final int move;

    public PageMoveTask(TeletextViewModel viewModel, int generation, int move) {
        this.viewModel = viewModel;
        this.generation = generation;
        this.move = move;
    }

    @Override
    public final void run() {
        // Runs after the loader reports readiness, so the content may still be missing; a null
        // content or a generation that no longer matches a newer showPage() call means this result
        // is stale and is dropped.
        PageContents content = viewModel.pageLoader.getContent();
        if (content == null || viewModel.loadGeneration != generation)
            return;
        // Only NOT_PRESENT triggers a move: move counts the remaining steps, e.g. 2 tries next()
        // with 1 left; at 0 the NOT_PRESENT status is published as is.
        if (content == PageContents.NOT_PRESENT) {
            PageNumber currentPage = (PageNumber) viewModel.currentPage.getValue();
            if (move > 0)
                viewModel.showPage(move - 1, currentPage.next());
            else if (move < 0)
                viewModel.showPage(move + 1, currentPage.previous());
            else
                viewModel.pageStatus.setValue(content);
        }
        else
            viewModel.pageStatus.setValue(content);
    }
}
