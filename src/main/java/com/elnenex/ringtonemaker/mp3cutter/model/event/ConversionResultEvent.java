package com.elnenex.ringtonemaker.mp3cutter.model.event;

/**
 * Posted when an ffmpeg run ends: whether it succeeded and the output file path.
 */
public class ConversionResultEvent {
    private final boolean success;
    private final String filePath;

    public ConversionResultEvent(boolean success, String filePath) {
        this.success = success;
        this.filePath = filePath;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFilePath() {
        return filePath;
    }
}
