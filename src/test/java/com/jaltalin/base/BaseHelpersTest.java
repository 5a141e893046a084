/*
 * Robolectric tests of the base helpers: crash handler, device id, string compression, file calls
 * and HTTP calls. Each test drives a helper through its public calls and checks the files,
 * preferences or callback results it leaves. reports joins every crash report under the external
 * cache's CrashReport folder into one string, and forgetDeviceId clears both the cached and the
 * preference copy of the device id so the next lookup starts over.
 */
package com.jaltalin.base;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.jaltalin.u3d.Game;
import com.jaltalin.u3d.JaltalinU3dActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseHelpersTest {

    private static String reports(File cacheDir) {
        StringBuilder all = new StringBuilder();
        File[] files = new File(cacheDir, "CrashReport").listFiles();
        // listFiles gives null when the folder does not exist, read here as no reports.
        for (File file : files == null ? new File[0] : files) {
            all.append(String.join("\n", SCFileManager.sharedInstance().readFile(file.getPath())));
        }
        return all.toString();
    }

    @Test
    public void crashHandlerWritesReportAndShowsBlockingDialogOnlyAfterInit() throws Exception {
        JaltalinU3dActivity game = Robolectric.buildActivity(JaltalinU3dActivity.class).setup().get();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Before init the handler writes no report, so reports gives an empty string.
        SCCrashHandler1.instance().uncaughtException(Thread.currentThread(), new IllegalStateException("before init"));
        assertEquals("", reports(game.getExternalCacheDir()));
        try {
            SCCrashHandler1.instance().init(game, "http://127.0.0.1/bug");
            // init installs the handler as the process-wide default; the finally block puts the
            // previous one back so later tests are unaffected.
            assertSame(SCCrashHandler1.instance(), Thread.getDefaultUncaughtExceptionHandler());
            SCCrashHandler1.instance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            // The report holds the exception message as JSON under reason.
            assertTrue(reports(game.getExternalCacheDir()).contains("\"reason\":\"boom\""));
            // The dialog is built on the handler's own looper thread, where Robolectric has no display.
            Game.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("亲，程序马上崩溃了...", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // unityBugAlert still adds a report after the default handler has been restored.
        game.unityBugAlert("NullReferenceException at Player.Update");
        assertTrue(reports(game.getExternalCacheDir()).contains("NullReferenceException at Player.Update"));
    }

    private static void forgetDeviceId(Context context) throws Exception {
        // DeviceID is a private static field; reflection resets it so getDeviceID cannot return
        // its cached value.
        Field cached = DeviceUtil.class.getDeclaredField("DeviceID");
        cached.setAccessible(true);
        cached.set(null, null);
        // The preferences of the same name hold the second copy; clearing them leaves only a disk
        // copy, if one exists.
        context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void deviceIdIsStableHexAndDiskCopyNeedsCurrentVersionTag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = DeviceUtil.getDeviceID(context);
        // The id is 32 lowercase hex digits, and a second call returns the same one.
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(id, DeviceUtil.getDeviceID(context));
        assertEquals(id, context.getSharedPreferences("DeviceID", Context.MODE_PRIVATE).getString("DeviceID", ""));
        assertNotNull(DeviceUtil.getMAC(context));
        // Setting the secure setting shows that getAndroidID reads it from the settings.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c1e7b2d4a60");
        assertEquals("5f3a9c1e7b2d4a60", DeviceUtil.getAndroidID(context));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With external storage mounted, the device id is also kept in this file.
        String disk = new File(Environment.getExternalStorageDirectory(), "IGG_UUID8").getPath();
        // With preferences cleared, the id written to disk comes back even though the Android ID changed.
        forgetDeviceId(context);
        String written = DeviceUtil.getDeviceID(context);
        forgetDeviceId(context);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcd0123abcd");
        // With cache and preferences cleared and the setting changed, the id written to disk is
        // returned instead of a new one.
        assertEquals(written, DeviceUtil.getDeviceID(context));
        String saved = "0123456789abcdef0123456789abcdef";
        // The disk format is the id followed by a version tag between # marks; with the current
        // tag the saved id is taken as it is.
        SCFileManager.sharedInstance().saveFile(disk, saved + "#20180209#", false);
        forgetDeviceId(context);
        assertEquals(saved, DeviceUtil.getDeviceID(context));
        SCFileManager.sharedInstance().saveFile(disk, saved + "#20170101#", false);
        forgetDeviceId(context);
        // With an older tag the disk copy is ignored and a different id is produced.
        assertNotEquals(saved, DeviceUtil.getDeviceID(context));
    }

    @Test
    public void compressRoundTripsAndEmptyPartsStopIt() {
        // Round trips of text mixing digits, letters and underscores, including a leading 0 part,
        // come back unchanged; the two fixed packed outputs pin the exact encoding.
        assertEquals("BC", SCStringCrypto.Compress("130"));
        String packed = SCStringCrypto.Compress("android_10023_ios7_987654321");
        assertEquals("android_10023_ios7_987654321", SCStringCrypto.UnCompress(packed));
        assertEquals("0_5", SCStringCrypto.UnCompress(SCStringCrypto.Compress("0_5")));
        assertEquals("B\u00e8", SCStringCrypto.Compress("1__2"));
    }

    @Test
    public void fileCallsAppendOverwriteReadClearAndDelete() {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saves");
        dir.mkdir();
        String path = new File(dir, "slot.txt").getPath();
        SCFileManager files = SCFileManager.sharedInstance();
        // saveFile returns 0 on success, and with append true each call adds to the end.
        assertEquals(0, files.saveFile(path, "one\n", true));
        files.saveFile(path, "two\n", true);
        assertEquals(Arrays.asList("one", "two"), files.readFile(path));
        // Append false overwrites, so only the last line is left.
        files.saveFile(path, "three\n", false);
        assertEquals(Arrays.asList("three"), files.readFile(path));
        // GetFileSize is the byte count as a double: five letters plus the newline give 6.
        assertEquals(6.0, files.GetFileSize(path), 0);
        assertTrue(files.IsFileExists(path));
        // IsFileExists is false for a directory.
        assertFalse(files.IsFileExists(dir.getPath()));
        files.clearFile(path);
        assertEquals(0.0, files.GetFileSize(path), 0);
        // deleteFile on a directory returns 0 and removes the file inside it while the directory
        // itself stays.
        assertEquals(0, files.deleteFile(dir.getPath()));
        assertFalse(new File(path).exists());
        assertTrue(dir.isDirectory());
        // A path whose parent folder does not exist makes saveFile return 1.
        assertEquals(1, files.saveFile(new File(dir, "missing/slot.txt").getPath(), "x", true));
    }

    @Test
    public void httpGetAndPostReachALocalServerAndErrorsGoToError() throws Exception {
        // Port 0 lets the system pick a free port, read back later from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            // The handler echoes the method and the request body, so each result shows which call
            // was made and what it sent.
            byte[] body = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<String> results = new ArrayList<>();
        SCHttpDelegate delegate = new SCHttpDelegate() {
            public void Success(int code, InputStream in) {
                try {
                    results.add(code + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            public void Error(Exception e) {
                results.add("error");
            }
        };
        // The results are checked right after these calls with no waiting, so each call must have
        // run its delegate before returning, in this order.
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            SCHttp.sharedInstance().HttpGet(base + "/echo", delegate);
            // The POST body is sent as given, non-ASCII text included, and comes back in UTF-8.
            SCHttp.sharedInstance().HttpPost(base + "/echo", "name=金币&n=1", delegate);
            // An unregistered path gets 404 from the server, which must reach Error rather than
            // Success.
            SCHttp.sharedInstance().HttpGet(base + "/missing", delegate);
        } finally {
            // Stopping in finally frees the port even when a call throws.
            server.stop(0);
        }
        // A GET has an empty body, which leaves a trailing space after the method name.
        assertEquals(Arrays.asList("200 GET ", "200 POST name=金币&n=1", "error"), results);
    }
}
