// Stand-in for Google Mobile Ads, an ad service that is not served or reached here. It logs
// initialize and the volume settings.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize");
    }

    public static void setAppVolume(float volume) {
        Log.i("MobileAds", "app volume " + volume);
    }

    public static void setAppMuted(boolean muted) {
        Log.i("MobileAds", "app muted " + muted);
    }
}
