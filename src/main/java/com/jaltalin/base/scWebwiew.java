package com.jaltalin.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a url outside the game, in the system's browser.
 */
public class scWebwiew {
    public static void scOpenWebwiew(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
