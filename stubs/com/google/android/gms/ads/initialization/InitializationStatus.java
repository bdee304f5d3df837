// Stand-in for the ad service's initialisation status.
package com.google.android.gms.ads.initialization;

/**
 * An empty class here; the SDK's is an interface reporting adapter statuses.
 */
public class InitializationStatus {}
