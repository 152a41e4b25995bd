/*
 * Replacement for the recorder library's AudioSampleRate (cafe.adriel.androidaudiorecorder), which
 * is not served: samples per second of the recording.
 */
package cafe.adriel.androidaudiorecorder.model;

public enum AudioSampleRate {
    HZ_48000(48000);

    public final int rate;

    AudioSampleRate(int rate) {
        this.rate = rate;
    }
}
