/*
 * Reads the song at the path passed in the intent and sets up a SpanPicker over its duration. On
 * save it asks for the output settings, then cuts the chosen span with AudioCutter into the path
 * that StorageUtils.getOutputPath builds. As AudioCutter's StatusCallback, it opens the result in
 * CuttedActivity or shows a fault toast.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.StatusCallback;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioCutter;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.ads.MyBaseActivityWithAds;
import com.elnenex.ringtonemaker.mp3cutter.view.dialog.DialogHelper;

/**
 * Cuts the song at EXTRA_FILE_PATH between a start and an end the user sets, then saves it with
 * the settings of DialogHelper.showSetupMergeDialog.
 */
public class RingdroidEditActivity extends MyBaseActivityWithAds implements StatusCallback {
    private String songPath;
    private SpanPicker span;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        songPath = getIntent().getStringExtra(AudioSelectActivity.EXTRA_FILE_PATH);
        final AudioInfo song = StorageUtils.readAudioInfo(songPath);
        // The duration string is parsed as an int and becomes both seek bars' maximum, so the span
        // is picked in the same units.
        span = new SpanPicker(this, song.getTitle(), Integer.parseInt(song.getDuration()));
        findViewById(R.id.btnSaveTrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid shows its own toast when the end is not after the start, so an invalid
                // span just returns.
                if (span.isValid()) save(song.getTitle());
            }
        });
    }

    private void save(String title) {
        // Start and end are read before the dialog opens, so moving the bars while it shows does
        // not change the cut.
        final long start = span.getStart(), end = span.getEnd();
        DialogHelper.showSetupMergeDialog(this, title, new DialogHelper.SetupCallback() {
            @Override
            public void onSetupSelected(String name, String format, String quality, String type) {
                String destinationPath = StorageUtils.getOutputPath(RingdroidEditActivity.this, name, format, type);
                AudioCutter.saveToMediaStore = false;
                new AudioCutter(RingdroidEditActivity.this, RingdroidEditActivity.this)
                        .cutAudio(songPath, destinationPath, start, end, null, quality);
            }
        }, null, null);
    }

    @Override
    public void onStatus(boolean success, String audioPath) {
        if (success) {
            CuttedActivity.open(this, audioPath);
        } else {
            Toast.makeText(this, R.string.cover_fault, Toast.LENGTH_SHORT).show();
        }
    }
}
