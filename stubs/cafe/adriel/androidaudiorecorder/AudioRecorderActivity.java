/*
 * Replacement for the recorder library's screen (cafe.adriel.androidaudiorecorder), which is not
 * served. It records from the microphone with android.media.AudioRecord (the builder's source,
 * channels and rate, 16-bit PCM) into a WAV file at the given path until the user stops it, then
 * returns RESULT_OK.
 */
package cafe.adriel.androidaudiorecorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import cafe.adriel.androidaudiorecorder.model.AudioChannel;

import java.io.IOException;
import java.io.RandomAccessFile;

public class AudioRecorderActivity extends Activity {
    static final String EXTRA_FILE_PATH = "filePath", EXTRA_COLOR = "color", EXTRA_SOURCE = "source",
            EXTRA_CHANNEL = "channel", EXTRA_SAMPLE_RATE = "sampleRate", EXTRA_AUTO_START = "autoStart",
            EXTRA_KEEP_SCREEN_ON = "keepScreenOn";
    private static final int HEADER_SIZE = 44;

    private Button button;
    private volatile boolean recording = false;
    private Thread recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One button takes the place of the library's recorder screen and its playback and restart
        // controls: the first tap starts recording, and the second stops it, completes the WAV and
        // returns RESULT_OK.
        button = new Button(this);
        button.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR, 0xFFD32F2F));
        button.setTextColor(0xFFFFFFFF);
        button.setText("Record");
        button.setOnClickListener(v -> {
            if (recording) stop();
            else start();
        });
        setContentView(button);
        if (getIntent().getBooleanExtra(EXTRA_KEEP_SCREEN_ON, false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (getIntent().getBooleanExtra(EXTRA_AUTO_START, false)) start();
    }

    private void start() {
        final AudioChannel channel = (AudioChannel) getIntent().getSerializableExtra(EXTRA_CHANNEL);
        final int rate = getIntent().getIntExtra(EXTRA_SAMPLE_RATE, 44100);
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(rate, channel.config, AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord audioRecord = new AudioRecord(getIntent().getIntExtra(EXTRA_SOURCE, 1), rate, channel.config,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        final String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        recording = true;
        button.setText("Stop");
        recorder = new Thread(() -> {
            try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
                out.setLength(0);
                out.write(new byte[HEADER_SIZE]);
                byte[] buffer = new byte[bufferSize];
                audioRecord.startRecording();
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) out.write(buffer, 0, read);
                }
                audioRecord.stop();
                writeHeader(out, channel.count, rate);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                audioRecord.release();
            }
        });
        recorder.start();
    }

    private void stop() {
        recording = false;
        try {
            recorder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        setResult(RESULT_OK);
        finish();
    }

    /** The RIFF header of 16-bit PCM, written once the data length is known. */
    private static void writeHeader(RandomAccessFile out, int channels, int rate) throws IOException {
        int dataLength = (int) out.length() - HEADER_SIZE;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + dataLength));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) channels));
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate * channels * 2));
        out.writeShort(Short.reverseBytes((short) (channels * 2)));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(dataLength));
    }
}
