/*
 * Drives the audio picker the way a user reaches it from the home screen, and reads what the list
 * shows from its laid-out rows rather than from the adapter's data. open presses the home button
 * for a mode and opens the activity that button started. titles lays out each row and collects its
 * song name, and sort opens the sort popup and taps an entry by its shown title. The first test
 * covers listing, the three sorts, the checked sort entry and search; the second covers marking
 * songs in merge mode and the sticky event passed to the reorder screen.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SelectedAudioEvent;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.AudioSelectActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.ChangeIndexMergeAudioActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SelectAudioTest {

    /**
     * Any mode other than merge or convert presses the cut button, so CUT_AUDIO and unknown
     * strings both open the cut picker. The handlers are called directly, so they get a null View
     * instead of the tapped button.
     */
    static AudioSelectActivity open(String mode) throws Exception {
        MainActivity home = Host.home();
        if (mode.equals(MainActivity.MERGE_AUDIO)) home.mergeAudio(null);
        else if (mode.equals(MainActivity.CONVERT_AUDIO)) home.convertAudio(null);
        else home.Mp3Cut(null);
        // Host.follow opens the last activity the home screen started; the cast fails if that
        // button started a different screen.
        return (AudioSelectActivity) Host.follow();
    }

    static List<String> titles(AudioSelectActivity select) {
        RecyclerView list = select.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        // Counts adapter items rather than attached children; Host.row lays the list out at
        // 320x2000 before each lookup, so every row must fit in that height for its view holder to
        // exist.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) Host.row(list, i).findViewById(R.id.song_name)).getText().toString());
        }
        return titles;
    }

    /** Chooses the sort entry by the title the menu shows. */
    private static void sort(AudioSelectActivity select, String title) {
        // The title view serves only as the popup's anchor; Host.chooseMenuItem then idles the
        // main looper, finds the popup's list and taps the entry whose title equals the text
        // exactly.
        select.onSort(select.findViewById(R.id.titleSelectAudio));
        Host.chooseMenuItem(title);
    }

    @Test
    public void listsTheDevicesSongsAndSearchesAndSortsThem() throws Exception {
        AudioSelectActivity select = open(MainActivity.CUT_AUDIO);
        assertEquals(select.getString(R.string.chon_nhac), ((TextView) select.findViewById(R.id.titleSelectAudio)).getText().toString());
        // Only the three audio fixtures from Host.mediaDir appear; the two MP4 files there are not
        // listed.
        assertEquals(List.of("Alarm Beep.mp3", "Morning Tone.mp3", "Évening Bell.wav"), titles(select));
        TextView details = Host.row(select.findViewById(R.id.recycler_view), 1).findViewById(R.id.artist_name1);
        // Row 1 is the 3-second Morning Tone, hence "00:03"; the size before "KB" depends on the
        // encoder, so only the suffix is checked, and the full text is the failure message.
        assertTrue(details.getText().toString(), details.getText().toString().endsWith("KB - Time: 00:03"));

        List<String> byDate = List.of("Morning Tone.mp3", "Alarm Beep.mp3", "Évening Bell.wav");
        // Stamps the files one day (86400000 ms) apart in byDate order, so the Date sort is
        // expected to put the oldest first. The stamps are written to the shared media folder on
        // disk, so they remain after this test.
        for (int i = 0; i < 3; i++) new File(Host.mediaDir(), byDate.get(i)).setLastModified(1600000000000L + i * 86400000L);
        sort(select, "Date");
        assertEquals(byDate, titles(select));
        sort(select, "Type");
        // Only the WAV's last place is checked, leaving the two MP3s in either order; "WAV" is the
        // failure message.
        assertEquals("WAV", "Évening Bell.wav", titles(select).get(2));
        sort(select, "Size");
        // The 2-second WAV is uncompressed, so it outweighs the 3-second MP3 made at 192k, while
        // the 30-second MP3 is the largest; ascending size gives this order.
        assertEquals(List.of("Morning Tone.mp3", "Évening Bell.wav", "Alarm Beep.mp3"), titles(select));
        select.onSort(select.findViewById(R.id.titleSelectAudio));
        // Reopening the popup shows which entry it marks; the last sort chosen must still be
        // checked.
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.size_sort).isChecked());

        EditText search = select.findViewById(R.id.edtSearch);
        // "EVE" matches "Évening" only if the filter ignores both case and the accent.
        search.setText("EVE");
        assertEquals(List.of("Évening Bell.wav"), titles(select));
        search.setText("");
        assertEquals(3, titles(select).size());
        search.setText("mor");
        assertEquals(List.of("Morning Tone.mp3"), titles(select));
        assertEquals(View.GONE, select.findViewById(R.id.tvAudioEmptySelect).getVisibility());
        search.setText("morx");
        assertEquals(View.VISIBLE, select.findViewById(R.id.tvAudioEmptySelect).getVisibility());
    }

    /**
     * Tests merge mode: no button until a song is marked, a toast at one mark, and a sticky event
     * naming the marked songs at two or more.
     */
    @Test
    public void mergeModeCountsTheMarkedSongsAndNeedsTwo() throws Exception {
        AudioSelectActivity select = open(MainActivity.MERGE_AUDIO);
        RecyclerView list = select.findViewById(R.id.recycler_view);
        Button merge = select.findViewById(R.id.btnMergeSelectAudio);
        assertEquals(View.GONE, merge.getVisibility());

        Host.row(list, 0).performClick();
        assertEquals("Merge (1)", merge.getText().toString());
        merge.performClick();
        assertEquals(select.getString(R.string.chon_2_ban_nhac), ShadowToast.getTextOfLatestToast());

        Host.row(list, 2).performClick();
        Host.row(list, 1).performClick();
        // A second tap on row 1 unmarks it, so the count stays at two, rows 0 and 2.
        Host.row(list, 1).performClick();
        assertEquals("Merge (2)", merge.getText().toString());
        merge.performClick();
        List<String> marked = new ArrayList<>();
        EventBus.getDefault().getStickyEvent(SelectedAudioEvent.class).getSongs().forEach(song -> marked.add(song.getTitle()));
        assertEquals(List.of("Alarm Beep.mp3", "Évening Bell.wav"), marked);
        assertTrue(Host.follow() instanceof ChangeIndexMergeAudioActivity);

        // Marks outlive a search: the song marked before it and the one marked during it are merged.
        select = (AudioSelectActivity) Host.open(select.getIntent());
        list = select.findViewById(R.id.recycler_view);
        Host.row(list, 0).performClick();
        EditText search = select.findViewById(R.id.edtSearch);
        search.setText("mor");
        // With the filter "mor", position 0 is Morning Tone, not the Alarm Beep marked just
        // before.
        Host.row(list, 0).performClick();
        search.setText("");
        select.findViewById(R.id.btnMergeSelectAudio).performClick();
        marked.clear();
        EventBus.getDefault().getStickyEvent(SelectedAudioEvent.class).getSongs().forEach(song -> marked.add(song.getTitle()));
        // Compared as sets, because this check does not rely on any order of the marked songs.
        assertEquals(Set.of("Alarm Beep.mp3", "Morning Tone.mp3"), Set.copyOf(marked));
        assertTrue(Host.follow() instanceof ChangeIndexMergeAudioActivity);
    }
}
