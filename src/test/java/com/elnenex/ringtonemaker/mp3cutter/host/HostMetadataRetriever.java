package com.elnenex.ringtonemaker.mp3cutter.host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Host part: MediaMetadataRetriever reads a file's duration from the real file with ffmpeg, and
 * refuses a missing or empty file as a device's retriever does.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMetadataRetriever extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
        if (new java.io.File(path).length() == 0) throw new IllegalArgumentException("setDataSource failed: " + path);
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Host.durationMs(path)));
        super.setDataSource(path);
    }
}
