/*
 * Background job that MyFirebaseMessagingService enqueues when a message carries data. WorkManager
 * runs doWork off the main thread; it only writes a debug log line and returns success, so
 * WorkManager does not retry it.
 */
package com.elnenex.ringtonemaker.mp3cutter.fcm;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";

    public MyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");

        // Indicate whether the task finished successfully with the Result
        return ListenableWorker.Result.success();
    }
}
