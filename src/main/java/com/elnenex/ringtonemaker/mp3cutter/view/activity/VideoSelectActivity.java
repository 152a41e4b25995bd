/*
 * Fills the video list from MediaStore once on create and shows an empty-state text when nothing
 * was found. It binds the list to a VideoHistoryAdapter with this activity as listener. A chosen
 * row goes to VideoTrimActivity as a sticky VideoSelectedEvent before that screen starts.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.content.Intent;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.model.MediaItem;
import com.elnenex.ringtonemaker.mp3cutter.model.event.VideoSelectedEvent;
import com.elnenex.ringtonemaker.mp3cutter.view.adapter.VideoHistoryAdapter;
import com.elnenex.ringtonemaker.mp3cutter.view.ads.MyBaseActivityWithAds;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the device's videos; a tap or the row menu's "cut" opens the trimmer on the video.
 */
public class VideoSelectActivity extends MyBaseActivityWithAds implements VideoHistoryAdapter.OnItemActionListener {
    private final ArrayList<MediaItem> videos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_select);
        loadVideos();
        // Visibility is set after loadVideos because it depends on whether the list ended up
        // empty.
        findViewById(R.id.tvVideoEmptySelect).setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        VideoHistoryAdapter adapter = new VideoHistoryAdapter(videos, this, true);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void loadVideos() {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // With no cursor, the list stays empty and the empty text shows.
        if (cursor == null) return;
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            // Each row gets the file name as title, a mini thumbnail decoded from the file while
            // loading, start and end of zero, and MediaStore's duration.
            videos.add(new MediaItem(new File(path).getName(), path,
                    ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND), 0, 0, cursor.getLong(1)));
        }
        cursor.close();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Posted sticky before the trimmer starts, so the event is already there when
        // VideoTrimActivity reads it in onCreate.
        EventBus.getDefault().postSticky(new VideoSelectedEvent(videos.get(position)));
        startActivity(new Intent(this, VideoTrimActivity.class));
    }

    @Override
    public void onItemRemoved(MediaItem video) {
    }
}
