/*
 * Plays one saved audio file with a MediaPlayer and a seek bar, and lets the user share it, go
 * back or home, or make it the alarm, ringtone or notification sound. Once getSongPlaying stores
 * the AudioInfo, updatePlayerUi prepares the player from its file path, starts it and starts a
 * CountDownTimer. The seek bar does not read the player's position: each 250 ms tick adds 250 to
 * it and saves the time left in remainingTime. Play/pause, the 5-second skip buttons and drags
 * cancel and rebuild that timer, so playState, pausedPosition and remainingTime are shared by
 * every listener and must stay in step with the player. Setting a tone goes through StorageUtils
 * and, without write-settings permission, through the system settings screen and back into
 * onActivityResult.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.ads.InterstitialManager;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SingleAudioEvent;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.view.ads.MyBaseActivityWithAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays the cut audio and offers share and set-as actions. The song info arrives as a sticky
 * SingleAudioEvent once the screen registers with EventBus in onStart.
 */
public class CuttedActivity extends MyBaseActivityWithAds implements View.OnClickListener {

    /**
     * Intent extra key under which open puts the file path.
     */
    public static final String SONG_URI_EXTRA = "URI_SONG";
    private static final int REQUEST_WRITE_SETTINGS_998 = 998, REQUEST_WRITE_SETTINGS_997 = 997, STATE_ERROR_999 = 999;
    /**
     * Values of playState; the play button switches on them to pause, to resume from
     * pausedPosition, or to restart after completion.
     */
    private static final int STATE_PLAYING = 1002, STATE_PAUSED = 1003, STATE_COMPLETED = 1004;
    ImageView btnBackPlay, btnSharePlay, btnHomePlay, btnPre, btnPlay, btnNext;
    CountDownTimer countDownTimer;
    private TextView tvTitle, tvProgress, tvSumTime;
    private SeekBar seekBar;
    private Button btnSetAs;
    /**
     * Created with the activity and released in onDestroy; its data source is set in
     * updatePlayerUi.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    /*
     * contains info about the song
     * this info is delivered by a sticky event
     * */
    AudioInfo songInfo = null;

    /**
     * Set by the seek bar's touch listener and cleared at the end of each onProgressChanged, so
     * only a change that follows a touch seeks the player; the timer's own setProgress calls leave
     * it false.
     */
    boolean seeking = false;

    /**
     * Milliseconds left on the current CountDownTimer, saved on every tick; a new timer after a
     * pause or skip starts from this value. Example: paused with 30,000 left, resuming counts down
     * 30,000 ms.
     */
    long remainingTime = 0;

    /**
     * Player position in ms, taken when pausing or when dragging while not playing; resuming seeks
     * here.
     */
    int pausedPosition = 0;

    /**
     * Starts at 1, which matches none of the STATE_ constants, so the play button does nothing
     * until updatePlayerUi sets STATE_PLAYING.
     */
    int playState = 1;


    /**
     * Opens this screen on a saved file, as each screen that saves one does: the file is scanned,
     * its AudioInfo posted sticky, the screen started once the interstitial closes, and the caller
     * finished.
     */
    public static void open(final Activity activity, String path) {
        StorageUtils.scanMediaFile(activity, path);
        EventBus.getDefault().postSticky(new SingleAudioEvent(StorageUtils.readAudioInfo(path)));
        final Intent intent = new Intent(activity, CuttedActivity.class);
        intent.putExtra(SONG_URI_EXTRA, path);
        InterstitialManager.getInstance().show(new InterstitialManager.AdClosedListener() {
            @Override
            public void onAdDismissed() {
                activity.startActivity(intent);
            }
        });
        // Runs as soon as show returns, not when the ad closes, so the caller is finishing while
        // the ad is up and the listener still holds it to start this screen.
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutted);

        // set toolbar
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Views and click listeners must exist before onStart, because registering there can
        // deliver the event that fills them at once.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering delivers any pending sticky SingleAudioEvent right away. It is paired with
        // unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses as the play button does, so play or a drag goes on from here.
        if (mediaPlayer.isPlaying())
            onClick(btnPlay);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After release the player can no longer be used, so this comes last, in onDestroy.
        mediaPlayer.release();
        super.onDestroy();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getSongPlaying(SingleAudioEvent event) {
        if (event == null)
            return;

        songInfo = event.getAudioInfo();
        // updatePlayerUi needs the views found by initViews; without them only songInfo is stored.
        if (tvTitle != null)
            updatePlayerUi();

        // Removing the sticky event means a later onStart, after onStop, receives nothing, so the
        // player is not given its data source a second time.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Stopping before the activity finishes ends the sound at once rather than at onDestroy's
        // release.
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();

        super.onBackPressed();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tvTitle);
        seekBar = findViewById(R.id.seekBar);
        btnSetAs = findViewById(R.id.btnSetAs);

        tvProgress = findViewById(R.id.tvProgress);
        tvSumTime = findViewById(R.id.tvSumTime);

