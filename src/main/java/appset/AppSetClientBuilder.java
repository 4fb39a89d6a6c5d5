/*
 * Gives the Google Play services API framework a factory for its client: buildClient passes the
 * caller's context, looper, client settings and both connection callbacks, plus a fixed 300, into
 * a new zzd and returns that object.
 */
package appset;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.appset.zzd;

public final class AppSetClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        Api.ApiOptions.NoOptions options2 = (Api.ApiOptions.NoOptions) options;
        return new zzd(context, looper, 300, clientSettings, connectionCallbacks, onConnectionFailedListener);
    }
}
