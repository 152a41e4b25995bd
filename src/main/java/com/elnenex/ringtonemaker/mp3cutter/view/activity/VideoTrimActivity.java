/*
 * Reads the chosen video from the sticky event, lets SpanPicker set a span over its duration, and
 * runs ffmpeg asynchronously to copy that span into a new file. The exit code decides between a
 * media scan with a saved toast and a fault toast.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.os.Bundle;
import android.view.View;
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
    private SpanPicker span;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        video = new MediaItem(EventBus.getDefault().getStickyEvent(VideoSelectedEvent.class).getMediaItem());
        // The duration is cast to int for the seek bars, whose values are the ms positions later
        // stored on the item.
        span = new SpanPicker(this, video.getTitle(), (int) video.getDuration());
        findViewById(R.id.btnSaveTrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (span.isValid()) trim();
            }
        });
    }

    private void trim() {
        video.setStartPosition(span.getStart());
        video.setEndPosition(span.getEnd());
        String name = video.getTitle();
        int dot = name.lastIndexOf('.');
        // The extension is dropped only when the dot is past the first character, so ".clip" keeps
        // its whole name. A timestamp keeps repeated trims apart, e.g. "beach.mov" becomes
        // "beach_<millis>.mp4". The name is appended to getFolder's result with no separator
        // added.
        final String output = StorageUtils.getFolder(this, StorageUtils.VIDEO_FOLDER_KEY)
                + (dot > 0 ? name.substring(0, dot) : name) + "_" + System.currentTimeMillis() + ".mp4";
        // Positions are converted from ms to seconds for -ss and -to, e.g. 1500 becomes "1.5".
        String[] command = {"-i", video.getPath(), "-ss", String.valueOf(video.getStartPosition() / 1000.0),
                "-to", String.valueOf(video.getEndPosition() / 1000.0), output};
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    // Only a zero exit code counts as success; the new file is then passed to
                    // scanMediaFile.
                    StorageUtils.scanMediaFile(VideoTrimActivity.this, output);
                    Toast.makeText(VideoTrimActivity.this, getString(R.string.video_saved, output), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VideoTrimActivity.this, R.string.cover_fault, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
