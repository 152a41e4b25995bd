/*
 * Builds a new MatrixCursor on every query from the files now in Host.mediaDir(), keeping audio or
 * video extensions according to whether the URI path has a "video" segment. column() fills each
 * requested column of each kept file and gives null for any column it does not know. Writes change
 * nothing: insert returns null, and delete and update report zero rows.
 */
package com.elnenex.ringtonemaker.mp3cutter.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Host part: the "media" content provider, listing the audio or video files of Host.mediaDir()
 * with their real durations (ffprobe), sizes and types.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String AUDIO = "mp3 wav m4a aac", VIDEO = "mp4 mkv 3gp webm";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPathSegments().contains("video");
        // Without a projection the cursor has only _ID and DATA.
        if (projection == null) projection = new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] files = Host.mediaDir().listFiles();
        // listFiles returns null for a missing or unreadable directory, which leaves the cursor
        // empty.
        for (int i = 0; files != null && i < files.length; i++) {
            // A name without a dot gives lastIndexOf -1, so the whole lowercased name serves as
            // the extension.
            String name = files[i].getName(), extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            // This tests for a substring of the list: "wav" passes for audio, and "mp4" passes
            // only for video.
            if (!(video ? VIDEO : AUDIO).contains(extension)) continue;
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) row[c] = column(projection[c], i, files[i], video, extension);
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object column(String column, int id, File file, boolean video, String extension) {
        switch (column) {
            // The ID is the file's position in the full listing plus one, so skipped files leave
            // gaps: the third file listed gets 3.
            case MediaStore.MediaColumns._ID: return id + 1;
            case MediaStore.MediaColumns.DATA: return file.getPath();
            case MediaStore.MediaColumns.DISPLAY_NAME: return file.getName();
            case MediaStore.MediaColumns.TITLE: return file.getName().substring(0, file.getName().lastIndexOf('.'));
            case MediaStore.MediaColumns.SIZE: return file.length();
            case MediaStore.MediaColumns.DURATION: return Host.durationMs(file.getPath());
            // Only mp3 is renamed: song.mp3 gives audio/mpeg and clip.webm gives video/webm.
            case MediaStore.MediaColumns.MIME_TYPE: return (video ? "video/" : "audio/") + (extension.equals("mp3") ? "mpeg" : extension);
            // lastModified is in milliseconds, and this column holds seconds.
            case MediaStore.MediaColumns.DATE_ADDED: return file.lastModified() / 1000;
            default: return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
