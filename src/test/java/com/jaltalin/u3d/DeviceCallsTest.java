/*
 * Checks the device-facing calls of SdkManager against a Robolectric game activity: device model
 * and performance string, the stored OpenUDID, background detection, handing an APK to the
 * installer, opening URLs, picking a picture through a test content provider, and the named
 * platform methods of CallPlatformMethod. Before each test, startGame stores the UDID preference,
 * starts the game, initialises statistics and empties the started-activity queue. Messages to
 * Unity and to other log tags are read back through Game.unity and Game.logs.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;

import com.jaltalin.base.OpenUDID_manager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceCallsTest {
    /**
     * A fresh activity from startGame for each test, used for its shadow, package name, files dir
     * and preferences.
     */
    private JaltalinU3dActivity game;

    @Before
    public void startGame() {
        // Written before Game.start so the id is already stored when the activity comes up; the
        // first test expects exactly this value back from getOpenUDID.
        RuntimeEnvironment.getApplication().getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE)
                .edit().putString("openudid", "kept-udid").commit();
        game = Game.start().get();
        SdkManager.initStatistics("1001", "secret", "http://127.0.0.1:9/sts/", "", "");
        // Activities started during setup are dropped, so getNextStartedActivity returns only
        // intents caused by the test body.
        shadowOf(game).clearNextStartedActivities();
    }

    @Test
    public void deviceFactsGiveModelTenPerformanceFieldsKeptOpenUdidAndBackgroundState() throws Exception {
        assertEquals(Build.MODEL, SdkManager.getDeviceModel());
        // Splits on the literal separator |split|; the limit -1 keeps trailing empty fields, so
        // "a|split||split|" gives three fields, the last two empty, and the count of ten still
        // holds when trailing fields are blank.
        String[] fields = SdkManager.getPerformsInfo().split("\\|split\\|", -1);
        assertEquals(10, fields.length);
        // Fields 0 to 5 must parse as non-negative longs; fields 6 and 7 are not checked, and 8
        // and 9 are parsed as floats below.
        for (int i = 0; i < 6; i++) {
            assertTrue(Long.parseLong(fields[i]) >= 0);
        }
        assertTrue(Float.parseFloat(fields[8]) >= 0 && Float.parseFloat(fields[9]) >= 0);

        // The id becomes available off the main thread, so the test waits until the manager
        // reports it is initialised; await polls up to 400 times, 25 ms apart, running the looper
        // each time.
        Game.await(OpenUDID_manager::isInitialized);
        assertEquals("kept-udid", SdkManager.getOpenUDID());

        // A single fake process named after the game's package; its importance decides what
        // IsRunBackground reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(game.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // The list holds the same process object, and the test changes its importance afterwards
        // and expects IsRunBackground to see the new value.
        shadowOf((ActivityManager) game.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
        assertFalse(SdkManager.IsRunBackground());
        // IMPORTANCE_CACHED must count as background, IMPORTANCE_FOREGROUND must not.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertTrue(SdkManager.IsRunBackground());
    }

    @Test
    public void installApkHandsTheFileToTheInstallerAndOpenUrlToTheBrowser() throws Exception {
        File apk = new File(game.getFilesDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Only the resulting intent is inspected, so a few bytes of content are enough.
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        SdkManager.InstallApk(apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file goes out as a content URI under this authority, which is why the
        // read-permission grant is checked next.
        assertEquals("com.u776.poke.android.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The URI path is the canonical file path under a /root prefix, so a canonical path
        // /x/files/update.apk becomes /root/x/files/update.apk.
        assertEquals("/root" + apk.getCanonicalPath(), install.getData().getPath());

        // OpenUrl must start a plain ACTION_VIEW intent carrying the same URL.
        SdkManager.OpenUrl("https://example.com/notice");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), browser.getData());
    }

    /** The gallery: picture 1 has its file path in the DATA column; "empty" has no row, "gone" no cursor. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Answers each query from the last path segment: "gone" returns null, "1" one row with the
         * file path, anything else an empty cursor; the row has one value, so the caller's
         * projection must have exactly one column.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getLastPathSegment().equals("gone")) return null;
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("1")) cursor.addRow(new Object[]{"/sdcard/DCIM/cat.png"});
            return cursor;
        }
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void selectPictureSendsThePickedFilePath() {
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        SdkManager.SelectPicture();
        // The single pick request is answered three times with different picture URIs.
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // An empty cursor and a null cursor must both be ignored without sending anything to
        // Unity.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/empty")));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/gone")));
        // toString joins the whole message list, so this is one substring check over every message
        // at once.
        assertFalse(Game.unity().toString().contains("SelectPictureCall"));
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        // Only the row for picture 1 yields a path, sent as the argument of SelectPictureCall.
        assertTrue(Game.unity().contains("SdkManagerRoot.SelectPictureCall(/sdcard/DCIM/cat.png)"));
    }

    @Test
    public void callPlatformMethodAnswersEachNameAndEmptyForOthers() {
        // With no token stored yet the answer is empty; once firebaseToken is written to
        // tuisonginfo_prefs the same call returns it.
        assertEquals("", SdkManager.CallPlatformMethod("GetPushRegistId", ""));
        game.getSharedPreferences("tuisonginfo_prefs", 0).edit().putString("firebaseToken", "push-1").commit();
        assertEquals("push-1", SdkManager.CallPlatformMethod("GetPushRegistId", ""));
        assertEquals("fcm", SdkManager.CallPlatformMethod("GetPushDeviceType", ""));
        // SCSaveAutoLoginToken echoes its argument and stores it in SCAutoLogin_prefs under
        // autoLoginInfo.
        assertEquals("{\"SaveToken\":\"t\"}", SdkManager.CallPlatformMethod("SCSaveAutoLoginToken", "{\"SaveToken\":\"t\"}"));
        assertEquals("{\"SaveToken\":\"t\"}", game.getSharedPreferences("SCAutoLogin_prefs", 0).getString("autoLoginInfo", ""));
        // SCAFReachSts echoes the event name and logs it as a tracking event with empty values
        // under a separate tag.
        assertEquals("level_10", SdkManager.CallPlatformMethod("SCAFReachSts", "level_10"));
        assertTrue(Game.logs("AppsFlyer").contains("trackEvent level_10 {}"));
        // RequestOpenFaceBook answers empty but starts a view intent on the given URL.
        assertEquals("", SdkManager.CallPlatformMethod("RequestOpenFaceBook", "https://www.facebook.com/poke"));
        assertEquals(Uri.parse("https://www.facebook.com/poke"), shadowOf(game).getNextStartedActivity().getData());
        // Unknown method names answer an empty string.
        assertEquals("", SdkManager.CallPlatformMethod("NoSuchMethod", "x"));
    }
}
