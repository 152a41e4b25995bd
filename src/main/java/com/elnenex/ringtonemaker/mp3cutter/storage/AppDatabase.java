/*
 * Provides table and column names for a bundled SQLite file. It also copies that file out of the
 * app's assets into the app database directory on first use, then opens it. Later calls find the
 * file already present and open it directly, so rows written at runtime survive and the asset copy
 * is never repeated.
 */
package com.elnenex.ringtonemaker.mp3cutter.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppDatabase {
    static public final String DATABASE_NAME = "dulieuu.db";
    static public final String MUSIC_TABLE = "music";
    static public final String VIDEO_TABLE = "video";
    static public final String COLUMN_ID = "id";
    static public final String COLUMN_PATH = "path";
    static public final String COLUMN_URI = "uri";
    static public final String COLUMN_NAME = "name";
    static public final String COLUMN_ARTIST = "artist";
    static public final String COLUMN_TIME = "time";

    // Copies the bundled database from assets on first use, then opens it
    public static SQLiteDatabase copyAndOpenDatabase(String dbname, Context context) {
        File data = context.getDatabasePath(dbname);
        // The copy happens only when no database file exists yet, so an existing file is never
        // overwritten.
        if (!data.exists()) {
            // Creates only the immediate parent directory.
            if (!data.getParentFile().exists()) data.getParentFile().mkdir();
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(dbname);
            } catch (IOException e) {
                e.printStackTrace();
            }
            OutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(data);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Streams the asset in 8 KB chunks; for example, a 20 KB asset is written as 8 KB, 8
            // KB and then 4 KB.
            byte[] bytes = new byte[8 * 1024];
            int length;
            try {
                // read returns -1 at end of stream, which ends the loop.
                while ((length = inputStream.read(bytes)) > 0) {
                    outputStream.write(bytes, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return SQLiteDatabase.openOrCreateDatabase(data, null);
    }
}
