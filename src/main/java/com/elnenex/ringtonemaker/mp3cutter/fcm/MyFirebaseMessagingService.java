/*
 * Handles incoming Firebase Cloud Messaging traffic for the app. A message with a data payload
 * enqueues a one-time MyWorker through WorkManager. A message with a notification payload is shown
 * as a system notification that opens SplashActivity when tapped. A message carrying both does
 * both, data first. New registration tokens arrive in onNewToken and are handed to
 * sendRegistrationToServer.
 */
package com.elnenex.ringtonemaker.mp3cutter.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.SplashActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // getData() is a map, so an empty map means there is no data payload and nothing is
        // scheduled.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleWork();
        }

        // getNotification() is null for data-only messages; the title and body it holds may
        // themselves be null and are passed on unchanged.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");

        sendRegistrationToServer(token);
    }

    /**
     * Schedule a one-time job using WorkManager.
     */
    private void scheduleWork() {
        // The request has no constraints or input data, so WorkManager may start MyWorker whenever
        // it chooses.
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(MyWorker.class).build();

        // Submit it to the WorkManager
        WorkManager.getInstance().beginWith(request).enqueue();

    }

    private void logTaskDone() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     */
    private void sendNotification(String Title, String messageBody, RemoteMessage Msg) {
        Intent intent = new Intent(this, SplashActivity.class);
        // With CLEAR_TOP, if SplashActivity is already in the task, the activities above it are
        // finished rather than a second copy being stacked on them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_ONE_SHOT, this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_notification)
                        .setContentTitle(Title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Because the id is always 0, each new notification replaces the previous one instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendRegistrationToServer(String token) {
    }
}
