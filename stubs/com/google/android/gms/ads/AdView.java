// Stand-in for the ad service's banner view: an empty view that keeps the last request it was
// asked to load; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdRequest request;

    public AdView(Context context) { super(context); }

    /**
     * Size ignored here; the SDK's AdView uses it for the banner.
     */
    public void setAdSize(AdSize size) {}

    public void setAdUnitId(String unitId) {}

    public void loadAd(AdRequest request) { this.request = request; }
}
