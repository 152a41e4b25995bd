/*
 * Replacement for the recorder library's AudioChannel (cafe.adriel.androidaudiorecorder), which is
 * not served: the channel layout of the recording.
 */
package cafe.adriel.androidaudiorecorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO(AudioFormat.CHANNEL_IN_STEREO, 2);

    public final int config;
    public final int count;

    AudioChannel(int config, int count) {
        this.config = config;
        this.count = count;
    }
}
