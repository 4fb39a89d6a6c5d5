package app.startup;

import it.selvitia.tt.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.DisplayUtils;

/**
 * A singleton that creates {@link Initializer} components and resolves their dependencies.
 *
 * <p>Components are discovered from metadata entries and created in dependency order via a
 * depth-first traversal with cycle detection.
 */
public final class AppInitializer {
  /**
   * volatile is required by the double-checked locking below, so another thread never sees a
   * reference to a partly constructed instance.
   */
  public static volatile AppInitializer sInstance;
  public static final Object LOCK = new Object();

  public final Context mAppContext;
  public final HashSet<Class<?>> mDiscovered;
  public final HashMap<Class<?>, Object> mInitialized;

  /**
   * Constructs a new {@link AppInitializer}.
   *
   * @param context The {@link Context}.
   */
  public AppInitializer(Context context) {
    // Only the application context is kept, so the singleton never holds on to an activity passed
    // in as context.
    mAppContext = context.getApplicationContext();
    mDiscovered = new HashSet<>();
    mInitialized = new HashMap<>();
  }

  /**
   * Returns a singleton instance of {@link AppInitializer}.
   *
   * @param context The {@link Context}.
   * @return A singleton instance of {@link AppInitializer}.
   */
  public static AppInitializer getInstance(Context context) {
    if (sInstance == null) {
      synchronized (LOCK) {
        // Checked again under the lock because another thread may have created the instance
        // between the first check and the lock. Only the first caller's context is ever used.
        if (sInstance == null) {
          sInstance = new AppInitializer(context);
        }
      }
    }
    return sInstance;
  }

  /**
   * Initializes the components whose metadata entry value matches the startup marker string.
   *
   * @param bundle The Bundle metadata.
   */
  public final void discoverInitializers(Bundle bundle) {
    // Only metadata entries whose string value equals this resource string count as components.
    // All other entries are ignored, and a null bundle does nothing.
    String start = mAppContext.getString(R.string.androidx_startup);
    if (bundle != null) {
      try {
        HashSet<Class<?>> initializing = new HashSet<>();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
          if (start.equals(bundle.getString(key, null))) {
            // The key is a class name. An unknown class aborts the whole discovery with a
            // StartupException. Classes that are not Initializers are skipped.
            Class<?> component = Class.forName(key);
            if (Initializer.class.isAssignableFrom(component)) {
              mDiscovered.add(component);
            }
          }
        }
        // mDiscovered accumulates across calls. Components found earlier run again, but they come
        // back from the cache.
        for (Class<?> component : mDiscovered) {
          initializeComponent(component, initializing);
        }
      } catch (ClassNotFoundException exception) {
        throw new StartupException(exception);
      }
    }
  }

  /**
   * Initializes a {@link Initializer} after its dependencies and returns the created instance.
   * Components that were already created are returned from the cache.
   *
   * @param component    The component to initialize.
   * @param initializing The components that are actively initializing.
   * @return The instance created by the component.
   */
  @SuppressWarnings({"unchecked"})
  public final Object initializeComponent(Class<?> component, HashSet<Class<?>> initializing) {
    boolean tracing = DisplayUtils.isTracingEnabled();
    try {
      if (tracing) {
        DisplayUtils.beginSection(component.getSimpleName());
      }
      // initializing holds the chain currently being built. Meeting a component again means a
      // cycle, e.g. A needs B and B needs A.
      if (initializing.contains(component)) {
        String message = String.format(
            "Cannot initialize %s. Cycle detected.", component.getName()
        );
        throw new IllegalStateException(message);
      }
      Object result = null;
      if (!mInitialized.containsKey(component)) {
        initializing.add(component);
        try {
          // Each component needs a no-argument constructor. Any failure here, in a dependency or
          // in create, is wrapped as a StartupException, so nested failures wrap more than once.
          Object instance = component.getDeclaredConstructor().newInstance();
          List<Class<?>> dependencies =
              ((Initializer) instance).getDependencies();
          if (!dependencies.isEmpty()) {
            for (Class<?> clazz : dependencies) {
              if (!mInitialized.containsKey(clazz)) {
                initializeComponent(clazz, initializing);
              }
            }
          }
          result = ((Initializer) instance).create(mAppContext);
          // The component leaves the chain only after create succeeds. The cached result is then
          // returned for every later request.
          initializing.remove(component);
          mInitialized.put(component, result);
        } catch (Throwable throwable) {
          throw new StartupException(throwable);
        }
      } else {
        result = mInitialized.get(component);
      }
      return result;
    } finally {
      Trace.endSection();
    }
  }
}
