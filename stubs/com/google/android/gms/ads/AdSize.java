/*
 * Stand-in for the ad service's banner size (com.google.android.gms.ads). The ad service is not
 * rebuilt: no banner is ever drawn at any size.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width) {
        return new AdSize();
    }
}
