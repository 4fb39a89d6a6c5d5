package tasks;

import app.teletext.TeletextViewModel;
import app.teletext.page.PageMap;

/**
 * Runnable handed to the page loader by TeletextViewModel.showPage while the page map is not yet
 * known: if the request is still the current one, it publishes the map once it has arrived.
 */
public final class PageFetchTask implements Runnable {

    public final TeletextViewModel viewModel;
    public final int generation;

    /**
     * generation is the loadGeneration of the showPage call that created the task.
     */
    public PageFetchTask(TeletextViewModel viewModel, int generation) {
        this.viewModel = viewModel;
        this.generation = generation;
    }

    @Override
    public final void run() {
        // A null map or a generation that no longer matches a newer showPage() call means this
        // result is stale and is dropped.
        PageMap map = viewModel.pageLoader.getMap();
        if (map == null || viewModel.loadGeneration != generation)
            return;
        viewModel.pageMeta.setValue(map);
    }
}
