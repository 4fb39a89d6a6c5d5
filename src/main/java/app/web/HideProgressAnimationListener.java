package app.web;

import android.view.View;
import android.view.animation.Animation;

import it.selvitia.util.web.WebActivity;

public final class HideProgressAnimationListener implements Animation.AnimationListener {
  public final WebActivity activity;

  /**
   * Constructor.
   * 
   * @param activity the hosting activity
   */
  public HideProgressAnimationListener(WebActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onAnimationEnd(Animation animation) {
    // While progressShown is set the bar stays visible; it is hidden only otherwise.
    if (!activity.progressShown)
      activity.progressBar.setVisibility(View.INVISIBLE);
    // Reset so the same fade animation can be started again on the next load.
    animation.reset();
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
