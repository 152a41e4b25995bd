package com.elnenex.ringtonemaker.mp3cutter.view.activity;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenex.ringtonemaker.mp3cutter.R;

/**
 * The span controls of R.layout.activity_trim, shared by the song editor and the video trimmer:
 * the file's name and length, and a start and an end seek bar with their times, in ms.
 */
class SpanPicker implements SeekBar.OnSeekBarChangeListener {
    private final Activity activity;
    private final SeekBar seekStart, seekEnd;
    private final TextView tvStart, tvEnd;

    SpanPicker(Activity activity, String name, int duration) {
        this.activity = activity;
        ((TextView) activity.findViewById(R.id.tvNameTrim)).setText(name);
        ((TextView) activity.findViewById(R.id.tvDurationTrim)).setText(formatTime(duration));
        tvStart = activity.findViewById(R.id.tvStartTrim);
        tvEnd = activity.findViewById(R.id.tvEndTrim);
        seekStart = activity.findViewById(R.id.seekStartTrim);
        seekEnd = activity.findViewById(R.id.seekEndTrim);
        seekStart.setMax(duration);
        seekEnd.setMax(duration);
        seekEnd.setProgress(duration);
        seekStart.setOnSeekBarChangeListener(this);
        seekEnd.setOnSeekBarChangeListener(this);
        onProgressChanged(seekStart, 0, false);
    }

    static String formatTime(long millis) {
        return String.format("%02d:%02d.%d", millis / 60000, millis / 1000 % 60, millis / 100 % 10);
    }

    int getStart() {
        return seekStart.getProgress();
    }

    int getEnd() {
        return seekEnd.getProgress();
    }

    /**
     * Whether the end comes after the start. If not, the user is told so and nothing should run.
     */
    boolean isValid() {
        if (getEnd() > getStart()) return true;
        Toast.makeText(activity, R.string.end_before_start, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        tvStart.setText(activity.getString(R.string.start) + " " + formatTime(getStart()));
        tvEnd.setText(activity.getString(R.string.end) + " " + formatTime(getEnd()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
