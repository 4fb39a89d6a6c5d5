/*
 * Runs one of six context-based startup tasks, chosen by a code. Codes 0 to 2 pass the context to
 * K9.a, yc.b or yc.d. Code 3 hands app-stored locales to the platform locale service once, on API
 * 33 and newer, and then sets LocaleDelegate.localesSynced. Code 4 creates a fresh executor that
 * reruns this class with code 5, and code 5 or any higher value starts the worker bootstrap with
 * the default adapter.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;

import com.applovin.impl.X;
import com.inmobi.media.K9;
import com.inmobi.media.yc;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import appcompat.LocaleDelegate;
import appcompat.LocaleDelegateImpl;
import appcompat.LocaleListParser;
import appcompat.LocaleManagerAccess;
import collection.CompactSet;
import collection.CompactSetIterator;
import compat.LocaleStorage;
import app.tasks.DispatchAdapter;
import locales.LocaleCollection;
import locales.PlatformLocaleList;
import startup.WorkerBootstrap;

public final class ContextTaskRunnable implements Runnable {
    public final int kind;
    public final Context context;

    public ContextTaskRunnable(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                K9.a(this.context);
                break;
            case 1:
                yc.b(this.context);
                break;
            case 2:
                yc.d(this.context);
                break;
            case 3: {
                int sdkInt = Build.VERSION.SDK_INT;
                // The platform "locale" service (LocaleManager) exists only from API 33, so older
                // versions go straight to setting the synced flag.
                if (sdkInt >= 33) {
                    Context context;
                    // The enabled state of this service component is the one-time marker: once it
                    // is set to enabled (1) below, later runs skip the whole transfer.
                    ComponentName name = new ComponentName(context = this.context,
                            "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // First run with the holder service disabled: hand stored locales to the system
                    if (context.getPackageManager().getComponentEnabledSetting(name) != 1) {
                        LocaleCollection locales;
                        resolve: {
                            if (sdkInt >= 33) {
                                // Only the first delegate that is still referenced and has a
                                // context is consulted; a null service from it, or running out of
                                // delegates, leaves the loop with EMPTY.
                                CompactSet delegates = LocaleDelegate.activeDelegates;
                                delegates.getClass();
                                CompactSetIterator iterator = new CompactSetIterator(delegates);
                                while (true) {
                                    Object systemService;
                                    if (iterator.hasNext()) {
                                        LocaleDelegate delegate = (LocaleDelegate) ((WeakReference) iterator.next()).get();
                                        if (delegate == null) {
                                            continue;
                                        }
                                        Context delegateContext = ((LocaleDelegateImpl) delegate).context;
                                        if (delegateContext == null) {
                                            continue;
                                        }
                                        systemService = delegateContext.getSystemService("locale");
                                    } else {
                                        systemService = null;
                                    }
                                    if (systemService != null) {
                                        LocaleList list = LocaleManagerAccess.getLocales(systemService);
                                        locales = new LocaleCollection(new PlatformLocaleList(list));
                                        break resolve;
                                    }
                                    break;
                                }
                                locales = LocaleCollection.EMPTY;
                            } else {
                                locales = LocaleDelegate.requestedLocales;
                                if (locales == null) {
                                    locales = LocaleCollection.EMPTY;
                                }
                            }
                        }
                        // Stored tags are pushed only when the platform reports no locales, so a
                        // list already set at system level is not overwritten.
                        if (locales.impl.isEmpty()) {
                            String storedTags = LocaleStorage.readStoredLocales(context);
                            Object systemService = context.getSystemService("locale");
                            if (systemService != null) {
                                LocaleManagerAccess.setLocales(systemService, LocaleListParser.forLanguageTags(storedTags));
                            }
                        }
                        // Runs whether or not locales were pushed; state 1 is enabled and flag 1
                        // is DONT_KILL_APP, so the process keeps running.
                        context.getPackageManager().setComponentEnabledSetting(name, 1, 1);
                    }
                }
                // Reached on every code-3 path, including below API 33 and when the marker was
                // already enabled.
                LocaleDelegate.localesSynced = true;
                break;
            }
            case 4:
                // Zero core threads, one maximum and a 0 ms keep-alive: a single worker runs the
                // code-5 task off the caller's thread and ends once the queue is empty.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new ContextTaskRunnable(this.context, 5));
                break;
            // Handles code 5 and any other value not matched above.
            default: {
                X x = new X(1);
                DispatchAdapter dispatcher = WorkerBootstrap.defaultAdapter;
                WorkerBootstrap.start(this.context, x, dispatcher, false);
                break;
            }
        }
    }

}
