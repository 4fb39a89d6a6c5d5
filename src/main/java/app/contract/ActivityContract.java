/*
 * Base for contracts that turn an input into a launch Intent and parse a result code plus Intent
 * back into a value. getSynchronousResult returns null unless a subclass overrides it.
 */
package app.contract;

import app.history.HistoryList;

import android.content.Context;
import android.content.Intent;

public abstract class ActivityContract {

    public HistoryList getSynchronousResult(Context context, Object obj) {
        return null;
    }

    public abstract Intent createIntent(Context context, Object obj);

    public abstract Object parseResult(int i, Intent intent);
}
