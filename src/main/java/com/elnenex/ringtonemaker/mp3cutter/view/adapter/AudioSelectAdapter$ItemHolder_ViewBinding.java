/*
 * Binds each view field of an AudioSelectAdapter.ItemHolder to the child with the matching id in
 * the row's view, and clears those fields again in unbind. The constructor does every lookup at
 * once. unbind can run only once, because the target reference is dropped and a second call
 * throws.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnenex.ringtonemaker.mp3cutter.R;

public class AudioSelectAdapter$ItemHolder_ViewBinding implements Unbinder {
    /**
     * Set until unbind runs, then null. The null value is what marks the bindings as already
     * cleared.
     */
    private AudioSelectAdapter.ItemHolder target;

    @UiThread
    public AudioSelectAdapter$ItemHolder_ViewBinding(AudioSelectAdapter.ItemHolder target, View source) {
        this.target = target;

        // Each lookup throws if source has no view with the id or the view is not of the given
        // class. The quoted text names the field in that error.
        target.mSongName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'mSongName'", TextView.class);
        target.mArtistName = Utils.findRequiredViewAsType(source, R.id.artist_name1, "field 'mArtistName'", TextView.class);
        target.mTextAvaAudio = Utils.findRequiredViewAsType(source, R.id.ic_title, "field 'mTextAvaAudio'", TextView.class);
        target.imgStatus = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'imgStatus'", ImageView.class);
        target.txtCountIndex = Utils.findRequiredViewAsType(source, R.id.txtCountIndex, "field 'txtCountIndex'", TextView.class);
        target.layoutFrame = Utils.findRequiredViewAsType(source, R.id.gridViewItemLayout, "field 'layoutFrame'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AudioSelectAdapter.ItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a repeated unbind fails the null check above instead
        // of clearing twice.
        this.target = null;

        target.mSongName = null;
        target.mArtistName = null;
        target.mTextAvaAudio = null;
        target.imgStatus = null;
        target.txtCountIndex = null;
        target.layoutFrame = null;
    }
}
