package events;

import android.os.Bundle;

/**
 * One analytics event: its name and parameters, sent by {@link analytics.Analytics#log}.
 */
public final class AnalyticsEvent {
    public final String name;
    /**
     * The Bundle is stored as passed, so later changes to it show in this event.
     */
    public final Bundle params;

    public AnalyticsEvent(String name, Bundle params) {
        this.name = name;
        this.params = params;
    }
}
