/*
 * Checks that WebActivity, started with a URL in the web.url extra and a title in web.title, hands
 * that URL to its WebView; Robolectric's WebView shadow records the last URL loaded.
 */
package it.selvitia.util.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest
{
    // Job: the web page activity loads the URL it is given.
    @Test
    public void loadsGivenUrl()
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("web.url", "https://www.zdf.de/privacy").putExtra("web.title", "Privacy");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Reads the activity's webView field directly, so the field must stay reachable from this
        // package.
        assertEquals("https://www.zdf.de/privacy", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
