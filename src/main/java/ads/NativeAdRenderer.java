/*
 * Receives a native ad loaded by the ads SDK and shows it in place of the banner's current
 * content. It reads the banner's destroyed flag and writes its nativeAd field, so the banner
 * always holds the one ad on screen. A NativeAdView is inflated from the banner's layout, filled
 * with the ad's assets, and then swapped into the container.
 */
package ads;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import it.selvitia.tt.R;

/**
 * Shows a loaded native ad in the banner's container, using the banner's layout (a NativeAdView
 * with the same asset views as the offline placeholder).
 */
public final class NativeAdRenderer implements NativeAd.OnNativeAdLoadedListener {
    public final NativeBanner owner;

    public NativeAdRenderer(NativeBanner owner) {
        this.owner = owner;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // An ad arriving after destroy() is released at once.
        if (owner.destroyed) {
            nativeAd.destroy();
            return;
        }
        // Releases the ad shown so far before the new one replaces it, so a reload does not leave
        // the old ad alive.
        if (owner.nativeAd != null)
            owner.nativeAd.destroy();
        owner.nativeAd = nativeAd;

        // Inflated without attaching; the view is added only after the container has been emptied
        // at 262.
        NativeAdView view = (NativeAdView) LayoutInflater.from(owner.activity).inflate(owner.layoutRes, owner.container, false);
        TextView headline = view.findViewById(R.id.ad_placeholder_title);
        headline.setText(nativeAd.getHeadline());
        // Each asset view is registered with the NativeAdView so the SDK knows which views show
        // the ad's headline, body, call to action and icon.
        view.setHeadlineView(headline);
        TextView body = view.findViewById(R.id.ad_placeholder_text);
        body.setText(nativeAd.getBody());
        view.setBodyView(body);
        Button button = view.findViewById(R.id.ad_placeholder_button);
        button.setText(nativeAd.getCallToAction());
        view.setCallToActionView(button);
        ImageView icon = view.findViewById(R.id.ad_placeholder_icon);
        // The icon is optional; without one the view is hidden instead of showing an empty image.
        if (nativeAd.getIcon() != null) {
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            view.setIconView(icon);
        } else
            icon.setVisibility(View.GONE);
        view.setNativeAd(nativeAd);

        // Removes the placeholder or the previous ad's view, so the container holds exactly one
        // child.
        owner.container.removeAllViews();
        owner.container.addView(view);
    }
}
