/*
 * Static configuration shared by the SDK classes (URLs, app id, secret, store directory and
 * type-to-URL overrides), written by SCStatistics.init.
 */
package com.jaltalin.SCStsSdk;

import android.util.Log;

import com.jaltalin.base.SCFileManager;

import java.util.HashMap;

public class SCStsGlobal {

    static String URL;
    static String SAVE_FILE_PATH = "";
    static String strAppid = "";
    static String strSecret = "";
    static HashMap<String, String> interfaceUrl = new HashMap<String, String>();

    private static boolean isDebug = false;
    static String TAG = "SCSts";

    /**
     * Writes only when isDebug is true, both to logcat and as an appended line in SCLog.txt under
     * the SD path.
     */
    public static void printDebug(String msg) {

        if (!isDebug || msg == null) return;

        Log.d(TAG, msg);

        SCFileManager.sharedInstance().saveFile(SCFileManager.sharedInstance().getSDPath() + "/SCLog.txt", msg + "\r\n", true);
    }

    public static final String FILE_scCachStore = "scStatistics_CachStore";
    public static final String FILE_scStore = "scStatistics_Store";
}
