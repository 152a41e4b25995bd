/*
 * mergeAudio turns a list of input paths into one ffmpeg command. That command feeds stream 0 of
 * every input into the concat filter, encodes the result at the requested bitrate and writes a
 * single output file. runFfmpeg starts the command asynchronously, keeps a per-run copy of the
 * output path and parses ffmpeg's time= log lines into progress. Completion goes to the
 * constructor's ResultCallback and an EventBus ConversionResultEvent, except when the static
 * saveToMediaStore flag is set.
 */
package com.elnenex.ringtonemaker.mp3cutter.model;

import android.content.Context;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.elnenex.ringtonemaker.mp3cutter.model.event.ConversionResultEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Concatenates several audio files into one (AAC for an .aac output, MP3 otherwise) using ffmpeg's
 * concat filter, and reports through ResultCallback and EventBus.
 */
public class AudioMerger {
    Context context;
    ResultCallback listener;
    String outputPath = "";

    /**
     * This flag is static and separate from AudioCutter's flag of the same name; it affects every
     * AudioMerger.
     */
    public static boolean saveToMediaStore = false;

    public AudioMerger(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * totalDuration is in milliseconds and only sets the progress total, in whole seconds. bitrate
     * must contain an uppercase 'K': "192Kbps" gives "192k", and 16 becomes "15k".
     */
    public void mergeAudio(ArrayList<String> pathsToMerge, String output, long totalDuration, ProgressListener listener, String bitrate) {
        Log.d("asf", "startMerge: " + bitrate);

        this.outputPath = output;

        ArrayList<String> args = new ArrayList<>();
        // Each path gets its own -i, so ffmpeg input indices follow list order, starting at 0.
        for (String path : pathsToMerge) {
            args.add("-i");
            args.add(path);
        }

        // Add filter complex for concatenation
        args.add("-filter_complex");

        // Build the concat filter string
        String concatFilter = "";
        // For three paths the filter becomes "[0:0][1:0][2:0]concat=n=3:v=0:a=1[out]", taking
        // stream 0 of each input, audio only, in list order. An empty list yields "concat=n=0"
        // with no inputs.
        for (int i = 0; i < pathsToMerge.size(); i++) {
            concatFilter += "[" + i + ":0]";
        }
        args.add(concatFilter + "concat=n=" + pathsToMerge.size() + ":v=0:a=1[out]");

        // Map the output
        args.add("-map");
        // Only the concat output is written, not the inputs' own streams.
        args.add("[out]");

        // ffmpeg's aac encoder for an .aac output, libmp3lame for every other
        args.add("-codec:a");
        args.add(AudioCutter.encoderFor(output));

        args.add("-b:a");
        String resultBitrate = bitrate.substring(0, bitrate.indexOf('K'));
        Log.d("asf", "startMerge: " + resultBitrate);
        if (resultBitrate.equals("16")) {
            args.add("15k");
        } else {
            args.add(resultBitrate + "k");
        }


        args.add(output);

        String[] command = args.toArray(new String[args.size()]);
        runFfmpeg(command, totalDuration / 1000, listener);
    }

    private void runFfmpeg(String[] command, long totalDuration, ProgressListener listener) {
        // Each run reports its own output path, even if another call has set the field since.
        final String outputPath = this.outputPath;
        FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(final long executionId, final int returnCode) {
                // The run is over: its progress listener is let go before a later run logs.
                Config.enableLogCallback(null);
                // Return code 0 is success. Code 255 is a cancel that reports nothing. Any other
                // code goes to the callback and EventBus with false.
                if (returnCode == 0) {
                    Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
                    // When set, a successful output path goes to StorageUtils.deleteFiles and no
                    // success is reported.
                    if (saveToMediaStore) {
                        ArrayList<String> inputPaths = new ArrayList<>();
                        inputPaths.add(outputPath);
                        StorageUtils.deleteFiles(context, null, inputPaths);
                    } else {
                        AudioMerger.this.listener.onResult(true, outputPath);
                        EventBus.getDefault().post(new ConversionResultEvent(true, outputPath));
                    }

                } else if (returnCode == 255) {
                    Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
                } else {
                    Log.i("mobile-ffmpeg", String.format("Async command execution failed with rc=%d.", returnCode));
                    Log.d("####$", "FAILED with output : " + returnCode);
                    AudioMerger.this.listener.onResult(false, outputPath);
                    EventBus.getDefault().post(new ConversionResultEvent(false, outputPath));
                }
            }
        });


        // This single library-wide callback replaces whatever an earlier run installed.
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage message) {
                Log.d("mobile-ffmpeg", message.getText());
                if (message.getText().contains("time=")) {
                    int indexTime = message.getText().indexOf("time=") + "time=".length();
                    // The 11 characters after "time=" hold hh:mm:ss.xx, for example "00:02:05.10".
                    String currentTime = message.getText().substring(indexTime, indexTime + 11);
                    if (listener != null) {
                        listener.onProgress((int) parseTimeToSeconds(currentTime), (int) totalDuration);
                    }
                }
            }
        });
    }

    /**
     * "00:02:05.10" gives 2*60+5 = 125 seconds; the fraction is dropped. A parse failure returns
     * the sum reached so far.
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
