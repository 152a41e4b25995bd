package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnenex.ringtonemaker.mp3cutter.ads.InterstitialManager;

/**
 * Launcher: starts the ads and opens the home screen, which finishes this activity through
 * currentActivity.
 */
public class SplashActivity extends Activity {

    public static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        InterstitialManager.getInstance().init(getApplicationContext());
        startActivity(new Intent(this, MainActivity.class));
    }
}
