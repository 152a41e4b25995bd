/*
 * Queries MediaStore's external audio table for path, duration and size. It skips rows that have
 * no path or whose file is not supported, and turns the rest into AudioInfo objects with no mark.
 */
package com.elnenex.ringtonemaker.mp3cutter.ringdroid;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Reads the device's songs from MediaStore. Each AudioInfo is built as StorageUtils.readAudioInfo
 * builds it, with the upper-case format.
 */
public class SongLoader {

    public static ArrayList<AudioInfo> getSongs(Context context) {
        ArrayList<AudioInfo> songs = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor yields the empty list.
        if (cursor == null) return songs;
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null || !StorageUtils.isSupportedMediaFile(path, context)) continue;
                // The format is the text after the last dot, upper-cased: "/music/Song.mp3" gives
                // "MP3"; with no dot, lastIndexOf is -1, so the whole path is taken.
                String format = path.substring(path.lastIndexOf('.') + 1).toUpperCase();
                songs.add(new AudioInfo(new File(path).getName(), String.valueOf(cursor.getLong(1)), path, format,
                        String.valueOf(cursor.getLong(2)), AudioInfo.NO_MARK));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
