/*
 * Keeps one random device id in private preferences. sync starts a new thread for the
 * read-or-create work and returns at once, so getOpenUDID gives null until isInitialized turns
 * true.
 */
package com.jaltalin.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Keeps one open device id in the preferences "openudid_prefs" under "openudid". sync reads it,
 * or makes and stores one, on a background thread.
 */
public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static volatile String openUDID = null;
    private static volatile boolean initialized = false;

    public static void sync(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread() {
            public void run() {
                SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                String id = prefs.getString(PREF_KEY, null);
                if (id == null || id.isEmpty()) {
                    // BigInteger.toString(16) drops leading zeros, so the 64 random bits can give
                    // fewer than 16 hex digits.
                    id = new BigInteger(64, new SecureRandom()).toString(16);
                    prefs.edit().putString(PREF_KEY, id).commit();
                }
                // The id is written before the flag, and both are volatile, so a reader that sees
                // initialized true also sees the id.
                openUDID = id;
                initialized = true;
            }
        }.start();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
