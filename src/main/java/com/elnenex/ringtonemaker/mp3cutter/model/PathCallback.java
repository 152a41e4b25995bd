/*
 * Callback that receives an audio path and a video path in a single call.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

public interface PathCallback {
    void onPathReady(String audioPath, String videoPath);
}
