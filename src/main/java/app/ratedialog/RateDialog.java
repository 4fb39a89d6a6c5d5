package app.ratedialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseDialogFragment;

import widget.compat.DebugConfig;

/**
 * A dialog asking the user to rate the App, with buttons to accept, deny or postpone the request.
 * The layout, theme and button ids are read from the arguments.
 */
public class RateDialog extends BaseDialogFragment {

    /**
     * RateButtonListener also uses this tag for its log lines.
     */
    public static final String TAG = AppRatingViewModel.class.getSimpleName();

    @Override
    public final void onCancel(DialogInterface dialog) {
        runWhenActive(new RatingResultCallback(false));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A missing "THEME" key reads as 0.
        setDialogTheme(args.getInt("THEME"));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        Bundle args = getArguments();
        View layout = inflater.inflate(args.getInt("LAYOUT"), container);

        if (DebugConfig.isDebug) {
            Log.i(TAG, "Displaying the App rate request dialog");
        }

        // "OK", "NO" and "LATER" must each name a view in the inflated layout, or findViewById
        // returns null and this line throws.
        layout.findViewById(args.getInt("OK")).setOnClickListener(new RateButtonListener(this, 0));
        layout.findViewById(args.getInt("NO")).setOnClickListener(new RateButtonListener(this, 1));
        layout.findViewById(args.getInt("LATER")).setOnClickListener(new RateButtonListener(this, 2));
        return layout;
    }

}
