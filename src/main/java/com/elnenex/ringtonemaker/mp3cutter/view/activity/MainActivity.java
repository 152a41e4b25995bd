/*
 * Home screen of the app: each button that opens a screen first shows an interstitial and, in its
 * closed callback, checks write-storage permission before opening the audio select screen (tagged
 * cut, merge or convert by intent action), the video select screen or the studio. When that
 * permission is missing, hasStoragePermission asks for it and returns false, so nothing opens and
 * the user must tap again once it is granted. Recording also needs the microphone permission; the
 * recorder writes a fixed WAV file, and a RESULT_OK result opens that file in
 * RingdroidEditActivity. The share, rate and more-apps buttons go straight to AppLinks with no ad.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cafe.adriel.androidaudiorecorder.AndroidAudioRecorder;
import cafe.adriel.androidaudiorecorder.model.AudioChannel;
import cafe.adriel.androidaudiorecorder.model.AudioSampleRate;
import cafe.adriel.androidaudiorecorder.model.AudioSource;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.ads.InterstitialManager;
import com.elnenex.ringtonemaker.mp3cutter.storage.AppLinks;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.ads.MyBaseMainActivity;

public class MainActivity extends MyBaseMainActivity {

    /**
     * Set as the intent action on AudioSelectActivity to mark which feature was chosen.
     */
    public static final String CUT_AUDIO = "cut_audio";

    public static final String MERGE_AUDIO = "merge_audio";

    public static final String CONVERT_AUDIO = "convert_audio";

    /**
     * Serves both as the microphone permission request code and as the recorder's activity request
     * code; the two arrive in different callbacks, so they do not clash.
     */
    private static final int REQUEST_RECORD_AUDIO = 11;

    /**
     * Request code for the storage permission that hasStoragePermission asks for.
     */
    private static final int REQUEST_STORAGE = 2;
    private static final String TAG = "MainActivity";


    //-------------------------------------------------------
    // for versioning
    @BindView(R.id.tvVersion)
    TextView tvVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Finishes the splash screen if it is still held, so it does not stay below this one.
        if(SplashActivity.currentActivity != null)
        {
            SplashActivity.currentActivity.finish();
        }

        // ask for SD access writing permission
        hasStoragePermission();

        // tvVersion is read here, so the view binding must already have run by this line.
        tvVersion.setText(getResources().getString(R.string.version) + ": v1.0.10");

    }


    //-------------------------------------------------------
    // storage permission
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the two request codes above are handled; any other code is ignored.
        switch (requestCode) {

            case REQUEST_STORAGE: {
                Log.d(TAG, "External storage2");
                // A storage grant only logs, and the tapped feature is not reopened, so the user
                // taps again; a refusal shows a warning toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);

                } else {
                    Toast.makeText(this, getResources().getString(R.string.message_storage_permission_warning), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case REQUEST_RECORD_AUDIO: {
                // A microphone grant starts the recorder at once, completing the tap that asked
                // for it; a refusal does nothing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startRecorder();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a recording that ends with RESULT_OK opens the editor, and the path here must match
        // the one startRecorder writes to.
        if(requestCode == REQUEST_RECORD_AUDIO && RESULT_OK == resultCode){
            Intent intent = new Intent(this, RingdroidEditActivity.class);
            intent.putExtra("FILE_PATH", StorageUtils.getFolder(this, StorageUtils.RECORD_FOLDER_KEY) + "recorded_audio.wav");
            startActivity(intent);
        }
    }

    //-------------------------------------------------------
    public void recordAudio(View view){
        // Storage is checked before the microphone, so a first tap may only ask for storage; the
        // microphone request comes on a later tap.
        InterstitialManager.getInstance().show(() -> {
            if(hasStoragePermission()){
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                } else {
                    startRecorder();
                }
            }
        });
    }

    void startRecorder() {
        // Records stereo 48 kHz audio from the mic, waits for a manual start and keeps the screen
        // on; setRequestCode sends the result back to onActivityResult as REQUEST_RECORD_AUDIO.
        // Every recording uses the same path.
        AndroidAudioRecorder.with(this)
                .setFilePath(StorageUtils.getFolder(this, StorageUtils.RECORD_FOLDER_KEY) + "recorded_audio.wav")
                .setColor(ContextCompat.getColor(this, R.color.recorder_bg))
                .setRequestCode(REQUEST_RECORD_AUDIO)
                .setSource(AudioSource.MIC)
                .setChannel(AudioChannel.STEREO)
                .setSampleRate(AudioSampleRate.HZ_48000)
                .setAutoStart(false)
                .setKeepDisplayOn(true)
                .record();
    }


    //-------------------------------------------------------
    // CutAudio button handler
    public void Mp3Cut(View view) {

        // The permission check runs in the callback after the ad closes, so a missing permission
        // is asked for only then.
        InterstitialManager.getInstance().show(() -> {
            Log.d("IOIOI", "Mp3Cut: ");
            if (hasStoragePermission()) {
                Intent intent = new Intent(getApplicationContext(), AudioSelectActivity.class);
                intent.setAction(CUT_AUDIO);
                startActivity(intent);
            }
        });

    }


    //-------------------------------------------------------
    // MergeAudio button handler
    public void mergeAudio(View view) {
        InterstitialManager.getInstance().show(() -> {
            if (hasStoragePermission()) {
                Intent intent = new Intent(getApplicationContext(), AudioSelectActivity.class);
                intent.setAction(MERGE_AUDIO);
                startActivity(intent);
            }
        });
    }
    //-------------------------------------------------------
    // ConvertAudio button handler
    public void convertAudio(View view) {
        InterstitialManager.getInstance().show(() -> {
            Log.d("IOIOI", "convertAudio: ");

            if (hasStoragePermission()) {
                Intent intent = new Intent(getApplicationContext(), AudioSelectActivity.class);
                intent.setAction(CONVERT_AUDIO);
                startActivity(intent);
            }
        });

    }
    //-------------------------------------------------------
    // VideoCut button handler
    public void VideoCut(View view) {

        InterstitialManager.getInstance().show(() -> {
            if (hasStoragePermission()) {
                startActivity(new Intent(getApplicationContext(), VideoSelectActivity.class));
            }
        });
    }

    //-------------------------------------------------------
    // ShareApp button handler
    public void ShareApp(View view) {
        // Sharing and rating need no ad and no permission.
        AppLinks.shareApp(this, getPackageName());
    }


    //-------------------------------------------------------
    // RateApp button handler
    public void RateApp(View view) {
        AppLinks.rateApp(this, getPackageName());
    }

    public void MyStudio(View view) {
        InterstitialManager.getInstance().show(() -> {
            if (hasStoragePermission()) {
                startActivity(new Intent(getApplicationContext(), MyStudioActivity.class));
            }
        });
    }

    public void moreApps(View view) {
        AppLinks.openDeveloperPage(this, "YOUR_DEVELOPER_ID");
    }


    /**
     * When the permission is missing it is requested and false is returned, so callers should
     * treat false as "not yet" and not open their screen.
     */
    public boolean hasStoragePermission() {

        // checkSelfPermission and requestPermissions exist on Activity only from API 23 (M), hence
        // this version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted2");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked2");
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                return false;
            }

        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG, "Permission is granted2");
            return true;
        }

    }

}
