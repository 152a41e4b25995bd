/*
 * Merges three songs and checks the order: the songs are marked in the merge list, reordered on
 * the ordering screen by driving its drag callback directly, then saved as AAC through the name
 * dialog. The result is checked for length and for sampled values at three times, which show the
 * songs were joined in the order shown.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.AudioSelectActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.ChangeIndexMergeAudioActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.CuttedActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MergeTest {

    /**
     * Joins the index column and the song name of a row, for example "1 Alarm Beep.mp3", so one
     * assert covers both numbering and order.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) Host.row(list, position).findViewById(R.id.txtCountIndex)).getText() + " "
                + ((TextView) Host.row(list, position).findViewById(R.id.song_name)).getText();
    }

    /** Drags a row one place down, as the user does with a long press. */
    private static void dragDown(RecyclerView list, int position) throws Exception {
        // Assumes the ItemTouchHelper is the list's last item decoration; its callback is private,
        // so it is read by reflection.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        RecyclerView.ViewHolder from = list.getChildViewHolder(Host.row(list, position));
        // onMove swaps a row with the one below, and clearView ends the drag as a release would;
        // the index column is checked only after this.
        callback.onMove(list, from, list.getChildViewHolder(Host.row(list, position + 1)));
        callback.clearView(list, from);
    }

    @Test
    public void mergesTheMarkedSongsInTheOrderShown() throws Exception {
        AudioSelectActivity select = SelectAudioTest.open(MainActivity.MERGE_AUDIO);
        RecyclerView songs = select.findViewById(R.id.recycler_view);
        // Clicking rows 0 to 2 marks three songs in list order.
        for (int i = 0; i < 3; i++) Host.row(songs, i).performClick();
        select.findViewById(R.id.btnMergeSelectAudio).performClick();
        ChangeIndexMergeAudioActivity order = (ChangeIndexMergeAudioActivity) Host.follow();

        RecyclerView list = order.findViewById(R.id.recycler_view);
        assertEquals("1 Alarm Beep.mp3", row(list, 0));
        // Trace: the start order is Alarm Beep, Morning Tone, third; the first drag gives Morning
        // Tone, Alarm Beep, third; the second moves Alarm Beep from position 1 to 2, last with
        // index 3.
        dragDown(list, 0);
        dragDown(list, 1);
        assertEquals("1 Morning Tone.mp3", row(list, 0));
        assertEquals("3 Alarm Beep.mp3", row(list, 2));

        order.findViewById(R.id.btnMergeChangeIndex).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtFileNameMerge);
        // The name field's hint is the first song in the new order.
        assertEquals("Morning Tone.mp3", name.getHint().toString());
        name.setText("merged");
        ((Spinner) dialog.findViewById(R.id.spnDinhDang)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.spnPhanLoaiMerge)).setSelection(0);
        dialog.findViewById(R.id.btnOkMerge).performClick();
        Host.waitUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null);
        assertEquals(CuttedActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        // Merged output goes to the music folder, with .aac for format position 2.
        String merged = StorageUtils.getFolder(order, StorageUtils.MUSIC_FOLDER_KEY) + "merged.aac";
        assertEquals("aac", Host.probe(merged, "codec_name"));
        // Alarm Beep lasts 30 s and is now last, so the first two songs fill the first 5 s of 35
        // s: samples at 1 s and 3.8 s fall there, and 10 s falls inside Alarm Beep.
        assertEquals(35000, Host.durationMs(merged), 1000);
        assertEquals(440, Host.toneAt(merged, 1), 30);
        assertEquals(660, Host.toneAt(merged, 3.8), 30);
        assertEquals(880, Host.toneAt(merged, 10), 30);
    }
}
