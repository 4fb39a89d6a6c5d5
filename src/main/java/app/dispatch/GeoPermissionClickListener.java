/*
 * Answers a button click in a WebView geolocation prompt by passing the permission callback, the
 * requesting origin, the dialog and the clicked button index to wa.a when the code is 0, or to
 * wa.b for any other code.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.wa;

public final class GeoPermissionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    public GeoPermissionClickListener(GeolocationPermissions.Callback callback, String origin, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                wa.a(this.callback, this.origin, dialog, which);
                break;
            default:
                wa.b(this.callback, this.origin, dialog, which);
                break;
        }
    }

}
