/*
 * Sets up process-wide state at app start: it sets the DebugConfig flags from the package name and
 * signing certificate digests, then loads configuration and preferences, builds the GDPR
 * collectors and registers them with GdprManager, and creates ads and enables crash reporting only
 * when hasNoAds returns false. Later steps read the flags and fields filled earlier, so the order
 * inside onCreate matters. The class also registers itself as activity lifecycle callbacks that
 * only log, and offers a static helper choosing window flags from a resource integer.
 */
package it.selvitia.tt;

import it.selvitia.tt.widget.WidgetSettings;

import ads.AdsService;

import app.consent.ConsentManager;

import app.base.AppLifecycleObserver;

import app.base.BaseActivity;

import app.billing.NoAdsManager;

import app.gdpr.GdprDataCollector;

import app.gdpr.GdprManager;

import app.gdpr.GdprPreferences;

import app.gdpr2.AnalyticsOptOut;

import app.gdpr2.AnalyticsCollector;

import app.settings.AppConfig;

import app.settings.MiscPreferences;

import app.settings.RemoteSettingsPreferences;

import app.teletext.FontHandler;

import app.teletext.providers.ChannelRegistry;

import app.bookmarks.BookmarkManager;

import sync.PreferenceSync;

import encoding.Base64Encoder;

import util.CrashReporter;

import display.DisplayUtils;

import widget.compat.DebugConfig;

import it.selvitia.util.preferences.SettingsItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;

import it.selvitia.tt.widget.WidgetReceiverScreen;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

public class TeletextApplication extends Application implements Application.ActivityLifecycleCallbacks {

	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name.
	 */
	public final String logTag = getClass().getSimpleName();

	public MiscPreferences miscSettings;

	public RemoteSettingsPreferences remoteSettings;

	public AdsService adsService;

	public WidgetReceiverScreen screenReceiver;

	public boolean widgetUpdatePending;

	public AppConfig config;

	public ChannelRegistry channelRegistry;

	public FontHandler fontHandler;

	public BookmarkManager bookmarkManager;

	public WidgetSettings widgetSettings;

	public int[] pendingIds;

	public static final int DEFAULT_MODE = 0;

	/**
	 * Resource value 0 passes (true, true), 1 passes (false, true), and any other value falls to
	 * default and passes (false, false) to configureWindow.
	 */
	public static void applyDisplayMode(BaseActivity activity) {
		switch (activity.getResources().getInteger(R.integer.display_mode)) {
		default:
			DisplayUtils.configureWindow(activity, false, false);
			break;

		case 1:
			DisplayUtils.configureWindow(activity, false, true);
			break;

		case 0:
			DisplayUtils.configureWindow(activity, true, true);
			break;
		}
	}

	@SuppressLint("HardwareIds")
	@Override
	public final void onCreate() {
		// Must run first: it calls the framework onCreate and registers the observers before any
		// preferences or collectors are built.
		initBase();

		//
		// Application integrity checks
		//

		Base64Encoder encoder = Base64Encoder.instance;

		String packageName = encoder.encode(getPackageName().getBytes(StandardCharsets.UTF_8));
		encoder.encode(DebugConfig.class.getName().getBytes(StandardCharsets.UTF_8));

		// isTestMode starts true only when the Base64 form of the package name matches this
		// constant; the signature check below can then only clear it, never set it.
		DebugConfig.isTestMode = packageName.equals("aXQuZ2ljY2lzdy50dDI=");

		// A debuggable application never passes the integrity check

		if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			// Debuggable builds have both flags forced off, so the debug logging guarded below
			// never runs in them.
			DebugConfig.isTestMode = false;
			DebugConfig.isDebug = false;
		} else {
			boolean ok = false;
			try {
				// Compares the SHA-512 digest of each signing certificate
				// with the expected one
				PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				Signature[] signatures = pkgInfo.signatures;
				MessageDigest md = MessageDigest.getInstance("SHA-512");
				// Each certificate is hashed separately and ok is OR-ed, so one matching digest
				// among several signers is enough.
				for (Signature signature : signatures) {
					md.update(signature.toByteArray());
					String digestBase64 = encoder.encode(md.digest());
					md.reset();
					ok |= digestBase64.equals("PhaFoOFnlZ51992buGDgjiEqV5VvIqC8CPWr9FSvGP3mkARZ+bh+6CSjo2OsfHdUbr4Zd7ecY6grYa2+6r3QWw==");
				}
			} catch (Exception e) {
				// Any failure, such as a missing package entry, leaves ok false, so the &= below
				// clears isTestMode.
				CrashReporter.report(e);
			}

			DebugConfig.isTestMode &= ok;
		}

