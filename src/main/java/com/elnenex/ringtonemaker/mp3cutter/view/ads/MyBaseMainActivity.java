package com.elnenex.ringtonemaker.mp3cutter.view.ads;

/**
 * Base of the home screen: MyBaseActivityWithAds gives it the rating prompt and the
 * double-back-to-exit behaviour.
 */
public abstract class MyBaseMainActivity extends MyBaseActivityWithAds {
}
