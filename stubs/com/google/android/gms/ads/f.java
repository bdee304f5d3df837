// Stand-in for the ad service's banner size.
package com.google.android.gms.ads;

public class f {
    /** The standard banner. */
    public static final f g = new f();
}
