/*
 * Groups the static helpers for the app's media files. Folder keys map to subfolders under
 * external storage, or under internal files when no external storage is mounted, and getFolder
 * creates them on demand. getOutputPath builds a save path from that folder, a name and a format.
 * Other helpers read a file's metadata, share or delete path lists, set system ringtone,
 * notification or alarm sounds, and ask the media scanner to index a new file.
 */
package com.elnenex.ringtonemaker.mp3cutter.storage;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageUtils {
    /**
     * Folder keys are 160 to 165, share types 170 and 171, and set-sound actions 172 to 174; the
     * three ranges do not overlap.
     */
    public static final int ALARM_FOLDER_KEY = 160;
    public static final int MUSIC_FOLDER_KEY = 161;
    public static final int NOTIFICATION_FOLDER_KEY = 162;
    public static final int RINGTONE_FOLDER_KEY = 163;
    public static final int VIDEO_FOLDER_KEY = 164;
    public static final int RECORD_FOLDER_KEY = 165;
    public static final int AUDIO_SHARE_TYPE = 170;
    public static final int VIDEO_SHARE_TYPE = 171;
    public static final int SET_ALARM_ACTION = 172;
    public static final int SET_NOTIFICATION_ACTION = 173;
    public static final int SET_RINGTONE_ACTION = 174;
    /**
     * Each directory is relative to the storage root and ends in a separator, so a file name can
     * be appended directly.
     */
    public static final String ALARM_DIR = "Mp3Cutter" + File.separator + "Alarm" + File.separator;
    public static final String MUSIC_DIR = "Mp3Cutter" + File.separator + "Music" + File.separator;
    public static final String NOTIFICATION_DIR = "Mp3Cutter" +
            File.separator + "Notification" + File.separator;
    public static final String RINGTONE_DIR = "Mp3Cutter" + File.separator + "Ringtone" + File.separator;
    public static final String VIDEO_DIR = "Mp3Cutter" + File.separator + "VideoEditer" + File.separator;
    public static final String RECORD_DIR = "Mp3Cutter" +
            File.separator + "Record" + File.separator;

    //Lấy sdcard
    public static String getStorageRoot(Context context) {
        // Uses external storage only when it is mounted read-write; otherwise it uses the app's
        // private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return context.getFilesDir().toString();
    }

    //Lấy thư muc
    public static String getFolder(Context context, int key) {
        // For example, with root "/storage/emulated/0" and RINGTONE_FOLDER_KEY, the result is
        // "/storage/emulated/0/Mp3Cutter/Ringtone/". An unknown key leaves just the root plus a
        // separator.
        StringBuffer stringBuffer = new StringBuffer(getStorageRoot(context));
        stringBuffer.append(File.separator);
        switch (key) {
            case ALARM_FOLDER_KEY:
                stringBuffer.append(ALARM_DIR);
                break;
            case MUSIC_FOLDER_KEY:
                stringBuffer.append(MUSIC_DIR);
                break;
            case NOTIFICATION_FOLDER_KEY:
                stringBuffer.append(NOTIFICATION_DIR);
                break;
            case RINGTONE_FOLDER_KEY:
                stringBuffer.append(RINGTONE_DIR);
                break;
            case VIDEO_FOLDER_KEY:
                stringBuffer.append(VIDEO_DIR);
                break;
            case RECORD_FOLDER_KEY:{
                stringBuffer.append(RECORD_DIR);
            }
            default:
                break;
        }
        File file = new File(stringBuffer.toString());
        // Creates any missing parent folders so callers can write into the returned path at once.
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.d("sfasf", "getFolder: "+stringBuffer.toString());
        return stringBuffer.toString();
    }

    //Kiểm tra tên hợp lệ
    public static boolean isValidFileName(String fileName) {
        // An empty name counts as valid here.
        if (fileName.isEmpty()) {
            return true;
        }
        // Rejects any name containing one of these punctuation characters, including both slashes.
        // For example, "my:song" is rejected and "my song-1" passes.
        String regex = "[`~!@#$%^&*()=+\\\\|\\[{\\]};:'\",<>/?]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(fileName);
        return !matcher.find();
    }

    // Kiểm tra đuôi file
    public static boolean isSupportedMediaFile(String path,Context context) {
        // The suffixes are compared with the upper-cased path, so "a.mp3" matches only if the
        // resource strings are upper-case, as the "M4A" literal is.
        path = path.toUpperCase();
        return path.endsWith(context.getString(R.string.mp3)) || path.endsWith(context.getString(R.string.wav))
                || path.endsWith("M4A") || path.endsWith(context.getString(R.string.aac));
    }

    /**
     * Where a new file goes, with the mapping of AudioSelectActivity.convertAndSave: the type
     * (R.array.phan_loai_vi_tri) picks the folder, the format (R.array.dinh_dang) the extension.
     */
    public static String getOutputPath(Context context, String name, String format, String type) {
        // Stays 0 when the type matches none of the four strings, which sends the file to the bare
        // storage root. For example, name "song", format "MP3" and the music type give
        // ".../Mp3Cutter/Music/song.mp3".
        int chooseType = 0;
        if (type.equals(context.getString(R.string.type_music))) chooseType = MUSIC_FOLDER_KEY;
        if (type.equals(context.getString(R.string.type_alarm))) chooseType = ALARM_FOLDER_KEY;
        if (type.equals(context.getString(R.string.type_notification))) chooseType = NOTIFICATION_FOLDER_KEY;
        if (type.equals(context.getString(R.string.type_ringtone))) chooseType = RINGTONE_FOLDER_KEY;
        return getFolder(context, chooseType) + name + "." + format.toLowerCase();
    }

    /**
     * A media file's name, duration in ms, path and size in bytes, as the screens that open it
     * read them.
     */
    public static AudioInfo readAudioInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // extractMetadata returns null when the file has no duration entry, so the AudioInfo
        // duration can be null.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException ignored) {
        }
        File file = new File(path);
        // The size comes from File.length, which is 0 for a missing file.
        return new AudioInfo(file.getName(), duration, path, null, String.valueOf(file.length()), AudioInfo.NO_MARK);
    }

    public static void shareFiles(Context context, int type, List<String> listFiles) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (int i = 0; i < listFiles.size(); i++) {
            File file = new File(listFiles.get(i));
            uris.add(Uri.fromFile(file));

        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Any type other than AUDIO_SHARE_TYPE is shared as video.
        if (type == AUDIO_SHARE_TYPE) {
            intent.setType("audio/*");
        } else {
            intent.setType("video/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.chon_ung_dung_chia_se)));
    }

    public static void deleteFiles(Context context, FileDeleteCallback callback, List<String> listFiles) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        int deleteCount = 0;
        ArrayList<String> listFileNameDelete = new ArrayList<String>();
        // Each path is tried on its own, and a failed delete does not stop the rest.
        for (int i = 0; i < listFiles.size(); i++) {
            File file = new File(listFiles.get(i));
            if (file.delete()) {
                deleteCount++;
                listFileNameDelete.add(listFiles.get(i));
            }
        }
        if (callback != null) {
            // Success means every path was removed. An empty list reports true with 0, while a
            // duplicate path fails on its second delete and makes the result false.
            if (deleteCount == listFiles.size()) {
                callback.onDeleted(true, deleteCount, listFileNameDelete);
            } else {
                callback.onDeleted(false, deleteCount, listFileNameDelete);
            }
        }
    }

    public static boolean canWriteSettings(Context context) {
        // Before Android M, writing system settings needs no runtime grant, so it always reports
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    public static void setAsDefaultRingtone(AudioInfo audioInfo, Context context, int type) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        final Uri ringtoneuri = Uri.fromFile(new File(audioInfo.getFilePath()));
        // Each action sets only its own sound type, and an unknown type changes nothing.
        switch (type) {
            case SET_RINGTONE_ACTION:
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneuri);
                    Toast.makeText(context, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();

                } catch (Throwable t) {
                    Log.d("afs", "setAsDefaultRingtone:sss " + ringtoneuri);
                }
                break;
            case SET_NOTIFICATION_ACTION:
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, ringtoneuri);
                    Toast.makeText(context, R.string.default_notification_success_message, Toast.LENGTH_SHORT).show();

                } catch (Throwable t) {
                    Log.d("afs", "setAsDefaultRingtone:sss " + ringtoneuri);
                }
                break;
            case SET_ALARM_ACTION:
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, ringtoneuri);
                    Toast.makeText(context, R.string.default_alarm_success_messages, Toast.LENGTH_SHORT).show();
                } catch (Throwable t) {
                    Log.d("afs", "setAsDefaultRingtone:sss " + ringtoneuri);
                }
                break;
            default:
                break;
        }
    }

    public static void scanMediaFile(Context context,String path) {
        String[] pathList = {path};
        // The scan runs asynchronously. Passing null MIME types lets the scanner infer them from
        // the extension, and the completion callback only logs the result.
        MediaScannerConnection.scanFile(context, pathList, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }
}
