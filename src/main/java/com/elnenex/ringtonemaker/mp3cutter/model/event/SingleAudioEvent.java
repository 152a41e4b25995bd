/*
 * Wraps a single AudioInfo in a final field, set once by the constructor and returned unchanged by
 * the getter.
 */
package com.elnenex.ringtonemaker.mp3cutter.model.event;

import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;

/**
 * Carries the song that CuttedActivity plays.
 */
public class SingleAudioEvent {
    private final AudioInfo audioInfo;

    public SingleAudioEvent(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }
}