		// debug only
		if (DebugConfig.isDebug)
			Log.d("TeletextApplication", "onCreate");

		config = new AppConfig();
		config.load(getApplicationContext());

		miscSettings = new MiscPreferences(0);
		miscSettings.load(getApplicationContext());

		bookmarkManager = new BookmarkManager(this);

		remoteSettings = new RemoteSettingsPreferences();
		remoteSettings.load(getApplicationContext());

		Context context = getApplicationContext();

		widgetSettings = new WidgetSettings(context);

		// Only in test mode are remote settings kept (reset on first run only) and the eleven
		// listed items handed to PreferenceSync; otherwise they are reset to defaults on every
		// start.
		if (DebugConfig.isTestMode) {
			if (config.firstRun)
				remoteSettings.reset();

			List<SettingsItem> syncedItems = Arrays.asList(
					remoteSettings.forcedVersion,

					remoteSettings.adBannerMaxClicks,
					remoteSettings.adBannerResetSeconds,
					remoteSettings.adInterstitialMaxShow,
					remoteSettings.adInterstitialResetSeconds,

					remoteSettings.admobAdIdBanner,
					remoteSettings.admobAdIdNative,
					remoteSettings.admobAdIdFullscreen,

					remoteSettings.gdprExpireDays,

					remoteSettings.adBannerPortraitNative,
					remoteSettings.adBannerLandscapeNative);

			new PreferenceSync(syncedItems);
		} else
			remoteSettings.reset();

		// Stores the manager in the static NoAdsManager.instance as a side effect; the result
		// drives the ads, crash reporting and isNoAds steps below.
		boolean noAds = (NoAdsManager.instance = new NoAdsManager(this)).hasNoAds();

		//
		// Create collectors
		//

		GdprDataCollector analytics = new AnalyticsCollector(
				"AnalyticsGdpr",
				this,
				"Example_Analytics_Gdpr",
				GdprDataCollector.GdprType.ANALYTICS,
				getString(R.string.collector_4_title), 0);

		// ConsentManager needs gdprExpireDays, so remoteSettings must already be loaded or reset;
		// the cast throws if that value is not an Integer.
		GdprDataCollector[] collectors = {

				new ConsentManager(
						this,
						getString(R.string.collector_2_title),
						(Integer) remoteSettings.gdprExpireDays.value),

				analytics
		};

		analytics.addListener(new AnalyticsOptOut(1));

		analytics.addListener(new AnalyticsOptOut(0));

		// Initial setup

		GdprManager gdprManager = GdprManager.instance;
		(gdprManager.preferences = new GdprPreferences("Example_Global_Gdpr")).load(this);
		if (DebugConfig.isDebug)
			Log.d("GdprManager", "Configured: " + Arrays.asList(collectors));
		// Collectors are kept both in array order (consent first, analytics second) and by name
		// for lookup.
		gdprManager.collectors = collectors;
		for (GdprDataCollector collector : collectors)
			gdprManager.collectorsByName.put(collector.name, collector);

		if (!noAds)
			adsService = new AdsService(this);

		if (!noAds) {
			CrashReporter.setEnabled(true);
		}

		//
		// Values reported as crash keys
		//

		ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		// Falls back to 0 when the service is unavailable, so the crash key is always written.
		int memoryClass = activityManager != null ? activityManager.getMemoryClass() : 0;

		// Google Play services version

