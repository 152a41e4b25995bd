/*
 * Mutable description of one media clip: its path, an optional thumbnail Bitmap, a title, a
 * duration, and start and end positions that default to 0. Nothing here checks that start, end and
 * duration agree with each other.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

import android.graphics.Bitmap;

public class MediaItem {
    private String path;
    private Bitmap thumbnail;
    private long startPosition = 0, endPosition = 0;
    private long duration;
    private String title;

    /**
     * Copies every field. The thumbnail is the same Bitmap object as the source's, not a
     * duplicate, so changes to that bitmap show in both items.
     */
    public MediaItem(MediaItem mediaItem) {
        path = mediaItem.getPath();
        thumbnail = mediaItem.getThumbnail();
        startPosition = mediaItem.getStartPosition();
        duration = mediaItem.getDuration();
        endPosition = mediaItem.endPosition;
        title = mediaItem.title;
    }

    public MediaItem(String title, String path, Bitmap thumbnail, long startPosition, long endPosition, long duration) {
        this.path = path;
        this.thumbnail = thumbnail;
        this.startPosition = startPosition;
        this.duration = duration;
        this.endPosition = endPosition;
        this.title = title;
    }


    public String getTitle() {
        return title;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The int overload widens to long and stores the same value as setStartPosition(long).
     */
    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndPosition() {
        return endPosition;
    }
}
