/*
 * Checks the home screen: the splash hands over to it, it shows the version and asks for storage
 * access, its share, rate and more-apps actions send store links, and back presses go through a
 * rating prompt and then a double-press exit. Each test begins from the Before method, which
 * starts Host, follows splash to main and grants the pending permission request.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.MainActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.activity.SplashActivity;
import com.elnenex.ringtonemaker.mp3cutter.view.dialog.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Replaced by a freshly opened MainActivity each time the back test needs a screen that has
     * not finished.
     */
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        Host.start();
        Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);
        // The splash must start MainActivity and finish itself; follow yields the started
        // activity.
        main = (MainActivity) Host.follow();
        assertTrue(splash.isFinishing());
        Host.grant(main);
    }

    @Test
    public void startShowsVersionAndAsksForStorage() {
        assertEquals("Version: v1.0.10", ((TextView) main.findViewById(R.id.tvVersion)).getText().toString());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void shareRateAndMoreAppsSendTheStoreLinks() {
        // Share goes through a chooser whose wrapped ACTION_SEND intent carries a text ending in
        // this package's store details link.
        main.ShareApp(null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + main.getPackageName()));

        main.RateApp(null);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("details?id=" + main.getPackageName()));

        // More apps opens a developer page link rather than the package details link.
        main.moreApps(null);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("developer?id=YOUR_DEVELOPER_ID"));
    }

    @Test
    public void backAsksForARatingUntilRated() {
        // Before any rating, back shows the rating dialog; cancel finishes the screen without
        // opening anything.
        main.onBackPressed();
        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // After cancel, a new screen still asks; OK finishes it and opens the store page for this
        // package.
        main = (MainActivity) Host.open(new Intent(Host.app(), MainActivity.class));
        main.onBackPressed();
        ((RatingDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_ok).performClick();
        assertTrue(main.isFinishing());
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("details?id=" + main.getPackageName()));

        // Once OK has been chosen, back no longer shows the dialog, only the double-back toast,
        // and the screen stays open.
        main = (MainActivity) Host.open(new Intent(Host.app(), MainActivity.class));
        main.onBackPressed();
        assertEquals(main.getString(R.string.doublebacktoexit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Idling 2100 ms passes the two-second window, so the next press counts as a first press
        // again; the press right after it finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse("a press after two seconds only warns again", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
