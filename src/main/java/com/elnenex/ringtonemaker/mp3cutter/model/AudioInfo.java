package com.elnenex.ringtonemaker.mp3cutter.model;

import android.graphics.drawable.GradientDrawable;

/**
 * Mutable audio metadata plus display state: a start time and an optional GradientDrawable
 * background, which stays null until set. duration is in ms and size in bytes, both as decimal
 * strings; mark is MARKED for a song chosen for merging.
 */
public class AudioInfo {
    private String title;
    private String duration;
    private String filePath;
    private String format;
    private String size;
    private int mark;
    private long startTime = 0;
    private GradientDrawable background = null;
    public static final int MARKED = 2;
    public static final int UNMARKED = 1;
    public static final int NO_MARK = 0;

    /**
     * Copies the metadata and mark only. startTime and background start at 0 and null rather than
     * taking the source's values.
     */
    public AudioInfo(AudioInfo audioInfo) {
        this.title = audioInfo.title;
        this.duration = audioInfo.duration;
        this.filePath = audioInfo.filePath;
        this.format = audioInfo.format;
        this.size = audioInfo.size;
        this.mark = audioInfo.mark;
    }

    public AudioInfo(String title, String duration, String filePath, String format, String size, int mark) {
        this.title = title;
        this.duration = duration;
        this.filePath = filePath;
        this.format = format;
        this.size = size;
        this.mark = mark;
    }

    public int getMark() {
        return mark;
    }

    public GradientDrawable getBackground() {
        return background;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setBackground(GradientDrawable background) {
        this.background = background;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
