// Stand-in for the ad service's interstitial ad. It counts as loaded once a request was given,
// and as it shows nothing, i() closes it at once through the listener.
package com.google.android.gms.ads;

import android.content.Context;

public class k {
    private c_2 listener;
    private e request;

    public k(Context context) {}

    public void f(String unitId) {}

    public void d(c_2 listener) { this.listener = listener; }

    public void c(e request) { this.request = request; }

    public boolean b() { return request != null; }

    public void i() {
        if (listener != null)
            listener.f();
    }
}
