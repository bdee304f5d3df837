// Stand-in for the ad service's banner view: an empty view that keeps the last request it was
// asked to load; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class h extends View {
    public f size;
    public String unitId;
    public e request;

    public h(Context context) { super(context); }

    public void setAdSize(f size) { this.size = size; }

    public void setAdUnitId(String unitId) { this.unitId = unitId; }

    public void b(e request) { this.request = request; }
}
