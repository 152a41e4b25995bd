/*
 * Replacement for mobile-ffmpeg's ExecuteCallback (com.arthenica.mobileffmpeg), which is not
 * served: told ffmpeg's return code when a FFmpeg.executeAsync run ends.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
