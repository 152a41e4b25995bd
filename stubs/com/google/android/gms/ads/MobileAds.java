/*
 * Stand-in for the ad service's entry point (com.google.android.gms.ads). Nothing to start: the
 * ad service is not rebuilt.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
