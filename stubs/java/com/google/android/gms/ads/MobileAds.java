// Stand-in for Google Mobile Ads, an ad service that is not served or reached here. It logs
// initialize and keeps the volume settings.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    static float appVolume = 1f;
    static boolean appMuted = false;

    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize");
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
