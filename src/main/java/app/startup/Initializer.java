package app.startup;

import android.content.Context;

import java.util.List;

/**
 * Initializes a component given an Android Context and then returns the created instance.
 */
public interface Initializer {

  /**
   * Initializes a component given an Android Context.
   *
   * @param context The application context.
   */
  Object create(Context context);

  /**
   * @return A list of dependencies that this {@link Initializer} depends on. This is
   * used to determine initialization order of {@link Initializer}s.
   */
  List getDependencies();
}
