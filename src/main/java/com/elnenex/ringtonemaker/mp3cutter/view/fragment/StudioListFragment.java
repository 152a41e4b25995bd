/*
 * Builds a one-page list from files on disk when its view is created. With the videos argument, it
 * lists the regular files of the video folder as MediaItem rows. Otherwise, it lists the supported
 * files of the four audio folders as AudioInfo rows. The folders are read once per view creation,
 * so files saved later appear only when the view is rebuilt.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.model.MediaItem;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.adapter.SongHistoryAdapter;
import com.elnenex.ringtonemaker.mp3cutter.view.adapter.VideoHistoryAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * A page of My Studio: the songs in the app's audio folders, or the videos in its video folder.
 */
public class StudioListFragment extends Fragment {
    private static final String ARG_VIDEOS = "videos";
    private static final int[] AUDIO_FOLDERS = {StorageUtils.MUSIC_FOLDER_KEY, StorageUtils.ALARM_FOLDER_KEY,
            StorageUtils.NOTIFICATION_FOLDER_KEY, StorageUtils.RINGTONE_FOLDER_KEY};

    /**
     * The flag goes into the arguments bundle, which the fragment keeps when the system recreates
     * it, rather than into a field.
     */
    public static StudioListFragment newInstance(boolean videos) {
        StudioListFragment fragment = new StudioListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_VIDEOS, videos);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_studio_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(requireArguments().getBoolean(ARG_VIDEOS) ? videoAdapter() : songAdapter());
        return recyclerView;
    }

    private RecyclerView.Adapter songAdapter() {
        ArrayList<AudioInfo> songs = new ArrayList<>();
        // Folders are read in the order of AUDIO_FOLDERS, so songs are grouped as music, alarm,
        // notification, then ringtone.
        for (int key : AUDIO_FOLDERS) {
            for (File file : listFiles(key)) {
                if (StorageUtils.isSupportedMediaFile(file.getPath(), getContext()))
                    songs.add(StorageUtils.readAudioInfo(file.getPath()));
            }
        }
        final SongHistoryAdapter adapter = new SongHistoryAdapter(songs, getActivity());
        adapter.setClickListener(new SongHistoryAdapter.HistoryClickListener() {
            @Override
            public void onItemClick(int pos, AudioInfo audio) {
                // Plays the song as the row menu's play does.
                adapter.playSong(pos);
            }
        });
        return adapter;
    }

    private RecyclerView.Adapter videoAdapter() {
        ArrayList<MediaItem> videos = new ArrayList<>();
        for (File file : listFiles(StorageUtils.VIDEO_FOLDER_KEY)) {
            // Video length comes from readAudioInfo's duration string, parsed as a long; rows get
            // no thumbnail and a zero start and end.
            long duration = Long.parseLong(StorageUtils.readAudioInfo(file.getPath()).getDuration());
            videos.add(new MediaItem(file.getName(), file.getPath(), null, 0, 0, duration));
        }
        return new VideoHistoryAdapter(videos, getActivity(), false);
    }

    private File[] listFiles(int key) {
        Context context = requireContext();
        // The filter keeps regular files only, so subfolders are skipped. listFiles returns null
        // when the folder is missing or cannot be read, and that becomes an empty array here.
        File[] files = new File(StorageUtils.getFolder(context, key)).listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }
}
