/*
 * Receives the mobile ads SDK's initialization-complete event and hands the status, wrapped in a
 * MultiTaskRunnable together with the service, to the main thread.
 */
package ads;

import app.dispatch.MultiTaskRunnable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class InitListener implements OnInitializationCompleteListener
{
    public final AdsService service;

    public InitListener(AdsService service)
    {
        this.service = service;
    }

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus)
    {
        MultiTaskRunnable runnable = new MultiTaskRunnable(service, 5, initializationStatus);

        // Run on the main thread
        Looper mainLooper = Looper.getMainLooper();
        // On the main thread the runnable runs at once; from any other thread it is posted to a
        // main-looper Handler and runs later.
        if (Looper.myLooper() == mainLooper)
            runnable.run();
        else
            new Handler(Looper.getMainLooper()).post(runnable);
    }
}
