package com.elnenex.ringtonemaker.mp3cutter.model.event;

import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;

/**
 * Asks for a song to be set as a system sound once the write-settings permission is granted. The
 * action is one of StorageUtils' SET_*_ACTION codes.
 */
public class SetSoundEvent {
    private final AudioInfo audioInfo;
    private final int action;

    public SetSoundEvent(AudioInfo audioInfo, int action) {
        this.audioInfo = audioInfo;
        this.action = action;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public int getAction() {
        return action;
    }
}
