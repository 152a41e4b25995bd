/*
 * Builds Play Store URLs by appending a package name or developer id to fixed prefixes, then
 * starts intents for them: a share chooser with the app link as text, or view intents for the app
 * or developer page.
 */
package com.elnenex.ringtonemaker.mp3cutter.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elnenex.ringtonemaker.mp3cutter.R;

/**
 * Store links of the app and of its developer, opened by intent.
 */
public class AppLinks {
    private static final String WEB_APP = "https://play.google.com/store/apps/details?id=";
    private static final String WEB_DEVELOPER = "https://play.google.com/store/apps/developer?id=";

    public static void shareApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The shared text is only the store URL, the app prefix followed by the package name
        // passed in.
        intent.putExtra(Intent.EXTRA_TEXT, WEB_APP + packageName);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)));
    }

    public static void rateApp(Context context, String packageName) {
        // Rating opens the same store page as openStorePage; there is no separate rating flow.
        openStorePage(context, packageName);
    }

    public static void openStorePage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_APP + packageName)));
    }

    public static void openDeveloperPage(Context context, String developerId) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_DEVELOPER + developerId)));
    }
}
