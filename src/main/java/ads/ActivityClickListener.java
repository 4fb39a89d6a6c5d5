package ads;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import appupdate.AppUpdateHandler;

import it.selvitia.tt.KeypadDialog;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextActivityMain;
import it.selvitia.util.googleplay.update.AppUpdateStatus;

import widget.compat.DebugConfig;

/**
 * Click listener for the main activity's buttons.
 * Switches on {@code action} to pick what the click does; any other value installs a downloaded update.
 */
public final class ActivityClickListener implements View.OnClickListener {

    static final int ACTION_NO_ADS      = 0;
    static final int ACTION_OPEN_DRAWER = 1;
    static final int ACTION_GO_HOME     = 2;
    static final int ACTION_OPEN_KEYPAD = 3;
    static final int ACTION_OPEN_SEARCH = 4;

    public final int action;
    public final TeletextActivityMain main;

    public ActivityClickListener(TeletextActivityMain main, int action) {
        this.action = action;
        this.main   = main;
    }

    @Override
    public void onClick(View v) {
        // Values outside 0 to 4 all fall to the install branch.
        switch (action) {
            case ACTION_NO_ADS:
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("sampleapp://store.example/in-app-purchase/sample.noads"));
                main.startActivity(intent);
                break;

            case ACTION_OPEN_DRAWER:
                // A missing drawer for the gravity makes openDrawer throw IllegalArgumentException
                // ("No drawer view found with gravity ...") rather than do nothing.
                main.drawerLayout.openDrawer(main.drawerItemListener.gravity);
                break;

            case ACTION_GO_HOME:
                main.goHome();
                break;

            case ACTION_OPEN_KEYPAD:
                KeypadDialog.show(main, null);
                break;

            case ACTION_OPEN_SEARCH:
                int mode = TeletextActivityMain.initialMode;
                main.onMenuItemSelected(R.id.action_search);
                break;

            default:
                AppUpdateHandler controller = main.appUpdateHandler;
                // Install runs only in READY_TO_INSTALL. Any other status ends the click, with a
                // warning in debug builds.
                if (controller.status != AppUpdateStatus.READY_TO_INSTALL) {
                    if (DebugConfig.isDebug) Log.w("AppUpdateHandler", "Install requested but not possible. Status: " + controller.status);
                    break;
                }
                controller.completeUpdate();
                break;
        }
    }
}
