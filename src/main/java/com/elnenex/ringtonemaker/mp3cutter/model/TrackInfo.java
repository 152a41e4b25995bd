/*
 * Mutable record of one track: its list position, title, file path, display name, int duration and
 * a URI kept as a string. The sole constructor sets all six fields together, and each field has a
 * plain getter and setter. Nothing is validated or derived. The fields are package-private, so
 * other classes in this package can also read them directly.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

public class TrackInfo {
    int position;
    String title;
    String path;
    String displayName;
    int duration;
    String uri;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Assigns every argument as given; null strings and any int values are accepted.
     */
    public TrackInfo(int position, String title, String path, String displayName, int duration, String uri) {
        this.position = position;
        this.title = title;
        this.path = path;
        this.displayName = displayName;
        this.duration = duration;
        this.uri = uri;
    }
}
