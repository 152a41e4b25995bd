/*
 * Shows the elapsed and total seconds of a running job and forwards two button taps to the hosting
 * activity. Progress arrives through the ProgressListener that getFragmentInfo hands out and is
 * posted to the main thread. It is stored in fields, so a panel whose view does not exist yet
 * still shows the latest values once onCreateView runs.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elnenex.ringtonemaker.mp3cutter.R;
import com.elnenex.ringtonemaker.mp3cutter.model.ProgressListener;

/**
 * Panel of a running conversion: shows its progress (elapsed of total seconds) and lets the user
 * leave it to the background service or drop its result. The hosting activity is its
 * PickerListener.
 */
public class PickerFragment extends Fragment {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PickerListener listener;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Both counts are written only on the main thread, inside posted runnables.
     */
    private int progress = 0, total = 0;

    /**
     * Fed by the ffmpeg runner from its own thread; the panel is updated on the main thread.
     */
    private final ProgressListener fragmentInfo = new ProgressListener() {
        @Override
        public void onProgress(final int elapsed, final int duration) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progress = elapsed;
                    total = duration;
                    showProgress();
                }
            });
        }
    };

    public PickerFragment() {
    }

    public ProgressListener getFragmentInfo() {
        return fragmentInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement PickerListener leaves listener null, and both buttons
        // then do nothing.
        if (context instanceof PickerListener) listener = (PickerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picker, container, false);
        progressText = view.findViewById(R.id.tvProgressPicker);
        progressBar = view.findViewById(R.id.progressPicker);
        view.findViewById(R.id.btnBackgroundPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onServiceStartRequested();
            }
        });
        view.findViewById(R.id.btnDiscardPicker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discard is reported as onSongSelectionStarted; the fragment itself does not stop
                // the job.
                if (listener != null) listener.onSongSelectionStarted();
            }
        });
        showProgress();
        return view;
    }

    private void showProgress() {
        // Progress can arrive before the view exists; the values wait in the fields, and
        // onCreateView shows them.
        if (progressText == null) return;
        progressText.setText(getString(R.string.progress_seconds, progress, total));
        // The maximum is at least 1, so a total of 0 before the first update still gives a valid
        // bar at 0 of 1.
        progressBar.setMax(Math.max(total, 1));
        progressBar.setProgress(progress);
    }

    public interface PickerListener {
        void onSongSelectionStarted();

        void onServiceStartRequested();

        void onUriSelected(Uri uri);
    }
}
