// Stand-in for the ad service's entry point: it keeps the request configuration and, as there is
// no service to start, tells the listener at once that initialisation is done.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration(null);

    public static RequestConfiguration getRequestConfiguration() { return configuration; }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        MobileAds.configuration = configuration;
    }

    /**
     * Calls back synchronously here; the SDK reports completion later, once its adapters start.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
