/*
 * Callback that hands back a result object along with the request code it answers.
 */
package com.elnenex.ringtonemaker.mp3cutter.view.ads;

public interface ResultCallback {
    void onResult(Object object, int requestCode);
}
