/*
 * Tests the app's push handling and its bundled database. Messages are fed straight to the
 * messaging service the manifest declares, and the test checks what each payload produces: a
 * notification opening the splash screen, a MyWorker job, both, or nothing. Jobs are found by the
 * tag WorkManager adds with the worker's class name. The database test copies and opens the
 * bundled file twice, checking its two empty tables and that a row written between the calls
 * survives.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.elnenex.ringtonemaker.mp3cutter.fcm.MyWorker;
import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.storage.AppDatabase;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushAndDatabaseTest {
    private NotificationManager notifications;

    @Before
    public void startApp() throws Exception {
        Host.start();
        notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers a message to the service that the manifest declares for messaging events. */
    private static void receive(Bundle message) throws Exception {
        // Limiting the messaging event action to this package makes the query return the app's own
        // service, the first match.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(Host.app().getPackageName());
        ResolveInfo declared = Host.app().getPackageManager().queryIntentServices(event, 0).get(0);
        Class<? extends FirebaseMessagingService> type = Class.forName(declared.serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        // onMessageReceived is called directly on a created service, skipping the library's own
        // dispatch; RemoteMessage wraps the bundle as received data.
        Robolectric.buildService(type, event).create().get().onMessageReceived(new RemoteMessage(message));
    }

    private static Bundle message(String... pairs) {
        Bundle bundle = new Bundle();
        // Arguments alternate key and value, so message("a", "1") stores a=1; an odd count throws
        // on the missing value.
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return bundle;
    }

    private static List<WorkInfo> work() throws Exception {
        // WorkManager tags each request with its worker's class name, so this lists every MyWorker
        // job, finished ones included.
        return WorkManager.getInstance(Host.app()).getWorkInfosByTag(MyWorker.class.getName()).get();
    }

    @Test
    public void aNotificationPayloadIsShownAndOpensTheApp() throws Exception {
        // The gcm.n. keys form the notification part of the message, with gcm.n.e set to 1 marking
        // it as one; no other key is present, so no work may be queued.
        receive(message("gcm.n.e", "1", "gcm.n.title", "New tones", "gcm.n.body", "Ten new ringtones"));
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("New tones", shadowOf(shown).getContentTitle());
        assertEquals("Ten new ringtones", shadowOf(shown).getContentText());
        assertEquals(Host.app().getString(R.string.default_notification_channel_id), shown.getChannelId());
        // Tapping the notification opens the splash screen, through its saved content intent.
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(work().isEmpty());
    }

    @Test
    public void aDataPayloadRunsTheWorkerAndBothDoBoth() throws Exception {
        receive(message("offer", "ringtones"));
        // The lambda cannot throw checked exceptions, so failures from work() are rethrown as
        // AssertionError.
        Host.waitUntil(() -> {
            try {
                return !work().isEmpty() && work().get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A data-only payload queues work but posts no notification.
        assertNull(shadowOf(notifications).getNotification(0));

        receive(message("offer", "ringtones", "gcm.n.e", "1", "gcm.n.title", "Both", "gcm.n.body", "payloads"));
        assertEquals("Both", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle());
        // Two jobs, because the earlier succeeded job is still listed beside the new one.
        assertEquals(2, work().size());
    }

    @Test
    public void aMessageWithoutPayloadDoesNothing() throws Exception {
        // A bundle with only a from key has neither part, so nothing is shown or queued.
        receive(message("from", "sender"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(work().isEmpty());
    }

    @Test
    public void theBundledDatabaseIsCopiedOnceAndOpened() {
        SQLiteDatabase first = AppDatabase.copyAndOpenDatabase(AppDatabase.DATABASE_NAME, Host.app());
        for (String table : new String[]{AppDatabase.MUSIC_TABLE, AppDatabase.VIDEO_TABLE}) {
            Cursor cursor = first.query(table, null, null, null, null, null, null);
            // Both tables have these six columns, in this order, and start empty.
            assertEquals(Arrays.asList(AppDatabase.COLUMN_ID, AppDatabase.COLUMN_PATH, AppDatabase.COLUMN_URI,
                    AppDatabase.COLUMN_NAME, AppDatabase.COLUMN_ARTIST, AppDatabase.COLUMN_TIME), Arrays.asList(cursor.getColumnNames()));
            assertEquals(0, cursor.getCount());
            cursor.close();
        }
        // Only the name column is given; the row must still be there after the second call, so
        // that call opens the existing copy without copying the file again.
        first.execSQL("INSERT INTO " + AppDatabase.MUSIC_TABLE + " (" + AppDatabase.COLUMN_NAME + ") VALUES (?)", new Object[]{"kept"});
        first.close();

        SQLiteDatabase again = AppDatabase.copyAndOpenDatabase(AppDatabase.DATABASE_NAME, Host.app());
        Cursor cursor = again.query(AppDatabase.MUSIC_TABLE, null, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }
}
