/*
 * Lists the device's audio files in a searchable, sortable list and acts on a tap according to the
 * mode taken from the launching intent's action. In cut mode a tap opens RingdroidEditActivity
 * with the file path. In merge mode taps toggle marks, and the merge button collects the marked
 * songs and posts them as a sticky SelectedAudioEvent. In any other mode a tap opens a conversion
 * setup dialog whose result AudioCutter carries out, reporting back through onStatus. allSongs
 * holds the loaded library, displayedSongs is what the adapter shows, and searchBackupSongs lets
 * the search filter narrow step by step.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.StatusCallback;
import com.elnenex.ringtonemaker.mp3cutter.ads.InterstitialManager;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioCutter;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.model.ProgressListener;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SelectedAudioEvent;
import com.elnenex.ringtonemaker.mp3cutter.ringdroid.SongLoader;
import com.elnenex.ringtonemaker.mp3cutter.service.MyService;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.adapter.AudioSelectAdapter;
import com.elnenex.ringtonemaker.mp3cutter.view.ads.MyBaseActivityWithAds;
import com.elnenex.ringtonemaker.mp3cutter.view.fragment.PickerFragment;
import com.elnenex.ringtonemaker.mp3cutter.view.dialog.DialogHelper;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class AudioSelectActivity extends MyBaseActivityWithAds implements StatusCallback , AudioSelectAdapter.AudioSelectListener, PickerFragment.PickerListener {
    private Context appContext;
    int unusedCount;
    /**
     * Intent extra key under which the chosen file's path is handed to RingdroidEditActivity.
     */
    public static final String EXTRA_FILE_PATH = "FILE_PATH";
    TextView emptyView;
    Button mergeButton;
    private RecyclerView recyclerView;
    private AudioSelectAdapter audioAdapter;
    /**
     * Filled once by loadSongs and never sorted or filtered, so a search that refills from it
     * shows songs in loading order.
     */
    private ArrayList<AudioInfo> allSongs;
    /**
     * copySongs refills and returns the same object, so this field keeps one list identity from
     * loadSongs onward, the same list given to the adapter.
     */
    private ArrayList<AudioInfo> displayedSongs;
    private EditText searchEdit;
    TextView titleView;
    ProgressListener fragmentInfo;
    PickerFragment selectSongFragment;
    /**
     * Rebuilt on each merge press; this same list instance is carried by the posted
     * SelectedAudioEvent.
     */
    ArrayList<AudioInfo> selectedSongs = new ArrayList<>();
    /**
     * Default when the intent has no action; compared by string in the tap handlers, the title
     * switch and the fragment helpers.
     */
    String mode = "cut_audio";
    /**
     * Counts marks set minus marks cleared by taps in merge mode; it drives the merge button's
     * text and visibility.
     */
    int mergeCount = 0;
    /**
     * Set to 1 to 4 for name, size, date and type by the sort menu, and passed to getItem when the
     * menu reopens.
     */
    int sortMode = 1;
    /**
     * Written only by showFragment and hideFragment, which act in convert mode only.
     */
    boolean fragmentShown = false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        appContext = getApplicationContext();
        // The read-only and shared states are tested before the general not-mounted test so each
        // gets its own message.
        String status = Environment.getExternalStorageState();

        if (status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            showErrorDialog(getResources().getText(R.string.sdcard_readonly));
            // Returning before setContentView leaves every view and list uninitialised; the error
            // dialog's OK then finishes the activity.
            return;
        }
        if (status.equals(Environment.MEDIA_SHARED)) {
            showErrorDialog(getResources().getText(R.string.sdcard_shared));
            return;
        }
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            showErrorDialog(getResources().getText(R.string.no_sdcard));
            return;
        }


        String action = getIntent().getAction();
        Log.d("IOIOI", "onCreate: " + action);
        // A null action keeps the default cut_audio mode.
        if (action != null) mode = action;
        Log.d("IOIOI", "onCreate:333 " + action);

        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.activity_select_audio);
        initViews();
        initEmptyState();
    }

    /**
     * Builds a non-cancelable alert whose only button finishes the activity.
     */
    private void showNotSupportedDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("not support")
                .setMessage("device not support")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Order matters: the lists are created and emptyView found before loadSongs and
     * updateEmptyView use them, and loadSongs runs while audioAdapter is still null, so its notify
     * and sort calls only reorder the list the adapter later wraps.
     */
    private void initViews() {
        allSongs = new ArrayList<>();
        displayedSongs = new ArrayList<>();
        // Created here although the field is declared further down; the search watcher relies on
        // it being non-null.
        searchBackupSongs = new ArrayList<>();
        emptyView = findViewById(R.id.tvAudioEmptySelect);

        // Starts hidden; updateEmptyView shows it right away if no songs were loaded.
        emptyView.setVisibility(View.GONE);
        loadSongs();
        updateEmptyView();


        titleView = findViewById(R.id.titleSelectAudio);


        recyclerView = findViewById(R.id.recycler_view);
        searchEdit = findViewById(R.id.edtSearch);
        mergeButton = findViewById(R.id.btnMergeSelectAudio);
        // Starts at a count of zero to match mergeCount.
        mergeButton.setText(getString(R.string.count_merge, 0));


        // Initialize adapter and setup RecyclerView
        audioAdapter = new AudioSelectAdapter(getApplicationContext(), displayedSongs, false);
        // This activity receives the adapter's taps through onItemClick and onItemLongClick.
        audioAdapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(audioAdapter);

        // Hidden until the first mark in merge mode makes it visible.
        mergeButton.setVisibility(View.GONE);
        mergeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on every press from the MARKED items, as copies reset to NO_MARK, so the
                // merge screen gets unmarked entries.
                selectedSongs.clear();
                // Only displayedSongs is scanned, so a song marked earlier but filtered out by the
                // current search is not collected.
                for (AudioInfo song : displayedSongs) {
                    if (song.getMark() == AudioInfo.MARKED) {
                        AudioInfo info = new AudioInfo(song);
                        info.setMark(AudioInfo.NO_MARK);
                        selectedSongs.add(info);
                    }
                }
                // With fewer than two songs only a toast appears and nothing is posted.
                if (selectedSongs.size() < 2) {
                    Toast.makeText(getApplicationContext(), getString(R.string.chon_2_ban_nhac), Toast.LENGTH_SHORT).show();
                } else {
                    // Posting and navigation wait until the interstitial is dismissed.
                    InterstitialManager.getInstance().show(new InterstitialManager.AdClosedListener() {
                        @Override
                        public void onAdDismissed() {
                            // Posted sticky so the merge screen can still read the songs after it
                            // starts.
                            EventBus.getDefault().postSticky(new SelectedAudioEvent(selectedSongs));
                            Intent intent = new Intent(getApplicationContext(), ChangeIndexMergeAudioActivity.class);
                            startActivity(intent);
                        }
                    });


                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Not used
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Results are built in two passes, so prefix matches come first and other
                // substring matches follow.
                ArrayList<AudioInfo> bestMatchSongs = new ArrayList<>();
                // An empty query first refills the display from the full library; the length test
                // below may replace it again.
                if (s.length() == 0) {
                    displayedSongs = copySongs(allSongs, displayedSongs);
                }
                int queryShrank = 0;
                // Growing or equal length filters the previous result. Example: from 100 songs,
                // "a" keeps 30 and backs up the 100; "ab" filters the 30 down to 5 and backs up
                // the 30; deleting to "a" restores the 30 and clears the backup; deleting again
                // finds the backup empty and restores all 100.
                if (s.length() >= lastSearchLength) {
                    // If the previous query matched nothing, typing further restarts from the full
                    // library rather than filtering an empty list.
                    if (displayedSongs.isEmpty()) {
                        displayedSongs = copySongs(allSongs, displayedSongs);
                    }
                    queryShrank = 0;
                } else {
                    if (searchBackupSongs.isEmpty()) {
                        displayedSongs = copySongs(allSongs, displayedSongs);
                    } else {
                        displayedSongs = copySongs(searchBackupSongs, displayedSongs);
                    }
                    // Marks this call as a shrink so the backup is cleared below instead of
                    // overwritten.
                    queryShrank = 1;
                }


                // True when the accent-stripped query differs from the upper-cased query, that is
                // when it has lowercase letters or diacritics. For example, "abc" gives true and
                // "ABC" gives false; an empty query always gives false.
                boolean lowerCaseOrAccent = !s.toString().isEmpty() && !removeAccents(s.toString()).equals(s.toString().toUpperCase());


                if (lowerCaseOrAccent) {
                    // Prefix test ignoring case but keeping accents.
                    for (AudioInfo song : displayedSongs) {
                        if (song.getTitle().toUpperCase().startsWith(s.toString().toUpperCase()))
                            bestMatchSongs.add(song);
                    }

                    for (AudioInfo song : displayedSongs) {
                        boolean notListedYet = true;
                        // Substring test with accents stripped on both sides but case kept, so
                        // "EF" does not match a title containing "ef".
                        if (removeAccents(song.getTitle()).contains(removeAccents(s.toString()))) {
                            // Skips songs already added by the prefix pass, comparing with equals.
                            for (AudioInfo info : bestMatchSongs) {
                                if (info.equals(song)) {
                                    notListedYet = false;
                                }
                            }
                            if (notListedYet) {
                                bestMatchSongs.add(song);
                            }
                        }
                    }
                } else {
                    // Prefix test with accents stripped and case ignored, so "E" matches a title
                    // starting with "é".
                    for (AudioInfo song : displayedSongs) {
                        if (removeAccents(song.getTitle()).toUpperCase().startsWith(removeAccents(s.toString()).toUpperCase()))
                            bestMatchSongs.add(song);
                    }
                    for (AudioInfo song : displayedSongs) {
                        // The second pass is case-sensitive here too; contains also compares with
                        // equals and keeps prefix matches from being listed twice.
                        if (removeAccents(song.getTitle()).contains(removeAccents(s.toString())) && !bestMatchSongs.contains(song))
                            bestMatchSongs.add(song);
                    }
                }


                if (queryShrank == 0) {
                    // Runs before displayedSongs is replaced, so the backup holds the list this
                    // filter started from, not its result.
                    searchBackupSongs = copySongs(displayedSongs, searchBackupSongs);
                } else {
                    searchBackupSongs.clear();
                }
                // bestMatchSongs is a separate list, as copySongs requires.
                displayedSongs = copySongs(bestMatchSongs, displayedSongs);

                if (audioAdapter != null) {
                    audioAdapter.notifyDataSetChanged();
                    // Jumps to the top because the first rows now hold the best matches.
                    recyclerView.scrollToPosition(0);
                }
                updateEmptyView();
                // Saved after filtering so the next edit can tell whether the query grew or
                // shrank.
                lastSearchLength = s.length();
            }
        });

        // A mode outside these three cases leaves the title as the layout sets it.
        switch (mode) {
            case "cut_audio":
                titleView.setText(getString(R.string.chon_nhac));
                break;
            case "convert_audio":
                titleView.setText(getString(R.string.doi_dinh_dang));
                break;
            case "merge_audio":
                titleView.setText(getString(R.string.ghep_nhacc));
                break;

        }
    }

    /**
     * Query length seen by the previous afterTextChanged; starts at zero.
     */
    private int lastSearchLength = 0;
    private ArrayList<AudioInfo> searchBackupSongs;

    /**
     * NFD splits an accented letter into its base letter plus combining marks, and the regex
     * deletes the marks: "é" becomes "e" followed by U+0301, then just "e". Case is left as it
     * was.
     */
    private String removeAccents(String text) {
        text = Normalizer.normalize(text, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(text).replaceAll("");
    }


    /**
     * Shows the empty message for a null or empty display list and hides it otherwise.
     */
    private void updateEmptyView() {
        if (displayedSongs == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (displayedSongs.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears `to` and fills it with the songs of `from`, returning the same instance. The lists share
     * the songs, so a merge mark outlives a search. `from` and `to` must be different lists,
     * because passing one list twice clears it before the copy loop.
     */
    private ArrayList<AudioInfo> copySongs(ArrayList<AudioInfo> from, ArrayList<AudioInfo> to) {
        to.clear();
        for (AudioInfo song : from) {
            to.add(song);
        }
        return to;
    }

    /**
     * Calls SongLoader and then sorts by name, matching the initial sortMode of 1.
     */
    private void loadSongs() {
        allSongs.addAll(SongLoader.getSongs(getApplicationContext()));
        displayedSongs = copySongs(allSongs, displayedSongs);

        if (audioAdapter != null) audioAdapter.notifyDataSetChanged();
        sortByName();
    }

    /**
     * Each menu choice sorts displayedSongs first and then records sortMode, which the next popup
     * uses to check an item.
     */
    public void onSortOption(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.name_sort:
                        sortByName();
                        sortMode = 1;
                        break;
                    case R.id.size_sort:
                        sortBySize();
                        sortMode = 2;
                        break;
                    case R.id.date_sort:
                        sortByDate();
                        sortMode = 3;
                        break;
                    case R.id.type_sort:
                        sortByType();
                        sortMode = 4;
                        break;
                }
                return false;
            }
        });
        // The listener is attached before inflating; inflating must happen before
        // getMenu().getItem can find the items.
        popupMenu.inflate(R.menu.sort_option);

        popupMenu.getMenu().getItem(sortMode).setChecked(true);
        popupMenu.show(); //showing popup menu
    }

    /**
     * File.lastModified gives 0 for a file it cannot find, so such entries sort first.
     */
    private void sortByDate() {
        Collections.sort(displayedSongs, new Comparator<AudioInfo>() {
            @Override
            public int compare(AudioInfo o1, AudioInfo o2) {
                // Orders by the last-modified date of the file, oldest first.
                return Long.compare(new File(o1.getFilePath()).lastModified(), new File(o2.getFilePath()).lastModified());
            }
        });

        if (audioAdapter != null) {
            // Hands the re-sorted list to the adapter and scrolls to the top; only displayedSongs
            // is reordered.
            audioAdapter.setSongs(displayedSongs);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Case-insensitive, so "apple" comes before "Banana".
     */
    private void sortByName() {
        Collections.sort(displayedSongs, new Comparator<AudioInfo>() {
            @Override
            public int compare(AudioInfo o1, AudioInfo o2) {
                return o1.getTitle().compareToIgnoreCase(o2.getTitle());
            }
        });

        if (audioAdapter != null) {
            audioAdapter.setSongs(displayedSongs);
            recyclerView.scrollToPosition(0);
        }
    }

    private void sortBySize() {
        Collections.sort(displayedSongs, new Comparator<AudioInfo>() {
            @Override
            public int compare(AudioInfo o1, AudioInfo o2) {
                // Orders by the size in bytes, the value used as the dividend in the bitrate
                // estimate.
                return Long.compare(Integer.parseInt(o1.getSize()), Integer.parseInt(o2.getSize()));
            }
        });

        if (audioAdapter != null) {
            audioAdapter.setSongs(displayedSongs);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Groups songs by their format string, ignoring case.
     */
    private void sortByType() {
        Collections.sort(displayedSongs, new Comparator<AudioInfo>() {
            @Override
            public int compare(AudioInfo o1, AudioInfo o2) {
                return o1.getFormat().compareToIgnoreCase(o2.getFormat());
            }
        });

        if (audioAdapter != null) {
            audioAdapter.setSongs(displayedSongs);
            recyclerView.scrollToPosition(0);
        }
    }


    /**
     * Non-cancelable, so the user can only press OK, which finishes the activity; onCreate uses it
     * for each storage failure.
     */
    private void showErrorDialog(CharSequence message) {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getText(R.string.alert_title_failure))
                .setMessage(message)
                .setPositiveButton(
                        R.string.alert_ok_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    private void initEmptyState() {

    }

    /**
     * Finishes the activity without any other cleanup.
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * Passes the given view on as the anchor of the sort popup.
     */
    public void onSort(View view) {
        onSortOption(view);
    }

    /**
     * Reads the song from displayedSongs at the given position rather than using the song
     * argument. For example, marking three songs gives a count of 3, and unmarking one shows 2 on
     * the button.
     */
    @Override
    public void onItemClick(int position, AudioInfo song) {

        Log.d("dsssss", "onItemLongClick: " + displayedSongs.get(position).getFilePath());
        if (mode.equals("merge_audio")) {
            // MARKED is an item chosen for merging. mergeCount follows the number of marked
            // items, and the button hides when it returns to zero.
            if (displayedSongs.get(position).getMark() != AudioInfo.MARKED) {
                displayedSongs.get(position).setMark(AudioInfo.MARKED);
                mergeCount += 1;
                mergeButton.setVisibility(View.VISIBLE);
                mergeButton.setText(getString(R.string.count_merge, mergeCount));
            } else {
                displayedSongs.get(position).setMark(AudioInfo.NO_MARK);
                mergeCount -= 1;
                if (mergeCount == 0) {
                    mergeButton.setText(getString(R.string.count_merge, 0));
                    mergeButton.setVisibility(View.GONE);
                } else {
                    mergeButton.setVisibility(View.VISIBLE);
                    mergeButton.setText(getString(R.string.count_merge, mergeCount));
                }
            }

            // Redraws the whole list so the changed mark shows.
            if (audioAdapter != null) audioAdapter.notifyDataSetChanged();


        } else if (mode.equals("cut_audio")) {
            Intent in = new Intent(appContext, RingdroidEditActivity.class);
            in.putExtra(EXTRA_FILE_PATH, displayedSongs.get(position).getFilePath());
            startActivity(in);
        } else {
            // Every mode other than merge and cut opens the conversion dialog.
            showConvertDialog(displayedSongs.get(position));
        }
    }

    /**
     * Behaves exactly like onItemClick in each mode.
     */
    @Override
    public void onItemLongClick(int position, AudioInfo song) {


        if (mode.equals("merge_audio")) {
            if (displayedSongs.get(position).getMark() != AudioInfo.MARKED) {
                    displayedSongs.get(position).setMark(AudioInfo.MARKED);
                    mergeCount += 1;
                    mergeButton.setVisibility(View.VISIBLE);
                    mergeButton.setText(getString(R.string.count_merge, mergeCount));
                } else {
                    displayedSongs.get(position).setMark(AudioInfo.NO_MARK);
                    mergeCount -= 1;
                    if (mergeCount == 0) {
                        mergeButton.setText(getString(R.string.count_merge, 0));
                        mergeButton.setVisibility(View.GONE);
                    } else {
                        mergeButton.setVisibility(View.VISIBLE);
                        mergeButton.setText(getString(R.string.count_merge, mergeCount));
                    }
                }
            if (audioAdapter != null) audioAdapter.notifyDataSetChanged();


        } else if (mode.equals("cut_audio")) {
            Intent in = new Intent(appContext, RingdroidEditActivity.class);
            Log.d("dấ", "onItemLongClick: " + displayedSongs.get(position).getFilePath());
            in.putExtra(EXTRA_FILE_PATH, displayedSongs.get(position).getFilePath());
            startActivity(in);
        } else {
            showConvertDialog(displayedSongs.get(position));
        }
    }

    private void showConvertDialog(AudioInfo audioInfo) {
        try {
            String title = audioInfo.getTitle();
            Log.d("asf", "showDialogSettingConvert: " + audioInfo);
            // Bits per millisecond are kbit/s, in long division. For example, 4800000 * 8 /
            // 240000 = 160, which is above 128 and picks cl_128kbs. A zero duration throws
            // ArithmeticException, which the catch below logs, so no dialog appears.
            long bitrate = (long) Integer.parseInt(audioInfo.getSize()) * 8 / (Integer.parseInt(audioInfo.getDuration()));
            // Thresholds are exclusive: above 320 picks cl_320kbs, 129 to 320 cl_128kbs, 65 to 128
            // cl_64kbs, and 64 or less cl_16kbs, so exactly 64 gives cl_16kbs.
            String bitrateText = bitrate > 320 ? getString(R.string.cl_320kbs) : bitrate > 128 ? getString(R.string.cl_128kbs) : bitrate > 64 ? getString(R.string.cl_64kbs) : getString(R.string.cl_16kbs);
            // The dialog gets the song's current format and the estimated bitrate label, and
            // returns the chosen name, type, quality and tag.
            DialogHelper.showSetupMergeDialog(this, title, new DialogHelper.SetupCallback() {
                        @Override
                        public void onSetupSelected(String path, String type, String quality, String tag) {
                            // While MyService reports it is running, only an information dialog
                            // appears and no new conversion starts.
                            if (MyService.running) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AudioSelectActivity.this);
                                builder.setTitle(getString(R.string.thong_bao));
                                builder.setMessage(getString(R.string.tien_trinh_dang_chay));

                                builder.setNegativeButton(getString(R.string.alert_ok_button), null);
                                builder.show();
                            } else {
                                convertAndSave(path, type, quality, tag, audioInfo);
                            }
                        }
                    }, audioInfo.getFormat(), bitrateText
            );
        } catch (Exception e) {
            Log.e("asf", e.getLocalizedMessage());
        }
    }

    private void convertAndSave(String path, String type, String quality, String tag, AudioInfo audioInfo) {
        // A tag matching none of the four strings leaves the folder key at 0.
        int chooseType = 0;
        if (tag.equals(getString(R.string.type_music))) chooseType = StorageUtils.MUSIC_FOLDER_KEY;
        if (tag.equals(getString(R.string.type_alarm))) chooseType = StorageUtils.ALARM_FOLDER_KEY;
        if (tag.equals(getString(R.string.type_notification))) chooseType = StorageUtils.NOTIFICATION_FOLDER_KEY;
        if (tag.equals(getString(R.string.type_ringtone))) chooseType = StorageUtils.RINGTONE_FOLDER_KEY;
        // A type matching none of the three strings leaves the extension empty.
        String extension = "";
        if (type.equals(getString(R.string.mp3))) extension = ".mp3";
        if (type.equals(getString(R.string.wav))) extension = ".wav";
        if (type.equals(getString(R.string.aac))) extension = ".aac";
        String defaultFolder = StorageUtils.getFolder(this, chooseType);
        // Plain concatenation with no separator added: a folder F, name "song" and type mp3 give F
        // + "song.mp3".
        String destinationPath = defaultFolder + path + extension;
        Log.d("avb", "mergerAudio: " + destinationPath + "__" + defaultFolder + "__" + path);
        // Must come before showFragment and cutAudio, which need selectSongFragment and
        // fragmentInfo; outside convert mode both calls do nothing and fragmentInfo stays null.
        initFragment();
        // The picker is shown while the conversion runs, so the user can leave it to the service
        // or drop its result.
        showFragment();
        AudioCutter audioCutter = new AudioCutter(AudioSelectActivity.this, AudioSelectActivity.this);
        long totalDuration = Integer.parseInt(audioInfo.getDuration());
        // Static flag set before the cut; onSongSelectionStarted sets it back to true.
        AudioCutter.saveToMediaStore = false;
        // Passes the total duration, the fragment's progress listener and the chosen quality; the
        // result arrives in onStatus.
        audioCutter.cutAudio(audioInfo.getFilePath(), destinationPath, totalDuration, fragmentInfo, quality);

    }

    /**
     * Acts only in convert mode, the only mode in which the fragment is created.
     */
    private void hideFragment() {
        if (mode.equals("convert_audio")) {
            getSupportFragmentManager().beginTransaction().hide(selectSongFragment).commit();
            fragmentShown = false;
        }
    }
    private void showFragment() {
        if (mode.equals("convert_audio")) {
            getSupportFragmentManager().beginTransaction().show(selectSongFragment).commit();
            fragmentShown = true;
        }
    }

    /**
     * Creates and adds a fresh PickerFragment to layoutSelectSong on each call, taking its
     * progress listener first.
     */
    private void initFragment() {
        Log.d("service", "initFragment: " + mode);
        if (mode.equals("convert_audio")) {
            selectSongFragment = new PickerFragment();
            fragmentInfo = selectSongFragment.getFragmentInfo();

            getSupportFragmentManager().beginTransaction().add(R.id.layoutSelectSong, selectSongFragment, PickerFragment.class.getName()).commit();
        }
    }



    /**
     * Shows the picker again and sets the static flag so AudioCutter saves to the MediaStore.
     */
    @Override
    public void onSongSelectionStarted() {
        showFragment();
        AudioCutter.saveToMediaStore = true;
    }



    /**
     * Android 8.0 and later need startForegroundService here; older versions use startService. The
     * picker is shown either way.
     */
    @Override
    public void onServiceStartRequested() {
        Intent intent = new Intent(AudioSelectActivity.this, MyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("service", "startFrogrounds:r ");
            AudioSelectActivity.this.startForegroundService(intent);
        } else {
            Log.d("service", "startFrogrounds: u");
            AudioSelectActivity.this.startService(intent);
        }
        showFragment();
    }

    @Override
    public void onUriSelected(Uri uri) {

    }

    /**
     * Called by AudioCutter with the outcome; on success the message is passed to
     * CuttedActivity.open, and any exception it throws is swallowed.
     */
    @Override
    public void onStatus(boolean status, String message) {
        if (status) {
            try {
                // Scans the file, posts its AudioInfo sticky and opens CuttedActivity once the
                // interstitial is dismissed; this screen finishes right away.
                CuttedActivity.open(this, message);
            } catch (Exception ignored) {

            }
        } else {
            // On failure the picker stays shown and a toast reports the error.
            showFragment();
            Toast.makeText(AudioSelectActivity.this, getString(R.string.cover_fault), Toast.LENGTH_SHORT).show();
        }
    }
}
