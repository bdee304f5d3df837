// Stand-in for the ad service's interstitial ad. It counts as loaded once a request was given,
// and as it shows nothing, show() closes it at once through the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private AdRequest request;

    public InterstitialAd(Context context) {}

    /**
     * Unit ID ignored here; the SDK's interstitial needs one before loading.
     */
    public void setAdUnitId(String unitId) {}

    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) { this.request = request; }

    public boolean isLoaded() { return request != null; }

    public void show() {
        if (listener != null)
            listener.onAdClosed();
    }
}
