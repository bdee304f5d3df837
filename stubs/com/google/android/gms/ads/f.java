// Stand-in for the ad service's banner size.
package com.google.android.gms.ads;

public class f {
    /** The standard 320 x 50 dp banner. */
    public static final f g = new f(320, 50);

    public final int width, height;

    f(int width, int height) { this.width = width; this.height = height; }
}
