/*
 * Checks the studio screen that lists files saved in the app's music, ringtone and video folders.
 * Before each test, openStudio starts a fresh app through Host.home, copies three fixtures into
 * those folders and opens the studio, so it lists exactly those files. page finds a pager page's
 * list by the tag FragmentPagerAdapter gives its fragments. openedSong confirms that the cutter
 * was started and takes the file path from the sticky event.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SingleAudioEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.CuttedActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MainActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MyStudioActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.VideoTrimActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StudioTest {
    private MyStudioActivity studio;
    private File music, ringtone, video;

    @Before
    public void openStudio() throws Exception {
        MainActivity home = Host.home();
        music = save(home, "Évening Bell.wav", StorageUtils.MUSIC_FOLDER_KEY);
        ringtone = save(home, "Morning Tone.mp3", StorageUtils.RINGTONE_FOLDER_KEY);
        video = save(home, "Clip.mp4", StorageUtils.VIDEO_FOLDER_KEY);
        home.MyStudio(null);
        studio = (MyStudioActivity) Host.follow();
    }

    /**
     * Files.copy without options throws FileAlreadyExistsException if the folder already holds
     * that name.
     */
    private static File save(Activity activity, String name, int folder) throws Exception {
        File saved = new File(StorageUtils.getFolder(activity, folder), name);
        Files.copy(new File(Host.mediaDir(), name).toPath(), saved.toPath());
        return saved;
    }

    private RecyclerView page(int position) {
        // requireView throws if that page's fragment has no view yet, so the pager must already
        // have created the page.
        return (RecyclerView) studio.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPagerStudio + ":" + position).requireView();
    }

    private String openedSong() {
        // getNextStartedActivity removes the intent it returns, so each call checks a new start.
        assertEquals(CuttedActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
        // Removing the sticky event means a later call cannot pass on an event left by an earlier
        // open.
        return EventBus.getDefault().removeStickyEvent(SingleAudioEvent.class).getAudioInfo().getFilePath();
    }

    @Test
    public void listsPlaysDeletesAndSetsTheSavedSongs() throws Exception {
        ViewPager pager = studio.findViewById(R.id.viewPagerStudio);
        assertEquals("Songs", pager.getAdapter().getPageTitle(0));
        assertEquals("Videos", pager.getAdapter().getPageTitle(1));
        RecyclerView songs = page(0);
        // The songs page lists both the music and the ringtone folder, with the WAV first and the
        // 3-second MP3 second.
        assertEquals("Évening Bell.wav", ((TextView) Host.row(songs, 0).findViewById(R.id.song_name)).getText().toString());
        assertTrue(((TextView) Host.row(songs, 1).findViewById(R.id.artist_name)).getText().toString().endsWith("Time: 00:03"));

        // A row tap and the row menu's play entry must both open the cutter on that row's own
        // file.
        Host.row(songs, 0).performClick();
        assertEquals(music.getPath(), openedSong());
        Host.row(songs, 1).findViewById(R.id.btnMore).performClick();
        Host.chooseMenuItem(studio.getString(R.string.play));
        assertEquals(ringtone.getPath(), openedSong());

        // Delete is chosen twice: the first dialog is answered No, the second Yes; the checks
        // after the loop see the ringtone file gone and one row left.
        for (int id : new int[]{R.id.btnNoDeleteIm, R.id.btnYesDeleteIm}) {
            Host.row(songs, 1).findViewById(R.id.btnMore).performClick();
            Host.chooseMenuItem(studio.getString(R.string.delete));
            ShadowDialog.getLatestDialog().findViewById(id).performClick();
        }
        assertFalse(ringtone.exists());
        assertEquals(1, songs.getAdapter().getItemCount());

        // Setting the default ringtone goes through the system's write-settings page: the dialog's
        // positive button starts that page for a result, the switch is set as the user leaves it,
        // and the result is delivered. With the switch off the default stays null; with it on, it
        // becomes the music file's file Uri.
        for (boolean allowed : new boolean[]{false, true}) {
            Host.row(songs, 0).findViewById(R.id.btnMore).performClick();
            Host.chooseMenuItem(studio.getString(R.string.default_ringtone_success_message));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs work posted by the click before the started intent is read.
            Host.idle();
            Intent settings = shadowOf(studio).getNextStartedActivityForResult().intent;
            // Set before receiveResult so the activity sees the switch's new mode when it handles
            // the result.
            Host.allowWriteSettings(allowed);
            shadowOf(studio).receiveResult(settings, Activity.RESULT_OK, null);
            if (!allowed) assertNull(RingtoneManager.getActualDefaultRingtoneUri(studio, RingtoneManager.TYPE_RINGTONE));
        }
        assertEquals(Uri.fromFile(music), RingtoneManager.getActualDefaultRingtoneUri(studio, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void sharesEditsAndDeletesTheSavedVideos() throws Exception {
        RecyclerView videos = page(1);
        assertEquals("Clip.mp4", ((TextView) Host.row(videos, 0).findViewById(R.id.name)).getText().toString());

        Host.row(videos, 0).findViewById(R.id.actionVideo).performClick();
        Host.chooseMenuItem(studio.getString(R.string.share));
        // Sharing starts a chooser; the share intent itself travels in its EXTRA_INTENT, with the
        // video in its stream list.
        Intent share = shadowOf(studio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(video), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

        Host.row(videos, 0).findViewById(R.id.actionVideo).performClick();
        Host.chooseMenuItem(studio.getString(R.string.edit));
        assertTrue(Host.follow() instanceof VideoTrimActivity);

        Host.row(videos, 0).findViewById(R.id.actionVideo).performClick();
        Host.chooseMenuItem(studio.getString(R.string.delete));
        // Confirming removes both the file and the page's only row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYesDeleteIm).performClick();
        assertFalse(video.exists());
        assertEquals(0, videos.getAdapter().getItemCount());
    }
}
