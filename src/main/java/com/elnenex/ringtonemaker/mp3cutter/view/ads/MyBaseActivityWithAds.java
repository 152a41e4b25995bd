/*
 * Base activity that binds ButterKnife views after each setContentView and, unless adsEnabled is
 * false, attaches a banner ad to the layout's adView_container. It also wraps the base context
 * with ViewPump. For MyBaseMainActivity subclasses only, it replaces back navigation with a rating
 * prompt or a press-twice-to-exit rule.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.ads.BannerAd;
import com.elnenex.ringtonemaker.mp3cutter.storage.AppLinks;
import com.elnenex.ringtonemaker.mp3cutter.storage.PreferenceHelper;
import com.elnenex.ringtonemaker.mp3cutter.view.dialog.RatingDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class MyBaseActivityWithAds extends AppCompatActivity {

    /**
     * Subclasses must clear this before calling setContentView; while it is true, the layout must
     * contain adView_container.
     */
    protected boolean adsEnabled = true;

    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press within that
     * window exits.
     */
    private boolean backPressedOnce = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here, after the layout is inflated, lets every subclass use its bound views
        // right after setContentView returns.
        ButterKnife.bind(this);
        if (adsEnabled) {
            BannerAd bannerAd = new BannerAd(this, new BannerAd.FailureListener() {
                @Override
                public void onAdFailed() {

                }
            });
            bannerAd.attachTo(findViewById(R.id.adView_container));
        }

    }
    @Override
    public void onBackPressed() {
        if (!(this instanceof MyBaseMainActivity)) {
            super.onBackPressed();
        } else {
            PreferenceHelper prefs  = PreferenceHelper.getInstance(this, "RATING");
            // Until the rating flag is stored, back shows the rating dialog. Either button
            // finishes the activity, and only OK opens the store page and stores the flag.
            if (prefs.getBoolean("rated")) {
                if (backPressedOnce) {
                    super.onBackPressed();
                    return;
                }
                this.backPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.doublebacktoexit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            } else {
                new RatingDialog(this, new RatingDialog.RatingListener() {
                    @Override
                    public void onCancel() {

                        finish();
                    }

                    @Override
                    public void onOk() {
                        finish();
                        AppLinks.openStorePage(MyBaseActivityWithAds.this, getPackageName());
                        PreferenceHelper.getInstance(MyBaseActivityWithAds.this, "RATING").putBoolean("rated", true);
                    }
                }).show();
            }
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
