/*
 * Wraps one MediaItem; VideoSelectActivity posts it as a sticky event and VideoTrimActivity reads
 * it back when created.
 */
package com.elnenex.ringtonemaker.mp3cutter.model.event;

import com.elnenex.ringtonemaker.mp3cutter.model.MediaItem;

/**
 * Carries the video that VideoTrimActivity cuts.
 */
public class VideoSelectedEvent {
    private final MediaItem mediaItem;

    public VideoSelectedEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
