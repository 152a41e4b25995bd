package com.elnenex.ringtonemaker.mp3cutter.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.ads.InterstitialManager;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioCutter;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioMerger;
import com.elnenex.ringtonemaker.mp3cutter.service.MyService;
import com.elnenex.ringtonemaker.mp3cutter.storage.PreferenceHelper;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Robolectric lacks, shared by the start command and the tests: a fresh
 * process as Android starts it (static state cleared, the manifest's content providers created),
 * mounted external storage, permissions granted at the system prompt, the MediaStore stand-in over
 * a folder of media (property host.media, else a few tones and a video that ffmpeg makes), a
 * microphone fed at the pace of hardware, and started services created from their intents.
 */
public final class Host {
    private static final Map<String, Service> services = new HashMap<>();

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void start() throws Exception {
        clearStatic(EventBus.class, "defaultInstance");
        clearStatic(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDefaultInstance");
        clearStatic(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDelegatedInstance");
        clearStatic(Class.forName("androidx.startup.AppInitializer"), "sInstance");
        clearStatic(PreferenceHelper.class, "instance");
        clearStatic(InterstitialManager.class, "instance");
        MyService.running = false;
        AudioCutter.saveToMediaStore = false;
        AudioMerger.saveToMediaStore = false;
        services.clear();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowAudioRecord.setSourceProvider(record -> new Microphone(record.getSampleRate(), record.getChannelCount()));
        allowWriteSettings(false);
        ProviderInfo[] providers = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    private static void clearStatic(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the app as the launcher does and lands on the home screen, storage allowed. */
    public static MainActivity home() throws Exception {
        start();
        launch();
        MainActivity home = (MainActivity) follow();
        grant(home);
        return home;
    }

    /** The row view at a list position, once the list is laid out on a phone-sized screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the entry of the open popup menu that shows the given title. */
    public static void chooseMenuItem(String title) {
        idle();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            ListView list = findList(windows.getRootView(name));
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                    list.performItemClick(null, i, i);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no menu shows " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Starts the app as the launcher does. */
    public static Activity launch() {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the activity that the app started last. */
    public static Activity follow() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        return open(intent);
    }

    /** Answers the activity's last permission prompt as a user who allows. */
    public static void grant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        shadowOf(app()).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The switch of the system's "modify system settings" page for this app; off at install. */
    public static void allowWriteSettings(boolean allowed) {
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Runs the main thread's pending work and creates the services started meanwhile. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
                // Created and started back to back, with no other main-thread work between, as Android does.
                service.onCreate();
            }
            service.onStartCommand(intent, 0, 1);
        }
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /** Whether every ffmpeg run has ended and reported back on the main thread. */
    public static boolean ffmpegDone() {
        boolean running = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("ffmpeg-"));
        idle();
        return !running;
    }

    /**
     * A media file's length in ms, read through all its packets as a device's extractor does: a
     * container without a length (ADTS AAC) would otherwise get an estimate from its bit rate.
     */
    public static long durationMs(String path) {
        List<String> out = run("ffmpeg", "-v", "error", "-i", path, "-c", "copy", "-f", "null", "-", "-progress", "pipe:1", "-nostats");
        long us = 0;
        for (String line : out) {
            if (line.startsWith("out_time_us=")) us = Long.parseLong(line.substring("out_time_us=".length()));
        }
        return us / 1000;
    }

    /** ffprobe's value of one stream entry, e.g. "codec_name" or "bit_rate" of the first audio stream. */
    public static String probe(String path, String entry) {
        return run("ffprobe", "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=" + entry, "-of", "csv=p=0", path).get(0);
    }

    /** The pitch in Hz around a second of an audio file, from the zero crossings of half a second. */
    public static int toneAt(String path, double second) throws Exception {
        File raw = File.createTempFile("tone", ".raw");
        run("ffmpeg", "-y", "-v", "error", "-i", path, "-ss", String.valueOf(second), "-t", "0.5",
                "-f", "s16le", "-ac", "1", "-ar", "16000", raw.getPath());
        java.nio.ByteBuffer pcm = java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(raw.toPath()))
                .order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int crossings = 0;
        for (short last = pcm.getShort(); pcm.remaining() >= 2; ) {
            short sample = pcm.getShort();
            if ((last < 0) != (sample < 0)) crossings++;
            last = sample;
        }
        return crossings * 16000 / pcm.capacity();
    }

    public static List<String> run(String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            List<String> lines = new BufferedReader(new InputStreamReader(process.getInputStream())).lines().toList();
            process.waitFor();
            return lines;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static synchronized File mediaDir() {
        String named = System.getProperty("host.media");
        if (named != null && !named.isEmpty()) return new File(named);
        File dir = new File("target/host-media").getAbsoluteFile();
        if (!new File(dir, "Clip.mp4").exists()) {
            dir.mkdirs();
            make(dir, "Morning Tone.mp3", "sine=frequency=440:duration=3");
            make(dir, "Évening Bell.wav", "sine=frequency=660:duration=2");
            make(dir, "Alarm Beep.mp3", "sine=frequency=880:duration=30");
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc2=duration=3:size=160x120:rate=10",
                    "-pix_fmt", "yuv420p", new File(dir, "Sunset.mp4").getPath());
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=4:size=160x120:rate=10",
                    "-f", "lavfi", "-i", "sine=duration=4", "-pix_fmt", "yuv420p", "-shortest", new File(dir, "Clip.mp4").getPath());
        }
        return dir;
    }

    private static void make(File dir, String name, String source) {
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", source, "-b:a", "192k", new File(dir, name).getPath());
    }

    /** The microphone: a 440 Hz tone, delivered no faster than hardware would record it. */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final int rate, channels;
        private final long startNanos = System.nanoTime();
        private long frames;

        Microphone(int rate, int channels) {
            this.rate = rate;
            this.channels = channels;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
            int count = size / (2 * channels);
            long wait = (frames + count) * 1000L / rate - (System.nanoTime() - startNanos) / 1000000L;
            try {
                if (wait > 0) Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            for (int i = 0; i < count; i++) {
                short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frames + i) / rate));
                for (int c = 0; c < channels; c++) {
                    data[offset + (i * channels + c) * 2] = (byte) sample;
                    data[offset + (i * channels + c) * 2 + 1] = (byte) (sample >> 8);
                }
            }
            frames += count;
            return count * 2 * channels;
        }
    }
}