        btnBackPlay = findViewById(R.id.btnBackPlay);
        btnSharePlay = findViewById(R.id.btnSharePlay);
        btnHomePlay = findViewById(R.id.btnHomePlay);
        btnPre = findViewById(R.id.btnPre);
        btnPlay = findViewById(R.id.btnPlay);
        btnNext = findViewById(R.id.btnNext);
        seekBar = findViewById(R.id.seekBar);

        btnBackPlay.setOnClickListener(this);
        btnSharePlay.setOnClickListener(this);
        btnHomePlay.setOnClickListener(this);
        btnPre.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        btnSetAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSetAsDialog();
            }
        });

        if (songInfo != null)
            finish();

        // On completion the seek bar stays where it is; the icon turns to play and STATE_COMPLETED
        // makes the next play restart from 0.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                remainingTime = 0;
                btnPlay.setImageResource(R.drawable.bt_play);

                playState = STATE_COMPLETED;
            }
        });
    }

    private void updatePlayerUi() {
        tvTitle.setText(songInfo.getTitle());

        // The total length in ms is read as a decimal string. parseInt throws
        // NumberFormatException for anything else.
        long milliseconds = Integer.parseInt(songInfo.getDuration());

        // Formats as hours, total minutes and the seconds within the minute. Example: 185,000 ms
        // gives 0 h, 3 min and 185 - 180 = 5 s, so 00:03:05.
        String songDuration = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),

                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));

        tvSumTime.setText(songDuration);
        tvProgress.setText("00:00:00");

        try {
            // The file path is used both for playback and for sharing. After an
            // IOException, which is printed, nothing is played.
            mediaPlayer.setDataSource(songInfo.getFilePath());
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The seek bar max is the player's own duration and the timer runs that long, adding 250
        // per tick; a 10,000 ms song takes about 40 ticks to reach the max.
        int updateInterval = 250;

        int duration = mediaPlayer.getDuration();
        seekBar.setMax(duration);

        // advances the seek bar while the song plays
        countDownTimer = new CountDownTimer(duration, updateInterval) {
            @Override
            public void onTick(long remainingMS) {
                remainingTime = remainingMS;
                seekBar.setProgress(seekBar.getProgress() + updateInterval);
            }

            @Override
            public void onFinish() {
            }
        };

        // Playback begins as soon as the song arrives, and the timer is started right after so the
        // bar and the sound begin together.
        mediaPlayer.start();
        countDownTimer.start();

        btnPlay.setImageResource(R.drawable.ic_pause);
        playState = STATE_PLAYING;

        // Returning false leaves the touch to the seek bar itself; this only marks that the next
        // progress change came from the user.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seeking = true;
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // A drag while paused or completed also starts playback: it resumes as the play
                // button does from a pause, at the new position with a countdown to the end.
                if (seeking) {
                    // While playing, a drag only seeks the player to the new bar position.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.seekTo(progress);
                    } else {
                        // Example: max 60,000 and a drag to 20,000 store pausedPosition 20,000 and
                        // remainingTime 40,000, then the play button resumes from there.
                        pausedPosition = progress;
                        remainingTime = seekBar.getMax() - progress;
                        playState = STATE_PAUSED;
                        onClick(btnPlay);
                    }
                }

                // Same format as the total time, applied to the bar position; it is refreshed on
                // every change, whether from a tick or a drag.
                String timeRemaining = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(progress),
                        TimeUnit.MILLISECONDS.toMinutes(progress),
                        TimeUnit.MILLISECONDS.toSeconds(progress)
                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(progress)));

                tvProgress.setText(timeRemaining);
                seeking = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void showSetAsDialog() {
        // A dialog with no title offers the three set-as targets; one listener serves all three
        // rows and dismisses the dialog after any tap.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set_as);

        LinearLayout layout1 = dialog.findViewById(R.id.layoutBaoThucDilaogSetAs);
        LinearLayout layout2 = dialog.findViewById(R.id.layoutNhacChuongDilaogSetAs);
        LinearLayout layout3 = dialog.findViewById(R.id.layoutBaoTNDilaogSetAs);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the target by the tapped row's view id.
                switch (v.getId()) {
                    case R.id.layoutBaoThucDilaogSetAs:
                        setAsAlarm();
                        break;

                    case R.id.layoutNhacChuongDilaogSetAs:
                        setAsRingtone();
                        break;

                    case R.id.layoutBaoTNDilaogSetAs:
                        setAsNotification();
                        break;
                }
                dialog.dismiss();
            }
        };

        layout1.setOnClickListener(listener);
        layout2.setOnClickListener(listener);
        layout3.setOnClickListener(listener);


        dialog.show();
    }

    /**
     * Each set-as type has its own code: SET_ALARM_ACTION here, SET_NOTIFICATION_ACTION and
     * SET_RINGTONE_ACTION below. When permission is missing, the same code becomes the request
     * code, so onActivityResult can apply the same type after the user grants it.
     */
    private void setAsAlarm() {
        if (StorageUtils.canWriteSettings(this))
            StorageUtils.setAsDefaultRingtone(songInfo, this, StorageUtils.SET_ALARM_ACTION);
        else
            requestWriteSettings(StorageUtils.SET_ALARM_ACTION);

    }

    private void setAsNotification() {
        if (StorageUtils.canWriteSettings(this))
            StorageUtils.setAsDefaultRingtone(songInfo, this, StorageUtils.SET_NOTIFICATION_ACTION);
        else
            requestWriteSettings(StorageUtils.SET_NOTIFICATION_ACTION);
    }

    private void setAsRingtone() {
        if (StorageUtils.canWriteSettings(this))
            StorageUtils.setAsDefaultRingtone(songInfo, this, StorageUtils.SET_RINGTONE_ACTION);
        else
            requestWriteSettings(StorageUtils.SET_RINGTONE_ACTION);
    }

    private void requestWriteSettings(final int requestCode) {
        // The dialog explains the need for the permission; OK opens the system write-settings page
        // with the set-as type as the request code.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.write_setting_text));
        builder.setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // A package: URI makes the settings screen open on this app's own entry.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, requestCode);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the user must pick OK or Cancel; Cancel drops the set-as request.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the permission itself rather than resultCode, and passes the request code
        // straight on as the set-as type, so every request code started for a result here must be
        // one of those types.
        if (StorageUtils.canWriteSettings(this))
            StorageUtils.setAsDefaultRingtone(songInfo, this, requestCode);
    }


    private void shareSong() {
        // shareFiles takes a list, so the single path is wrapped in one.
        ArrayList<String> mediaStorePaths = new ArrayList<>();
        mediaStorePaths.add(songInfo.getFilePath());
        StorageUtils.shareFiles(this, StorageUtils.AUDIO_SHARE_TYPE, mediaStorePaths);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBackPlay:
                finish();
                break;

            case R.id.btnSharePlay:
                shareSong();
                break;

            // Finishing after starting MainActivity takes this screen off the back stack.
            case R.id.btnHomePlay:
                startActivity(new Intent(CuttedActivity.this, MainActivity.class));
                finish();
                break;

            case R.id.btnPre:
                // Only while playing: the player, the bar and remainingTime all move back by 5,000
                // ms, and a fresh timer runs from the new remainingTime. Example: 30,000 left
                // becomes 35,000.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 5000);
                    countDownTimer.cancel();

                    seekBar.setProgress(seekBar.getProgress() - 5000);

                    remainingTime += 5000;
                    countDownTimer = new CountDownTimer(remainingTime, 250) {
                        @Override
                        public void onTick(long remainingMS) {
                            remainingTime = remainingMS;
                            seekBar.setProgress(seekBar.getProgress() + 250);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }
                break;

            case R.id.btnPlay:
                switch (playState) {
                    case STATE_PLAYING:
                        // Cancelling the timer stops the bar; stop then prepare leaves the player
                        // prepared again, which MediaPlayer needs before start can follow a stop.
                        playState = STATE_PAUSED;

                        countDownTimer.cancel();
                        btnPlay.setImageResource(R.drawable.bt_play);

                        // The position must be read before stop, because the resume case seeks
                        // back to it.
                        pausedPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.stop();
                        try {
                            mediaPlayer.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;

                    case STATE_PAUSED:
                        // Resume starts the prepared player and seeks to the saved position, then
                        // counts down from remainingTime as saved by the last tick or by a drag.
                        mediaPlayer.start();
                        mediaPlayer.seekTo(pausedPosition);
                        playState = STATE_PLAYING;
                        btnPlay.setImageResource(R.drawable.ic_pause);

                        int updateInterval = 250;
                        countDownTimer = new CountDownTimer(remainingTime, updateInterval) {
                            @Override
                            public void onTick(long remainingMS) {
                                remainingTime = remainingMS;
                                seekBar.setProgress(seekBar.getProgress() + updateInterval);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                        break;

                    case STATE_COMPLETED:
                        // After completion start plays from the beginning, so the bar returns to 0
                        // and the timer runs over the full max.
                        mediaPlayer.start();
                        playState = STATE_PLAYING;
                        btnPlay.setImageResource(R.drawable.ic_pause);

                        seekBar.setProgress(0);

                        int updateInterval2 = 250;
                        countDownTimer = new CountDownTimer(seekBar.getMax(), updateInterval2) {
                            @Override
                            public void onTick(long remainingMS) {
                                remainingTime = remainingMS;
                                seekBar.setProgress(seekBar.getProgress() + updateInterval2);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                        break;
                }
                break;

            case R.id.btnNext:
                // Mirrors the back skip: the player and the bar move forward by 5,000 ms and
                // remainingTime drops by the same amount. Example: 30,000 left becomes 25,000.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 5000);
                    countDownTimer.cancel();

                    seekBar.setProgress(seekBar.getProgress() + 5000);

                    remainingTime -= 5000;
                    countDownTimer = new CountDownTimer(remainingTime, 250) {
                        @Override
                        public void onTick(long remainingMS) {
                            remainingTime = remainingMS;
                            seekBar.setProgress(seekBar.getProgress() + 250);
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    countDownTimer.start();
                }
                break;
        }
    }
}
