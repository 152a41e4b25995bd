/*
 * Replacement for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg), which is not served: holds
 * the one log callback that every ffmpeg run feeds.
 */
package com.arthenica.mobileffmpeg;

public class Config {
    private static volatile LogCallback logCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    static void log(String line) {
        LogCallback callback = logCallback;
        if (callback == null) return;
        try {
            callback.apply(new LogMessage(line));
        } catch (RuntimeException e) {
            // A failing callback does not stop the run, as with the library.
        }
    }
}
