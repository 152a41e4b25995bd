/*
 * Shows a cancelable dialog with OK and cancel text buttons, reports the tapped button to an
 * optional RatingListener, then closes. The constructor inflates the layout and wires the buttons,
 * so they exist before onCreate, which only stretches the window to full width.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnenex.ringtonemaker.mp3cutter.R;

public class RatingDialog extends Dialog implements View.OnClickListener {
    private RatingListener listener;
    private TextView okButton;
    private TextView cancelButton;

    public RatingDialog(Context context, RatingListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);

        setContentView(R.layout.rating_dialog);

        cancelButton = findViewById(R.id.btn_cancle);
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // The listener may be null. The dialog closes after any click, even on a view with neither
        // id, while Back or an outside touch cancels it without either callback.
        if (view.getId() == R.id.btn_ok) {
            if (listener != null) {
                listener.onOk();
            }
        } else if (view.getId() == R.id.btn_cancle) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        dismiss();

    }

    public interface RatingListener {
        void onOk();

        void onCancel();
    }

}
