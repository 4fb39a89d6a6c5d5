/*
 * Runs a full refresh of a selection adapter's list, either at once or posted by runWhenLaidOut
 * while the list is computing layout; every kind value calls notifyDataSetChanged.
 */
package app.selection;

/**
 * Notifies the adapter that its data changed
 */
public final class NotifyRunnable implements Runnable {
    public final int kind;
    public final SelectionAdapter owner;

    public NotifyRunnable(SelectionAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                owner.adapter.notifyDataSetChanged();
                return;
            default:
                owner.adapter.notifyDataSetChanged();
                return;
        }
    }
}
