package ads;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.InstallException;

import service.InstallService;

import navigation.BitmapOptions;

import logging.Logger;

import appupdate.InstallCoordinator;
import appupdate.InstallTask;
import appupdate.UpdateManager;

import it.selvitia.tt.KeypadDialog;
import it.selvitia.tt.R;
import it.selvitia.tt.TeletextActivityMain;
import it.selvitia.util.googleplay.update.AppUpdateStatus;

import update.AppUpdateController;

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
                BitmapOptions options = main.drawerOptions;
                // The drawer comes from options.activity, which must be a TeletextActivityMain or
                // the cast throws.
                DrawerLayout drawer = ((TeletextActivityMain) options.activity).drawer;
                View view = drawer.e(options.gravity);
                // A missing drawer for the gravity makes the click throw rather than do nothing.
                if (view != null) {
                    drawer.n(view);
                    break;
                }
                final int gravity = options.gravity;
                // LEFT is tested before RIGHT; any other gravity is shown in hex.
                throw new IllegalArgumentException("No drawer view found with gravity " + ((gravity & 3) == 3 ? "LEFT" : (gravity & 5) == 5 ? "RIGHT" : Integer.toHexString(gravity)));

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
                AppUpdateController controller = main.appRateController;
                // Install runs only in READY_TO_INSTALL. Any other status ends the click, with a
                // warning in debug builds.
                if (controller.status != AppUpdateStatus.READY_TO_INSTALL) {
                    if (DebugConfig.isDebug) Log.w("AppUpdateHandler", "Install requested but not possible. Status: " + controller.status);
                    break;
                }
                UpdateManager manager = controller.manager;
                String pName = manager.context.getPackageName();
                InstallCoordinator coordinator = manager.coordinator;
                InstallService service = coordinator.service;
                // Without a service the request becomes a failed Task with code -9, and nothing is
                // posted.
                if (service == null) {
                    final Object[] args = {Integer.valueOf(-9)};
                    // 6 is Log.ERROR, so the line is written only if the PlayCore tag allows error
                    // logging.
                    if (Log.isLoggable("PlayCore", 6)) {
                        Log.e("PlayCore", Logger.format(InstallCoordinator.logger.tag, "onError(%d)", args));
                    }
                    Tasks.forException(new InstallException(-9));
                    break;
                }
                final Object[] args = {pName};
                InstallCoordinator.logger.log("completeUpdate(%s)", args);
                TaskCompletionSource<Void> source = new TaskCompletionSource<>();
                final InstallTask install = new InstallTask(coordinator, source, source, pName, 1);
                // The completion work is wrapped in a second InstallTask and posted to the service
                // handler, so it runs there, not inside onClick.
                service.getHandler().post(new InstallTask(service, source, source, install, 2));
                source.getTask();
                break;
        }
    }
}
