/*
 * Holds a static ad key that starts empty; initKey opens the ad.properties asset.
 */
package com.sc.rewardedvideo;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;

public class Const {
    public static String AD_KEY = "";

    public static void initKey(Context context) {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            InputStream stream = assetManager.open("ad.properties");
            stream.close();
        } catch (Exception e) {
            // Any exception, such as a missing asset, is printed and swallowed.
            e.printStackTrace();
        }
    }
}
