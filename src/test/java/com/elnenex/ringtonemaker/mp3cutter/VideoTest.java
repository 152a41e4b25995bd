/*
 * Drives the video picker and trimmer, entered through the home screen's video button. The first
 * test picks the 4-second Clip.mp4, checks that an end before the start is refused without writing
 * anything, then trims from 1000 to 3500 and waits for ffmpeg to finish before checking the toast,
 * the media scan and the output's length. The second test uses the row menu to share Sunset.mp4
 * and to open it in the trimmer.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.VideoSelectActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.VideoTrimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static VideoSelectActivity openVideos() throws Exception {
        Host.home().VideoCut(null);
        return (VideoSelectActivity) Host.follow();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cutsTheChosenPartOfAVideo() throws Exception {
        VideoSelectActivity select = openVideos();
        RecyclerView list = select.findViewById(R.id.recycler_view);
        // Both MP4 fixtures from Host.mediaDir are listed, Clip.mp4 at position 0 and Sunset.mp4
        // at 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Clip.mp4", ((TextView) Host.row(list, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("Time: 00:04", ((TextView) Host.row(list, 0).findViewById(R.id.video_duration)).getText().toString());
        Host.row(list, 0).performClick();
        VideoTrimActivity trim = (VideoTrimActivity) Host.follow();
        assertEquals("Clip.mp4", text(trim, R.id.tvNameTrim));
        // Clip.mp4 is made 4 seconds long; the trimmer shows the length with tenths of a second.
        assertEquals("00:04.0", text(trim, R.id.tvDurationTrim));

        ((SeekBar) trim.findViewById(R.id.seekStartTrim)).setProgress(3000);
        ((SeekBar) trim.findViewById(R.id.seekEndTrim)).setProgress(1000);
        trim.findViewById(R.id.btnSaveTrim).performClick();
        // Start 3000 with end 1000 is refused with a toast, and the check below shows that no file
        // was written.
        assertEquals(trim.getString(R.string.end_before_start), ShadowToast.getTextOfLatestToast());
        File folder = new File(StorageUtils.getFolder(trim, StorageUtils.VIDEO_FOLDER_KEY));
        assertEquals(0, folder.list().length);

        ((SeekBar) trim.findViewById(R.id.seekStartTrim)).setProgress(1000);
        ((SeekBar) trim.findViewById(R.id.seekEndTrim)).setProgress(3500);
        trim.findViewById(R.id.btnSaveTrim).performClick();
        // waitUntil idles the main looper and polls every 20 ms for up to 60 s; ffmpegDone waits
        // until no thread named "ffmpeg-" is left, then idles once more so callbacks posted by the
        // run are delivered.
        Host.waitUntil(Host::ffmpegDone);
        // The folder was empty before, so the cut output is its only file.
        String saved = folder.listFiles()[0].getPath();
        assertEquals(trim.getString(R.string.video_saved, saved), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        // Progress from 1000 to 3500 expects 2500 ms of output, accepting 1000 ms either way;
        // durationMs reads every packet instead of trusting a header estimate.
        assertEquals(2500, Host.durationMs(saved), 1000);
    }

    @Test
    public void theRowMenuSharesAVideoOrOpensItInTheTrimmer() throws Exception {
        VideoSelectActivity select = openVideos();
        RecyclerView list = select.findViewById(R.id.recycler_view);
        Host.row(list, 1).findViewById(R.id.actionVideo).performClick();
        Host.chooseMenuItem(select.getString(R.string.share));
        // The share intent sits inside the chooser's EXTRA_INTENT, with the video type and the
        // file as a stream.
        Intent share = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The stream is the fixture's own file Uri, since row 1 is Sunset.mp4 in the media folder.
        assertEquals(Uri.fromFile(new File(Host.mediaDir(), "Sunset.mp4")), streams.get(0));

        Host.row(list, 1).findViewById(R.id.actionVideo).performClick();
        Host.chooseMenuItem(select.getString(R.string.cut));
        // The cut entry opens the trimmer on that row's video.
        assertEquals("Sunset.mp4", text(Host.follow(), R.id.tvNameTrim));
    }
}
