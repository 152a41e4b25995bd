/*
 * Drives the cut flow through Robolectric: a listed song or a fresh recording is opened in the
 * editor, a span is chosen with the two trim seek bars, and the save dialog is filled in and
 * confirmed. Both tests share the static cut helper, which returns the path where the saved file
 * is expected. The tests then check that file's duration, codec and bit rate through Host, each
 * within a tolerance.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.AudioSelectActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.CuttedActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MainActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.RingdroidEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CutTest {

    /** Sets the span in the editor, saves it as a ringtone named name in the format at that spinner position, waits for the player. */
    static String cut(Activity editor, int start, int end, String name, int format) throws Exception {
        // Empties the application's queue of started activities, so the wait below cannot be
        // satisfied by an activity launched earlier in the test, such as the editor itself.
        shadowOf(Host.app()).clearNextStartedActivities();
        ((SeekBar) editor.findViewById(R.id.seekStartTrim)).setProgress(start);
        ((SeekBar) editor.findViewById(R.id.seekEndTrim)).setProgress(end);
        // The name dialog appears only for a valid span; the first test shows that equal start and
        // end give a toast and no dialog.
        editor.findViewById(R.id.btnSaveTrim).performClick();
        // The latest dialog is the one this save just opened; the quality spinner is always set to
        // position 2, and only name and format vary per call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edtFileNameMerge)).setText(name);
        ((Spinner) dialog.findViewById(R.id.spnDinhDang)).setSelection(format);
        ((Spinner) dialog.findViewById(R.id.spnChatLuongMerge)).setSelection(2);
        dialog.findViewById(R.id.btnOkMerge).performClick();
        // Saving completes off the calling thread, so this blocks until the player launch is
        // queued; peek leaves that intent in the queue for the next line to take and check.
        Host.waitUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        assertEquals(CuttedActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
        // The path is built from the inputs rather than read from the app: ringtone folder plus
        // name, with .aac for format position 2 and .mp3 for any other position, so position 0 in
        // the recording test gives recorded.mp3.
        return StorageUtils.getFolder(editor, StorageUtils.RINGTONE_FOLDER_KEY) + name + (format == 2 ? ".aac" : ".mp3");
    }

    @Test
    public void cutsTheChosenSpanOfASong() throws Exception {
        // Row 0 of the list opened for cutting is Alarm Beep.mp3, a 30-second song, as the next
        // two asserts check.
        AudioSelectActivity select = SelectAudioTest.open(MainActivity.CUT_AUDIO);
        Host.row(select.findViewById(R.id.recycler_view), 0).performClick();
        RingdroidEditActivity editor = (RingdroidEditActivity) Host.follow();
        assertEquals("Alarm Beep.mp3", ((TextView) editor.findViewById(R.id.tvNameTrim)).getText().toString());
        assertEquals("00:30.0", ((TextView) editor.findViewById(R.id.tvDurationTrim)).getText().toString());

        ((SeekBar) editor.findViewById(R.id.seekStartTrim)).setProgress(9000);
        ((SeekBar) editor.findViewById(R.id.seekEndTrim)).setProgress(9000);
        editor.findViewById(R.id.btnSaveTrim).performClick();
        assertEquals(editor.getString(R.string.end_before_start), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // From 5000 to 12000 is a 7000 ms span, checked within 1000 ms; format position 2 gives
        // AAC.
        String output = cut(editor, 5000, 12000, "cut", 2);
        assertEquals(7000, Host.durationMs(output), 1000);
        assertEquals("aac", Host.probe(output, "codec_name"));
        assertEquals(128000, Integer.parseInt(Host.probe(output, "bit_rate")), 20000);
    }

    @Test
    public void recordsASongAndOpensItInTheEditor() throws Exception {
        // Recording first asks for the microphone permission; only after the grant does home start
        // the recorder for a result.
        MainActivity home = Host.home();
        home.recordAudio(null);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        Host.grant(home);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        Activity recorder = Host.open(request.intent);
        // The recorder's first content child is its record toggle: the first click starts, and the
        // second, after a real 1500 ms sleep rather than looper idling, stops it and finishes with
        // RESULT_OK.
        View button = ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
        button.performClick();
        Thread.sleep(1500);
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertTrue(recorder.isFinishing());

        // The recorder's result is handed back to home by hand, and home then starts the editor
        // with the recording's path as an extra.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        String wav = StorageUtils.getFolder(home, StorageUtils.RECORD_FOLDER_KEY) + "recorded_audio.wav";
        assertEquals(wav, opened.getStringExtra(AudioSelectActivity.EXTRA_FILE_PATH));
        // The recording is expected as 16-bit little-endian PCM at 48000 Hz with two channels,
        // lasting 1500 ms within 400 ms.
        assertEquals("pcm_s16le,48000,2", Host.probe(wav, "codec_name,sample_rate,channels"));
        assertEquals(1500, Host.durationMs(wav), 400);

        Activity editor = Host.open(opened);
        assertEquals("recorded_audio.wav", ((TextView) editor.findViewById(R.id.tvNameTrim)).getText().toString());
        // A 200 to 1200 span is 1000 ms; format position 0 yields an MP3 at exactly 128000.
        String cut = cut(editor, 200, 1200, "recorded", 0);
        assertEquals(1000, Host.durationMs(cut), 300);
        assertEquals("mp3,128000", Host.probe(cut, "codec_name,bit_rate"));
    }
}
