/*
 * Replacement for mobile-ffmpeg's LogCallback (com.arthenica.mobileffmpeg), which is not served:
 * receives each line that ffmpeg logs.
 */
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
