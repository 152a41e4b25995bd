/*
 * AudioMerger calls this with true or false and the output path when an ffmpeg run succeeds or
 * fails.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

public interface ResultCallback {
    void onResult(boolean status, String outputPath);
}
