package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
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
    private SeekBar seekStart, seekEnd;
    private TextView tvStart, tvEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        songPath = getIntent().getStringExtra(AudioSelectActivity.EXTRA_FILE_PATH);
        AudioInfo song = StorageUtils.readAudioInfo(songPath);
        int duration = Integer.parseInt(song.getArtist());

        ((TextView) findViewById(R.id.tvNameTrim)).setText(song.getTitle());
        ((TextView) findViewById(R.id.tvDurationTrim)).setText(formatTime(duration));
        tvStart = findViewById(R.id.tvStartTrim);
        tvEnd = findViewById(R.id.tvEndTrim);
        seekStart = findViewById(R.id.seekStartTrim);
        seekEnd = findViewById(R.id.seekEndTrim);
        SeekBar.OnSeekBarChangeListener timeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showTimes();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekStart.setMax(duration);
        seekEnd.setMax(duration);
        seekEnd.setProgress(duration);
        seekStart.setOnSeekBarChangeListener(timeListener);
        seekEnd.setOnSeekBarChangeListener(timeListener);
        showTimes();

        findViewById(R.id.btnSaveTrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(song.getTitle());
            }
        });
    }

    private void showTimes() {
        tvStart.setText(getString(R.string.start) + " " + formatTime(seekStart.getProgress()));
        tvEnd.setText(getString(R.string.end) + " " + formatTime(seekEnd.getProgress()));
    }

    static String formatTime(long millis) {
        return String.format("%02d:%02d.%d", millis / 60000, millis / 1000 % 60, millis / 100 % 10);
    }

    private void save(String title) {
        final long start = seekStart.getProgress(), end = seekEnd.getProgress();
        if (end <= start) {
            Toast.makeText(this, R.string.end_before_start, Toast.LENGTH_SHORT).show();
            return;
        }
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
