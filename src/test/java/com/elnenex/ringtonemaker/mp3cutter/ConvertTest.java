/*
 * Robolectric tests of the convert path that starts from the audio select screen. Each test opens
 * that screen in convert mode, taps a song row, fills the setup dialog through setUp and presses
 * OK. It then checks the resulting files, dialogs, toasts, the progress panel, the background
 * service and its notification. Outputs are checked by codec, bit rate and length through Host
 * helpers, and runs are awaited with Host.waitUntil or Host.idle, so the order of tap, wait and
 * assert matters.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.model.event.ConversionResultEvent;
import com.elnenex.ringtonemaker.mp3cutter.service.MyService;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.AudioSelectActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.CuttedActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MainActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.fragment.PickerFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    /** Taps the song at a list position of the convert screen and fills in the setup dialog. */
    static Dialog setUp(AudioSelectActivity select, int position, String name, int format, int quality, int type) {
        // Clicks the row itself, then takes the most recent dialog, which is the setup dialog the
        // click opened; the spinner arguments are positions, not values.
        Host.row(select.findViewById(R.id.recycler_view), position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtFileNameMerge)).setText(name);
        ((Spinner) dialog.findViewById(R.id.spnDinhDang)).setSelection(format);
        ((Spinner) dialog.findViewById(R.id.spnChatLuongMerge)).setSelection(quality);
        ((Spinner) dialog.findViewById(R.id.spnPhanLoaiMerge)).setSelection(type);
        return dialog;
    }

    private static boolean started(Class<?> activity) {
        // peekNextStartedActivity looks without removing, so repeated polls in waitUntil see the
        // same intent; with nothing started it is null and the check is false.
        Intent next = shadowOf(Host.app()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(activity.getName());
    }

    @Test
    public void convertsASongIntoTheChosenFolderFormatAndQuality() throws Exception {
        AudioSelectActivity select = SelectAudioTest.open(MainActivity.CONVERT_AUDIO);
        // Row 1 with format position 1, quality position 1 and type position 0; the assertions
        // below expect these to mean the music folder, a .wav name and a 64 kb/s stream.
        Dialog dialog = setUp(select, 1, "converted", 1, 1, 0);
        dialog.findViewById(R.id.btnOkMerge).performClick();
        // The dialog must close on OK before the run is awaited.
        assertFalse(dialog.isShowing());
        Host.waitUntil(() -> started(CuttedActivity.class));

        String output = StorageUtils.getFolder(select, StorageUtils.MUSIC_FOLDER_KEY) + "converted.wav";
        assertEquals("mp3,64000", Host.probe(output, "codec_name,bit_rate"));
        assertEquals(3000, Host.durationMs(output), 100);
        // The select screen finishes once the player opens, and Host.follow yields the started
        // CuttedActivity, whose title is the output file name.
        assertTrue(select.isFinishing());
        CuttedActivity player = (CuttedActivity) Host.follow();
        assertEquals("converted.wav", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void harmlessMistakesKeepTheDialogAndRunNothing() throws Exception {
        AudioSelectActivity select = SelectAudioTest.open(MainActivity.CONVERT_AUDIO);
        // A slash in the name is rejected with the ky_tu_dac_biet toast, and the dialog stays
        // open.
        Dialog dialog = setUp(select, 1, "bad/name", 0, 0, 3);
        assertEquals("MP3", ((Spinner) dialog.findViewById(R.id.spnDinhDang)).getItemAtPosition(0));
        dialog.findViewById(R.id.btnOkMerge).performClick();
        assertEquals(select.getString(R.string.ky_tu_dac_biet), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The song's own format and the quality estimated from its size are the defaults.
        dialog.dismiss();
        Host.row(select.findViewById(R.id.recycler_view), 1).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(select.getString(R.string.cl_128kbs), ((Spinner) dialog.findViewById(R.id.spnChatLuongMerge)).getSelectedItem());
        ((EditText) dialog.findViewById(R.id.edtFileNameMerge)).setText("Morning Tone.mp3");
        // With the default format and quality and the name "Morning Tone.mp3", OK opens a
        // confirmation showing cai_dat_chua_thay_doi; answering no keeps the setup dialog.
        dialog.findViewById(R.id.btnOkMerge).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(select.getString(R.string.cai_dat_chua_thay_doi),
                ((TextView) confirm.findViewById(R.id.messageConfirmDeleteIm)).getText().toString());
        confirm.findViewById(R.id.btnNoDeleteIm).performClick();
        assertTrue(dialog.isShowing());
        Host.idle();
        // No PickerFragment exists after idling, which shows that no conversion was started.
        assertNull(select.getSupportFragmentManager().findFragmentByTag(PickerFragment.class.getName()));
    }

    @Test
    public void theProgressPanelHandsTheConversionToTheBackgroundService() throws Exception {
        AudioSelectActivity select = SelectAudioTest.open(MainActivity.CONVERT_AUDIO);
        // Per the assertions below, format 2, quality 2 and type 3 lead to an .aac file near 128
        // kb/s in the ringtone folder.
        setUp(select, 0, "background", 2, 2, 3).findViewById(R.id.btnOkMerge).performClick();
        Host.idle();
        PickerFragment panel = (PickerFragment) select.getSupportFragmentManager().findFragmentByTag(PickerFragment.class.getName());
        assertTrue(panel.isVisible());
        panel.requireView().findViewById(R.id.btnBackgroundPicker).performClick();
        Host.idle();
        // The background button starts MyService, seen through its static running flag.
        assertTrue(MyService.running);

        NotificationManager notifications = (NotificationManager) select.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 10 appearing marks the end of the job; the service's flag is false by
        // then.
        Host.waitUntil(() -> shadowOf(notifications).getNotification(10) != null);
        assertFalse(MyService.running);
        String progress = ((TextView) panel.requireView().findViewById(R.id.tvProgressPicker)).getText().toString();
        // The panel's last text ends with a total of 30 seconds, the length the output is checked
        // against below.
        assertTrue(progress, progress.matches("\\d+ / 30 s"));
        Notification done = shadowOf(notifications).getNotification(10);
        assertEquals(select.getString(R.string.mesage_notifi_popup), shadowOf(done).getContentText());
        // Importance above IMPORTANCE_NONE means the channel is not blocked.
        assertTrue(notifications.getNotificationChannel(done.getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(CuttedActivity.class.getName(), tap.getComponent().getClassName());
        String output = StorageUtils.getFolder(select, StorageUtils.RINGTONE_FOLDER_KEY) + "background.aac";
        // Tapping the notification opens CuttedActivity with the output path in SONG_URI_EXTRA.
        assertEquals(output, tap.getStringExtra(CuttedActivity.SONG_URI_EXTRA));
        assertEquals("aac", Host.probe(output, "codec_name"));
        assertEquals(128000, Integer.parseInt(Host.probe(output, "bit_rate")), 20000);
        assertEquals(30000, Host.durationMs(output), 1000);
    }

    @Test
    public void aFailedConversionShowsTheFaultAndTheServiceNotifiesIt() throws Exception {
        AudioSelectActivity select = SelectAudioTest.open(MainActivity.CONVERT_AUDIO);
        // ffmpeg, run as the app runs it, does not overwrite a file whose name is taken.
        assertTrue(new File(StorageUtils.getFolder(select, StorageUtils.RINGTONE_FOLDER_KEY) + "taken.mp3").createNewFile());
        // Format 0 and type 3 aim the run at the taken.mp3 just created, so ffmpeg fails.
        setUp(select, 1, "taken", 0, 2, 3).findViewById(R.id.btnOkMerge).performClick();
        Host.waitUntil(Host::ffmpegDone);
        // The fault toast shows, no player starts, and the panel stays up after the failure.
        assertEquals(select.getString(R.string.cover_fault), ShadowToast.getTextOfLatestToast());
        assertFalse(started(CuttedActivity.class));
        PickerFragment panel = (PickerFragment) select.getSupportFragmentManager().findFragmentByTag(PickerFragment.class.getName());
        assertTrue(panel.isVisible());

        panel.requireView().findViewById(R.id.btnBackgroundPicker).performClick();
        Host.idle();
        // A result file that the service cannot read gets the notification with no tap action.
        EventBus.getDefault().post(new ConversionResultEvent(false, "taken.mp3"));
        Notification failed = shadowOf((NotificationManager) select.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10);
        assertEquals(select.getString(R.string.mesage_notifi_popup2), shadowOf(failed).getContentText());
        assertNull(failed.contentIntent);
    }

    @Test
    public void discardingDropsTheResult() throws Exception {
        AudioSelectActivity select = SelectAudioTest.open(MainActivity.CONVERT_AUDIO);
        setUp(select, 0, "dropped", 0, 2, 3).findViewById(R.id.btnOkMerge).performClick();
        Host.idle();
        ((PickerFragment) select.getSupportFragmentManager().findFragmentByTag(PickerFragment.class.getName()))
                .requireView().findViewById(R.id.btnDiscardPicker).performClick();
        File output = new File(StorageUtils.getFolder(select, StorageUtils.RINGTONE_FOLDER_KEY) + "dropped.mp3");
        // Discard is pressed while ffmpeg still runs; once it is done, no dropped.mp3 remains and
        // the player is not opened.
        Host.waitUntil(Host::ffmpegDone);
        assertFalse(output.exists());
        assertFalse(started(CuttedActivity.class));
    }
}
