/*
 * A process-wide single instance owns one interstitial ad. init sets up the SDK and preloads an
 * ad, and show either displays it or calls the listener straight away. Closing an ad reloads the
 * next one. A failed load gets one automatic retry, which is re-armed after each successful show.
 * init must run before show, or no ad is ever loaded.
 */
package com.elnenex.ringtonemaker.mp3cutter.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.elnenex.ringtonemaker.mp3cutter.R;

public class InterstitialManager {

    public static String testDeviceId = "YOUR_TEST_DEVICE_ID";
    private InterstitialAd interstitialAd;
    /**
     * Limits failure handling to a single retry until the next shown ad resets it.
     */
    private boolean retried = false;
    private static InterstitialManager instance;
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static InterstitialManager getInstance() {
        if (instance == null){
            instance = new InterstitialManager();
        }
        return instance;
    }
    public void init(Context context){
        MobileAds.initialize(context,
                context.getResources().getString(R.string.admob_app_id));
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.inters_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The caller's continuation runs only after the user dismisses the ad.
                if (callback!=null) callback.onAdDismissed();
                // Fetches the next ad right away so a later show can display it.
                loadInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (retried)return;
                retried = true;
                loadInterstitial();
            }
        });
        loadInterstitial();
    }

    private AdClosedListener callback;
    /**
     * The listener is called in both branches, so callers can put their next step in it
     * unconditionally; when no ad is ready, it must be non-null.
     */
    public void show(AdClosedListener listener){
        if (isAdLoaded()){
            retried = false;
            callback = listener;
            interstitialAd.show();
        }else {
            loadInterstitial();
            listener.onAdDismissed();
        }
    }

    private boolean isAdLoaded() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            return true;
        } else {
            return false;
        }
    }

    private void loadInterstitial() {
        // Does not request again while an ad is loading or already loaded, and does nothing before
        // init.
        if (null != interstitialAd && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(InterstitialManager.testDeviceId)
                    .build();
            interstitialAd.loadAd(adRequest);
        }
    }

    public interface AdClosedListener {
        public void onAdDismissed();
    }
}
