package app.gdpr;

/**
 * Callback function called when a GDPR provider reports initialization status
 * changes:
 * <ul>
 * <li>{@link #onInit(GdprDataCollector)}</li>
 * <li>{@link #onStatusChange(GdprDataCollector, int)}</li>
 * </ul>
 *
 * @see GdprDataCollector#initListeners
 */
public interface CollectorListener {
    /**
     * Called once the collector has finished initializing.
     */
    void onInit(GdprDataCollector collector);
    /**
     * Called whenever the collector's stored status changes.
     */
    void onStatusChange(GdprDataCollector collector, int newStatus);
}
