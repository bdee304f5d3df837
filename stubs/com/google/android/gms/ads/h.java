// Stand-in for the ad service's banner view: an empty view that keeps the last request it was
// asked to load; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class h extends View {
    public e request;

    public h(Context context) { super(context); }

    public void setAdSize(f size) {}

    public void setAdUnitId(String unitId) {}

    public void b(e request) { this.request = request; }
}
