/*
 * Builds a two-page pager of StudioListFragment instances, songs first and videos second, and
 * handles set-as requests posted on the event bus. A request is kept in pendingSound. A dialog
 * then sends the user to the system write-settings screen, using the requested action as the
 * request code. On return, that same code goes to StorageUtils.setAsDefaultRingtone if the
 * permission is now held.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SetSoundEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.adapter.TabPagerAdapter;
import com.elnenex.ringtonemaker.mp3cutter.view.ads.MyBaseActivityWithAds;
import com.elnenex.ringtonemaker.mp3cutter.view.fragment.StudioListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The files the app saved: a page of songs and a page of videos. A set-as request that lacks the
 * write-settings permission (SetSoundEvent) asks for it as CuttedActivity does and is applied when
 * the user comes back with it granted.
 */
public class MyStudioActivity extends MyBaseActivityWithAds {
    private AudioInfo pendingSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_studio);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(StudioListFragment.newInstance(false), getString(R.string.tab_songs));
        adapter.addFragment(StudioListFragment.newInstance(true), getString(R.string.tab_videos));
        ((ViewPager) findViewById(R.id.viewPagerStudio)).setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means SetSoundEvent is handled only
        // while this screen is visible; events posted at other times are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetSound(final SetSoundEvent event) {
        // Kept in a field because the settings screen is a separate activity, and the song is
        // needed again when its result comes back.
        pendingSound = event.getAudioInfo();
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.write_setting_text))
                .setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // The action code travels as the request code, so onActivityResult gets it
                        // back without storing it.
                        startActivityForResult(intent, event.getAction());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission is checked directly rather than the result code, so coming back from
        // settings without granting it does nothing, and pendingSound stays set.
        if (pendingSound != null && StorageUtils.canWriteSettings(this))
            StorageUtils.setAsDefaultRingtone(pendingSound, this, requestCode);
    }
}
