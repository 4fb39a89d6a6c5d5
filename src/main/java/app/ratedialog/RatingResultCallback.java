/*
 * Carries a rater result to the main activity once it is resumed; run casts the activity to
 * TeletextActivityMain and passes the stored value.
 */
package app.ratedialog;

import app.base.BaseActivity;
import app.base.ResumedActivityTask;

import it.selvitia.tt.TeletextActivityMain;

/**
 * Delivers the rating result to the activity.
 */
public final class RatingResultCallback implements ResumedActivityTask {

    public final Boolean value;

    public RatingResultCallback(Boolean value) {
        this.value = value;
    }

    @Override
    public void run(BaseActivity activity) {
        ((TeletextActivityMain) activity).logAppRaterEvent(value);
    }
}
