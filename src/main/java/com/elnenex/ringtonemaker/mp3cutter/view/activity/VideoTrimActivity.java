package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.model.MediaItem;
import com.elnenex.ringtonemaker.mp3cutter.model.event.VideoSelectedEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.ads.MyBaseActivityWithAds;

import org.greenrobot.eventbus.EventBus;

/**
 * Cuts the video of the sticky VideoSelectedEvent between the start and end the user sets, and
 * saves the part into the video folder.
 */
public class VideoTrimActivity extends MyBaseActivityWithAds {
    private MediaItem video;
    private SeekBar seekStart, seekEnd;
    private TextView tvStart, tvEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        video = new MediaItem(EventBus.getDefault().getStickyEvent(VideoSelectedEvent.class).getMediaItem());
        int duration = (int) video.getDuration();

        ((TextView) findViewById(R.id.tvNameTrim)).setText(video.getTitle());
        ((TextView) findViewById(R.id.tvDurationTrim)).setText(RingdroidEditActivity.formatTime(duration));
        tvStart = findViewById(R.id.tvStartTrim);
        tvEnd = findViewById(R.id.tvEndTrim);
        seekStart = findViewById(R.id.seekStartTrim);
        seekEnd = findViewById(R.id.seekEndTrim);
        SeekBar.OnSeekBarChangeListener timeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                video.setStartPosition(seekStart.getProgress());
                video.setEndPosition(seekEnd.getProgress());
                tvStart.setText(getString(R.string.start) + " " + RingdroidEditActivity.formatTime(video.getStartPosition()));
                tvEnd.setText(getString(R.string.end) + " " + RingdroidEditActivity.formatTime(video.getEndPosition()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekStart.setOnSeekBarChangeListener(timeListener);
        seekEnd.setOnSeekBarChangeListener(timeListener);
        seekStart.setMax(duration);
        seekEnd.setMax(duration);
        seekEnd.setProgress(duration);

        findViewById(R.id.btnSaveTrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trim();
            }
        });
    }

    private void trim() {
        if (video.getEndPosition() <= video.getStartPosition()) {
            Toast.makeText(this, R.string.end_before_start, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = video.getTitle();
        int dot = name.lastIndexOf('.');
        final String output = StorageUtils.getFolder(this, StorageUtils.VIDEO_FOLDER_KEY)
                + (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".mp4";
        String[] command = {"-i", video.getPath(), "-ss", String.valueOf(video.getStartPosition() / 1000.0),
                "-to", String.valueOf(video.getEndPosition() / 1000.0), output};
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    StorageUtils.scanMediaFile(VideoTrimActivity.this, output);
                    Toast.makeText(VideoTrimActivity.this, getString(R.string.video_saved, output), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VideoTrimActivity.this, R.string.cover_fault, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
