/*
 * Callback contract that reports whether an audio operation succeeded, with the resulting path.
 */
package com.elnenex.ringtonemaker.mp3cutter;

public interface StatusCallback {
    public void onStatus(boolean success, String audiopath);
}
