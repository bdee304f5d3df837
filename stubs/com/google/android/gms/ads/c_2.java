// Stand-in for the ad service's ad listener; f() is called when a shown ad is closed.
package com.google.android.gms.ads;

public abstract class c_2 {
    public void f() {}
}
