/*
 * AudioCutter and AudioMerger call this with the elapsed and total seconds of an ffmpeg run.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

public interface ProgressListener {
    void onProgress(int progress, int total);
}
