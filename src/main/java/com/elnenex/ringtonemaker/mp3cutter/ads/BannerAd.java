/*
 * Builds one adaptive banner for an activity and starts loading it as soon as it is constructed.
 * The caller then places it with attachTo. The failure listener hears about load failures only;
 * every other ad event is ignored. The banner width is the screen width converted to
 * density-independent pixels.
 */
package com.elnenex.ringtonemaker.mp3cutter.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.elnenex.ringtonemaker.mp3cutter.R;

public class BannerAd {

    AdView adView;

    /**
     * Size and unit id must be set before loadAd runs at the end of the constructor, so the order
     * of these steps matters.
     */
    public BannerAd(Activity activity, final FailureListener listener) {
        adView = new AdView(activity);
        adView.setAdUnitId(activity.getResources().getString(R.string.banner_unit_id));
        adView.setAdSize(getAdSize(activity));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The listener is optional; a null listener simply means load failures go
                // unreported.
                if(listener != null){
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        loadAd();
    }


    private boolean adRequested = false;

    private void loadAd() {
        // Skips the request while one is already in flight, so repeated calls never stack loads.
        if (null != adView && !adView.isLoading()) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(InterstitialManager.testDeviceId).build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * Converts the screen width from pixels to dp. For example, 1080 px at density 2.75 gives
     * (int) 392.7 = 392 dp, which is then passed to the adaptive size lookup.
     */
    private AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(activity, adWidth);
    }

    /**
     * Clears any earlier content first so the container holds only this banner.
     */
    public void attachTo(FrameLayout frameLayout) {
        if (frameLayout.getChildCount() > 0)
            frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    public interface FailureListener {
        void onAdFailed();
    }
}
