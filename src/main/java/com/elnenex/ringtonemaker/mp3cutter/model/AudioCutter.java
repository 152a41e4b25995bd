/*
 * Builds ffmpeg argument arrays that re-encode either a whole file or a time range at a chosen
 * bitrate, then runs them asynchronously through mobile-ffmpeg. Each cutAudio stores its output
 * path in a field and passes the command to runFfmpeg. runFfmpeg takes its own copy of that path,
 * starts the run and installs a log callback that turns ffmpeg's time= lines into progress. On
 * completion it reports through the constructor's StatusCallback and an EventBus
 * ConversionResultEvent, unless the static saveToMediaStore flag is set.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

import android.content.Context;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.elnenex.ringtonemaker.mp3cutter.StatusCallback;
import com.elnenex.ringtonemaker.mp3cutter.model.event.ConversionResultEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs ffmpeg to re-encode audio (AAC into an .aac file, MP3 otherwise) and reports the outcome
 * through StatusCallback and EventBus.
 */
public class AudioCutter {

    Context context;
    StatusCallback listener;
    String outputPath = "";
    /**
     * This is static, so setting it changes how every AudioCutter handles a successful run.
     */
    public static boolean saveToMediaStore = false;

    public AudioCutter(Context context, StatusCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * bitrate must contain an uppercase 'K' or substring throws. The digits before it become the
     * -b:a value: "128Kbps" gives "128k", and 16 is sent as "15k". durationMillis only sets the
     * progress total, in whole seconds, so 95,500 ms becomes 95.
     */
    public void cutAudio(String inputFile, String outputPath, long durationMillis, ProgressListener listener, String bitrate) {
        Log.d("asf", "startMerge: " + bitrate);

        this.outputPath = outputPath;

        ArrayList<String> args = new ArrayList<>();
        args.add("-i");
        args.add(inputFile);

        // ffmpeg's aac encoder for an .aac output, libmp3lame for every other
        args.add("-codec:a");
        args.add(encoderFor(outputPath));

        // Set the audio bitrate from the given value
        args.add("-b:a");
        String resultBitrate = bitrate.substring(0, bitrate.indexOf('K'));
        if (resultBitrate.equals("16")) {
            args.add("15k");
        } else {
            args.add(resultBitrate + "k");
        }


        args.add(outputPath);

        String[] command = args.toArray(new String[args.size()]);
        runFfmpeg(command, durationMillis / 1000, listener);
    }

    /**
     * Cuts inputFile from startMillis to endMillis, re-encoded as cutAudio above does; progress
     * runs over the length of the cut.
     */
    public void cutAudio(String inputFile, String outputPath, long startMillis, long endMillis, ProgressListener listener, String bitrate) {
        this.outputPath = outputPath;
        String resultBitrate = bitrate.substring(0, bitrate.indexOf('K'));
        // -ss and -to take seconds with a fraction: startMillis 12,500 and endMillis 42,000 give
        // "12.5" and "42.0". The same 'K' rule and the 16-to-15k mapping apply to the bitrate.
        String[] command = {"-i", inputFile, "-ss", String.valueOf(startMillis / 1000.0), "-to", String.valueOf(endMillis / 1000.0),
                "-codec:a", encoderFor(outputPath), "-b:a", resultBitrate.equals("16") ? "15k" : resultBitrate + "k", outputPath};
        // The progress total is the length of the cut; here 29,500 ms becomes 29 seconds by
        // integer division.
        runFfmpeg(command, (endMillis - startMillis) / 1000, listener);
    }

    /**
     * The match is case-sensitive: "tone.aac" gets "aac", but "tone.AAC" or "tone.m4a" gets
     * "libmp3lame". It is package-visible so AudioMerger picks encoders by the same rule.
     */
    static String encoderFor(String outputPath) {
        return outputPath.endsWith(".aac") ? "aac" : "libmp3lame";
    }

    private void runFfmpeg(String[] command, long totalDuration, ProgressListener listener) {
        // Each run reports its own output path, even if another call has set the field since.
        final String outputPath = this.outputPath;
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                // The run is over: its progress listener is let go before a later run logs.
                Config.enableLogCallback(null);
                // Return code 0 is success. Code 255 is treated as a user cancel and reports
                // nothing to the listener or EventBus. Any other code is reported as a failure.
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                    // When the flag is set, a successful output path is passed to
                    // StorageUtils.deleteFiles with a null second argument, and neither the
                    // listener nor EventBus hears of the success.
                    if (saveToMediaStore) {
                        ArrayList<String> inputPaths = new ArrayList<>();
                        inputPaths.add(outputPath);
                        StorageUtils.deleteFiles(context, null, inputPaths);
                    } else {
                        AudioCutter.this.listener.onStatus(true, outputPath);
                        EventBus.getDefault().post(new ConversionResultEvent(true, outputPath));
                    }

                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with rc=%d.", returnCode));
                    Log.d("####$", "FAILED with output : " + returnCode);
                    AudioCutter.this.listener.onStatus(false, outputPath);
                    EventBus.getDefault().post(new ConversionResultEvent(false, outputPath));
                }
            }
        });


        // mobile-ffmpeg holds a single log callback for the whole library, so this replaces any
        // callback an earlier run installed.
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage message) {
                Log.d("mobile-ffmpeg", message.getText());
                if (message.getText().contains("time=")) {
                    // This takes the 11 characters after "time=", in hh:mm:ss.xx form:
                    // "time=00:01:23.45" yields "00:01:23.45".
                    int indexTime = message.getText().indexOf("time=") + "time=".length();
                    String currentTime = message.getText().substring(indexTime, indexTime + 11);
                    if (listener != null) {
                        listener.onProgress((int) parseTimeToSeconds(currentTime), (int) totalDuration);
                    }
                }
            }
        });
    }

    private String[] buildCopyArgs(ArrayList<String> pathsToMerge, String output) {
        ArrayList<String> args = new ArrayList<>();
        args.add("-i");
        for (int i = 0; i < pathsToMerge.size(); i++) {
            args.add(pathsToMerge.get(i));
        }

        args.add("-acodec"); // Copy audio codec without re-encoding
        args.add("copy");
        args.add(output);

        return args.toArray(new String[args.size()]);
    }

    /**
     * Sums hours, minutes and whole seconds and drops the fraction, so "00:01:23.45" gives 83. If
     * a part fails to parse, the method returns what was summed so far: 0 when there is no second
     * colon.
     */
    private long parseTimeToSeconds(String time) {
        long seconds = 0;
        try {
            String[] parts = time.split(":");
            String[] ms = parts[2].split("\\.");

            int h = Integer.parseInt(parts[0]);
            seconds += h * 60 * 60;
            int min = Integer.parseInt(parts[1]);
            seconds += min * 60;
            int s = Integer.parseInt(ms[0]);
            seconds += s;

        } catch (Exception ignored) {
        }

        return seconds;
    }
}
