/*
 * Runs a foreground service with an ongoing notification while a conversion runs, then reacts to
 * the result arriving on the default EventBus. Both onCreate and onStartCommand enter the
 * foreground state (a channel-based path on API 26 and later, a legacy path otherwise) and set the
 * static running flag. onCreate also registers with EventBus, and onDestroy undoes that. When a
 * ConversionResultEvent arrives on the main thread, checkSuccess clears running, leaves the
 * foreground state, posts the output file's audio info as a sticky SingleAudioEvent, asks for a
 * media scan and posts a result notification, which opens CuttedActivity when the conversion
 * succeeded.
 */
package com.elnenex.ringtonemaker.mp3cutter.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.storage.StorageUtils;
import com.elnenex.ringtonemaker.mp3cutter.model.event.ConversionResultEvent;
import com.elnenex.ringtonemaker.mp3cutter.model.event.SingleAudioEvent;
import com.elnenex.ringtonemaker.mp3cutter.model.AudioInfo;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.CuttedActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyService extends Service {


    /**
     * Only the legacy path passes this id to startForeground; the API 26 path uses the literal 2.
     */
    public static int foregroundNotificationId = 111;
    public static String notificationChannelId = "id_notifi";
    /**
     * Public and static, so any code in the process can read it without binding (onBind returns
     * null); each foreground start sets it true and each result event sets it false.
     */
    public static boolean running = false;
    /**
     * Assigned only by the legacy path; the channel path builds its notification with a local
     * variable of the same name.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Fetched in onCreate and used by checkSuccess to create the result channel and post the
     * notification, so checkSuccess depends on onCreate having run first.
     */
    NotificationManager notificationManager;


    @Override
    public void onCreate() {
        super.onCreate();

        // A started service gets onCreate and then onStartCommand, so on the first start the
        // foreground notification is built twice; later start requests rebuild it only through
        // onStartCommand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        } else {
            startForegroundLegacy();
        }

        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Needed for checkSuccess to receive ConversionResultEvent; the matching unregister in
        // onDestroy keeps EventBus from holding a destroyed service.
        EventBus.getDefault().register(this);

    }

    /**
     * The channel is keyed by the app name and uses IMPORTANCE_NONE, so the ongoing notification
     * makes no sound; creating a channel whose id already exists does not add a second one.
     */
    @RequiresApi(api = 26)
    private void startForegroundWithChannel() {
        running = true;

        String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
        String channelName = "My Background Service";
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(chan);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setOnlyAlertOnce(false)
                .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.mesage_notifi))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }

    @Override
    public void onDestroy() {
        // Undoes the registration from onCreate before teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        } else {
            startForegroundLegacy();
        }


        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The app name is passed as the channel id; Android versions before 26 ignore it.
     */
    private void startForegroundLegacy() {
        running = true;
        notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setOnlyAlertOnce(false)
                .setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.mesage_notifi));
        Notification notification = notificationBuilder.build();
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        startForeground(foregroundNotificationId, notification);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * On API 26 and later, only the foreground state and its notification are removed and the
     * service keeps running; on older versions the whole service stops, which also takes down its
     * foreground notification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkSuccess(final ConversionResultEvent conversionEvent) {
        running = false;
        if (conversionEvent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
            } else {
                stopSelf();
            }

            Intent notifyIntent = null;
            // Any exception, such as a path the retriever cannot open, skips the sticky post, the
            // media scan and the tap intent, but the notification below is still posted, with no
            // tap action.
            try {
                AudioInfo audioInfo = StorageUtils.readAudioInfo(conversionEvent.getFilePath());
                // Posted sticky, so a subscriber that registers after this point still receives
                // the latest audio info.
                EventBus.getDefault().postSticky(new SingleAudioEvent(audioInfo));
                StorageUtils.scanMediaFile(getApplicationContext(), conversionEvent.getFilePath());

                notifyIntent = new Intent(getApplicationContext(), CuttedActivity.class);

                // The opened activity reads the output file path from the "URI_SONG" extra.
                notifyIntent.putExtra("URI_SONG", conversionEvent.getFilePath());
                // NEW_TASK is required because the activity is launched from a non-activity
                // context; CLEAR_TASK replaces any task the app already has open.
                notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } catch (Exception ignored) {

            }

            // With a fixed request code of 1022, FLAG_CANCEL_CURRENT discards an earlier pending
            // intent, so the extras always point to the newest file; the value stays null when
            // preparation failed.
            final PendingIntent pendingIntent = notifyIntent == null ? null : PendingIntent.getActivity(MyService.this, 1022,
                    notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);


            // The result goes to a separate high-importance channel, not to the silent foreground
            // channel.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.channel_id_01));
            builder.setSmallIcon(R.drawable.ic_stat_notification);

            builder.setColor(getResources().getColor(R.color.colorPrimary)) // đổi màu icon
                    .setContentTitle(getString(R.string.app_name)) // đổi tiêu đề thông báo
                    .setOnlyAlertOnce(true) // chỉ cho nổ thông báo = âm thanh và rung động 1 lần duy nhất thay vì các lần thay đổi sau
                    .setDefaults(3);
            // A failed conversion gets a different message and no tap action.
            if (conversionEvent.isSuccess()) {
                builder.setContentText(getString(R.string.mesage_notifi_popup));
                builder.setContentIntent(pendingIntent);
            } else {
                builder.setContentText(getString(R.string.mesage_notifi_popup2));
            }


            // On API 26 and later, the channel must exist before notify; creating it again on each
            // result is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = getString(R.string.channel_id_01);
                String channelName = "My Background Service";
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
                chan.setLightColor(Color.BLUE);
                chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(chan);

                builder.setPriority(4);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
            // The fixed id 10 makes each new result replace the previous result notification.
            notificationManager.notify(10, builder.build());

            // Removes any sticky copy of this event, so subscribers that register later with
            // sticky delivery do not see a stale result.
            EventBus.getDefault().removeStickyEvent(conversionEvent);
        }


    }
}
