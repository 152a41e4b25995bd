/*
 * Tests the player screen, opened directly with Alarm Beep passed as a sticky event. Playback time
 * advances only when a test idles the main looper; playFor idles it and then reads the seek bar.
 * The tests cover play, pause, skip and seek, pausing on leaving, releasing the player on close,
 * sharing, going home and setting the file as a ringtone or alarm after the write-settings
 * permission.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SingleAudioEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.CuttedActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private String song;
    /**
     * Kept next to the activity so that the lifecycle test can pause, stop, restart and destroy
     * the screen.
     */
    private ActivityController<CuttedActivity> screen;
    private CuttedActivity player;

    @Before
    public void openPlayer() throws Exception {
        Host.start();
        song = new File(Host.mediaDir(), "Alarm Beep.mp3").getPath();
        // Posted before the activity is built, because a sticky event is still delivered to a
        // subscriber that registers later.
        EventBus.getDefault().postSticky(new SingleAudioEvent(StorageUtils.readAudioInfo(song)));
        // setup runs create through resume, and playback starts without a press: 2000 ms of idling
        // already moves the bar to about 2000.
        screen = Robolectric.buildActivity(CuttedActivity.class, new Intent(Host.app(), CuttedActivity.class)).setup();
        player = screen.get();
    }

    private int playFor(int millis) {
        // Idling advances the player and the bar updates together; playFor(0) only reads the
        // current position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return ((SeekBar) player.findViewById(R.id.seekBar)).getProgress();
    }

    private void drag(int progress) {
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        long now = SystemClock.uptimeMillis();
        // A touch-down first starts a drag on the bar, as a finger would, before the position
        // changes; no ACTION_UP follows.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        seekBar.setProgress(progress);
    }

    /** Chooses an entry of the set-as dialog; the app then asks for the write-settings permission. */
    static Intent askToSetAs(Activity activity, int option) {
        activity.findViewById(R.id.btnSetAs).performClick();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // Confirms the prompt about the permission, and the app then starts the system
        // write-settings screen for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        return settings;
    }

    @Test
    public void playsPausesResumesSkipsAndSeeks() {
        assertEquals("Alarm Beep.mp3", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("00:00:30", ((TextView) player.findViewById(R.id.tvSumTime)).getText().toString());
        assertEquals(30000, ((SeekBar) player.findViewById(R.id.seekBar)).getMax(), 100);
        // Trace: about 2000 after 2 s; the first play click pauses, so 3 s of idling leave it
        // unchanged; the second resumes, reaching start plus 6000.
        int start = playFor(2000);
        assertEquals(2000, start, 250);

        player.findViewById(R.id.btnPlay).performClick();
        assertEquals(start, playFor(3000));
        player.findViewById(R.id.btnPlay).performClick();
        int resumed = playFor(6000);
        assertEquals(start + 6000, resumed, 250);

        // Next jumps 5000 ahead without idling; previous returns close to where it was, within
        // 500.
        player.findViewById(R.id.btnNext).performClick();
        assertEquals(resumed + 5000, playFor(0), 250);
        player.findViewById(R.id.btnPre).performClick();
        assertEquals(resumed, playFor(0), 500);

        drag(20000);
        // A drag to 20000 is shown at once in the progress label as hours, minutes and seconds.
        assertEquals("00:00:20", ((TextView) player.findViewById(R.id.tvProgress)).getText().toString());
    }

    @Test
    public void leavingPausesADragPlaysOnAndClosingReleasesThePlayer() {
        // The screen's player is private and is read by reflection; with ASSERT set, any call the
        // player's state does not allow fails the test.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(player, "mediaPlayer");
        // As on a device, a call that the player's state does not allow throws.
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        int left = playFor(2000);
        // Pausing and stopping the screen halts playback: 3 s later the bar has not moved.
        screen.pause().stop();
        assertEquals(left, playFor(3000));
        screen.restart().resume();
        // After coming back, the bar stays paused until dragged; the drag to 10000 resumes play,
        // reaching 11000 after 1000 ms.
        drag(10000);
        assertEquals(11000, playFor(1000), 250);
        screen.pause().stop().destroy();
        // Destroying the screen must leave the player in END, the state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    @Test
    public void sharesTheFileAndGoesHome() {
        player.findViewById(R.id.btnSharePlay).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share sends the current song as the first stream of an ACTION_SEND_MULTIPLE wrapped in a
        // chooser.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(new File(song)), streams.get(0));

        player.findViewById(R.id.btnHomePlay).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void setsTheRingtoneOnceWriteSettingsIsGranted() {
        // Cancelling the settings request for the ringtone option leaves no default ringtone.
        Intent settings = askToSetAs(player, R.id.layoutNhacChuongDilaogSetAs);
        shadowOf(player).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));

        settings = askToSetAs(player, R.id.layoutBaoThucDilaogSetAs);
        // With write settings allowed and RESULT_OK, the alarm becomes this file's URI; the
        // ringtone stays empty, so the cancelled request is not applied later.
        Host.allowWriteSettings(true);
        shadowOf(player).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(new File(song)), RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_ALARM));
        assertEquals(player.getString(R.string.default_alarm_success_messages), ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
    }
}