		String gpsVersion = null;
		try {
			// Throws when the services package is absent; gpsVersion then stays null and is
			// reported as "<unknown>".
			gpsVersion = getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
		} catch (Exception ignored) {
		}

		// Debug only
		if (DebugConfig.isDebug)
			Log.d("TeletextApplication", "Current device id is: " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

		// Device

		CrashReporter.putInt(memoryClass, "memoryClass");

		// Analytics

		if (gpsVersion == null)
			gpsVersion = "<unknown>";

		CrashReporter.putString("gpsVersion", gpsVersion);
		CrashReporter.putString("isNoAds", Boolean.toString(noAds));
		// Written as flag and package joined by a colon, for example "false:" followed by the
		// package name.
		CrashReporter.putString("appCheck", DebugConfig.isTestMode + ":" + getPackageName());

		// Below Android R only the installer name is available; from R the three install-source
		// names are read, and the package source is added only from Tiramisu.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

			String installer = getPackageManager().getInstallerPackageName(getPackageName());
			CrashReporter.putString("pkgInstaller", installer);
		} else {

			try {
				InstallSourceInfo installSource = getPackageManager().getInstallSourceInfo(getPackageName());
				CrashReporter.putString("pkgInitiating", installSource.getInitiatingPackageName());
				CrashReporter.putString("pkgInstalling", installSource.getInstallingPackageName());
				CrashReporter.putString("pkgOriginating", installSource.getOriginatingPackageName());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
					CrashReporter.putInt(installSource.getPackageSource(), "pkgSource");
			} catch (PackageManager.NameNotFoundException ignore) {
			}
		}

		// Created whatever the initialized flag holds, unlike channelRegistry below.
		fontHandler = new FontHandler(this);

		// When GDPR handling is off, every collector and the global GDPR
		// preferences are reset

		if ((Boolean) miscSettings.initializedFlag.value) {
			// channelRegistry is assigned only on this branch and stays null otherwise, so readers
			// must allow for null.
			channelRegistry = new ChannelRegistry();
		} else {
			// Relies on GdprManager.instance.collectors having been assigned above; each
			// collector's preferences are reset before the global ones.
			GdprDataCollector[] list = GdprManager.instance.collectors;
			for (int i = 0, len = list.length; i < len; i++)
				list[i].preferences.reset();
			GdprManager.instance.preferences.reset();
		}
	}

	/**
	 * Calling this a second time would call the framework onCreate again and register the observer
	 * and callbacks twice.
	 */
	public final void initBase() {
		super.onCreate();

		ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));

		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * The seven activity callbacks only write debug logs and change no state.
	 */
	@Override
	public final void onActivityStarted(@NonNull Activity activity) {
		if (DebugConfig.isDebug)
			Log.d(logTag, "onActivityStarted " + activity);
	}

	@Override
	public final void onActivityStopped(@NonNull Activity activity) {
		if (DebugConfig.isDebug)
			Log.d(logTag, "onActivityStopped " + activity);
	}

	@Override
	public final void onActivityCreated(@NonNull Activity activity, Bundle savedState) {
		if (DebugConfig.isDebug)
			Log.d(logTag, "onActivityCreated " + activity + " " + savedState);
	}

	@Override
	public final void onActivityResumed(@NonNull Activity activity) {
		if (DebugConfig.isDebug)
			Log.d(logTag, "onActivityResumed " + activity);
	}

	@Override
	public final void onActivityPaused(@NonNull Activity activity) {
		if (DebugConfig.isDebug)
			Log.d(logTag, "onActivityPaused " + activity);
	}

	@Override
	public final void onActivityDestroyed(@NonNull Activity activity) {
		if (DebugConfig.isDebug)
			Log.d(logTag, "onActivityDestroyed " + activity);
	}

	/**
	 * outState is only logged; nothing is added to the saved bundle.
	 */
	@Override
	public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
		if (DebugConfig.isDebug)
			Log.d(logTag, "onActivitySaveInstanceState " + activity + " " + outState);
	}
}
