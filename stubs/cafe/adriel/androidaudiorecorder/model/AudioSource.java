/*
 * Replacement for the recorder library's AudioSource (cafe.adriel.androidaudiorecorder), which is
 * not served: the input that AudioRecord records from.
 */
package cafe.adriel.androidaudiorecorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC(MediaRecorder.AudioSource.MIC);

    public final int source;

    AudioSource(int source) {
        this.source = source;
    }
}
