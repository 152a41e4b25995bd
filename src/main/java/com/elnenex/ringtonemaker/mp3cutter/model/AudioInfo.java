package com.elnenex.ringtonemaker.mp3cutter.model;

import android.graphics.drawable.GradientDrawable;

/**
 * Mutable audio metadata plus display state: a start time and an optional GradientDrawable
 * background, which stays null until set.
 */
public class AudioInfo {
    private String title;
    private String artist;
    private String album;
    private String genre;
    private String path;
    private int level;
    private long startTime = 0;
    private GradientDrawable background = null;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_ZERO = 0;

    /**
     * Copies the metadata and level only. startTime and background start at 0 and null rather than
     * taking the source's values.
     */
    public AudioInfo(AudioInfo audioInfo) {
        this.title = audioInfo.title;
        this.artist = audioInfo.artist;
        this.album = audioInfo.album;
        this.genre = audioInfo.genre;
        this.path = audioInfo.path;
        this.level = audioInfo.level;
    }

    public AudioInfo(String title, String artist, String album, String genre, String path, int level) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.path = path;
        this.level = level;
    }

    public int getLevel() {
        return level;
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

    /**
     * Returns the same value as getLevel.
     */
    public int getLevelIndex() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
