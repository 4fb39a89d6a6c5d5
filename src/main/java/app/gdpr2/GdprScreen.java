/*
 * Intro page asking for analytics consent. It looks up the collector registered as AnalyticsGdpr
 * and wires the accept, refuse and about buttons to GdprButtonListener, which stores the choice or
 * opens the privacy page.
 */
package app.gdpr2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.gdpr.GdprManager;
import app.gdpr.IntroPageFragment;

import it.selvitia.tt.R;

public class GdprScreen extends IntroPageFragment {
    public AnalyticsCollector collector;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fetched here because GdprButtonListener reads screen.collector when clicked.
        collector = (AnalyticsCollector) GdprManager.instance.findCollector("AnalyticsGdpr");
        View view = inflater.inflate(R.layout.gdpr_screen_analytics, container, false);
        // Indexes 0, 1 and 2 select accept, refuse and privacy page in GdprButtonListener, so they
        // must match its switch.
        view.findViewById(R.id.accept_button).setOnClickListener(new GdprButtonListener(this, 0));
        view.findViewById(R.id.refuse_button).setOnClickListener(new GdprButtonListener(this, 1));
        view.findViewById(R.id.about_button).setOnClickListener(new GdprButtonListener(this, 2));
        return view;
    }

    @Override
    public final String getPageTitle() {
        return "it.selvitia.gps.AnalyticsGdprScreen";
    }
}
