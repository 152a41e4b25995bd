/*
 * Takes the songs from a sticky SelectedAudioEvent and shows them in a list the user can drag. On
 * the merge button it asks for name, format, quality and type, then merges the paths in list order
 * with AudioMerger. The list field is the same object the adapter shows and the drag callback
 * reorders, so the merge reads whatever order the user left. The activity is AudioMerger's
 * ResultCallback: success opens the output in CuttedActivity, and failure shows a toast.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioMerger;
import com.elnenex.ringtonemaker.mp3cutter.model.ResultCallback;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SelectedAudioEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.adapter.AudioSelectAdapter;
import com.elnenex.ringtonemaker.mp3cutter.view.ads.MyBaseActivityWithAds;
import com.elnenex.ringtonemaker.mp3cutter.view.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the songs marked for a merge in order; the user drags them into a new order, then merges
 * them in the order shown.
 */
public class ChangeIndexMergeAudioActivity extends MyBaseActivityWithAds implements ResultCallback {
    private ArrayList<AudioInfo> songs = new ArrayList<>();
    private AudioSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_index_merge);
        // The sticky event is removed as it is read, so it is consumed once; if none was posted,
        // the list stays empty.
        SelectedAudioEvent event = EventBus.getDefault().removeStickyEvent(SelectedAudioEvent.class);
        if (event != null) songs = event.getSongs();

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AudioSelectAdapter(this, songs, true);
        recyclerView.setAdapter(adapter);
        // Rows move up or down only; zero swipe directions turn swiping off, so onSwiped is never
        // called.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // The list entries at the two positions are swapped before the adapter is told, so
                // the data matches the rows the adapter moves.
                Collections.swap(songs, from.getAdapterPosition(), to.getAdapterPosition());
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(view, viewHolder);
                // Renumbers the rows once a drag ends.
                adapter.notifyDataSetChanged();
            }
        }).attachToRecyclerView(recyclerView);

        findViewById(R.id.btnMergeChangeIndex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMergeDialog();
            }
        });
    }

    private void showMergeDialog() {
        DialogHelper.showSetupMergeDialog(this, songs.get(0).getTitle(), new DialogHelper.SetupCallback() {
            @Override
            public void onSetupSelected(String name, String format, String quality, String type) {
                ArrayList<String> paths = new ArrayList<>();
                // Each song's duration string is parsed and summed, e.g. "3000" and "4500" give
                // 7500; the total goes to the merger with the paths.
                long totalDuration = 0;
                for (AudioInfo song : songs) {
                    paths.add(song.getFilePath());
                    totalDuration += Long.parseLong(song.getDuration());
                }
                // saveToMediaStore is static, so clearing it here applies to every AudioMerger
                // until something sets it again.
                AudioMerger.saveToMediaStore = false;
                new AudioMerger(ChangeIndexMergeAudioActivity.this, ChangeIndexMergeAudioActivity.this).mergeAudio(paths,
                        StorageUtils.getOutputPath(ChangeIndexMergeAudioActivity.this, name, format, type), totalDuration, null, quality);
            }
        }, null, null);
    }

    @Override
    public void onResult(boolean status, String outputPath) {
        if (status) {
            CuttedActivity.open(this, outputPath);
        } else {
            Toast.makeText(this, R.string.cover_fault, Toast.LENGTH_SHORT).show();
        }
    }
}
