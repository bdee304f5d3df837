// Stand-in for the ad service's entry point: it keeps the request configuration and, as there is
// no service to start, tells the listener at once that initialisation is done.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.y.b_2;
import com.google.android.gms.ads.y.c_2;

public class n {
    private static q configuration = new q(null);

    public static q a() { return configuration; }

    public static void c(q configuration) { n.configuration = configuration; }

    public static void b(Context context, c_2 listener) { listener.a(new b_2()); }
}
