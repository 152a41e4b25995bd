/*
 * Launches the app from a freshly reset process, captures the screen it settles on as a PNG and
 * prints that screen's visible texts.
 */
package com.elnenex.ringtonemaker.mp3cutter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnenex.ringtonemaker.mp3cutter.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as the launcher does, writes a PNG of the
 * screen it lands on to target/home.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        Host.launch();
        // The launcher's activity starts another one, and follow opens it; that second activity is
        // the screen captured.
        Activity home = Host.follow();
        // Runs posted main-thread work so the layout is settled before drawing.
        Host.idle();
        View screen = home.getWindow().getDecorView();
        // Sized to the decor view; NATIVE graphics mode is what gives the drawn pixels real
        // content.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + home.getClass().getSimpleName() + " (target/home.png)");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // isShown skips texts under hidden or gone parents; texts print in pre-order, parents
        // before children.
        if (view instanceof TextView && view.isShown()) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
