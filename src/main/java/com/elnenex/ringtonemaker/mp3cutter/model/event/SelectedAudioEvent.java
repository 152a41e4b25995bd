/*
 * Immutable carrier of the songs chosen for a merge; the getter returns the same list object the
 * constructor received.
 */
package com.elnenex.ringtonemaker.mp3cutter.model.event;

import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;

import java.util.ArrayList;

/**
 * Carries the songs marked for a merge.
 */
public class SelectedAudioEvent {
    private final ArrayList<AudioInfo> songs;

    public SelectedAudioEvent(ArrayList<AudioInfo> songs) {
        this.songs = songs;
    }

    public ArrayList<AudioInfo> getSongs() {
        return songs;
    }
}
