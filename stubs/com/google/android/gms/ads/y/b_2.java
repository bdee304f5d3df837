// Stand-in for the ad service's initialisation status.
package com.google.android.gms.ads.y;

public class b_2 {}
