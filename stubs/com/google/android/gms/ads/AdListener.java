/*
 * Stand-in for the ad service's listener (com.google.android.gms.ads). The ad service is not
 * rebuilt here: see AdView and InterstitialAd, whose loads always fail.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public static final int ERROR_CODE_NO_FILL = 3;

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
