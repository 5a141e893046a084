/*
 * Robolectric tests of the statistics path, from SdkManager calls to two local HTTP servers that
 * share an app id but hold different secrets. The tests run in name order, and the first relies on
 * initStatistics not yet having run in this class. Game.start runs before each test; each then
 * sends records and waits with Game.await until the expected lines appear in a server's received
 * list.
 */
package com.jaltalin.SCStsSdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaltalin.base.SCFileManager;
import com.jaltalin.u3d.Game;
import com.jaltalin.u3d.JaltalinU3dActivity;
import com.jaltalin.u3d.SdkManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Statistics reach the stand-in server; the held-messages test must run first (name order). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StatisticsTest {
    private static StubServer server;
    private static StubServer otherSecretServer;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back for the urls.
        server = new StubServer(0, "1001", "secret");
        otherSecretServer = new StubServer(0, "1001", "another secret");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        otherSecretServer.stop();
    }

    private static void initStatistics() {
        // Records of type Bad are routed to the second url, on the server whose secret differs, as
        // test c checks.
        SdkManager.initStatistics("1001", "secret", "http://127.0.0.1:" + server.port() + "/sts/",
                "http://127.0.0.1:" + otherSecretServer.port() + "/other/", "Bad");
    }

    private static boolean arrived(StubServer at, String line) {
        return new ArrayList<>(at.received).contains(line);
    }

    private static long count(StubServer at, String line) {
        return new ArrayList<>(at.received).stream().filter(line::equals).count();
    }

    @Before
    public void startGame() {
        Game.start();
    }

    @Test
    public void a_heldMessagesReachUnityOnlyAfterInitStatistics() {
        // Before initStatistics nothing has reached Unity; the init result, start and resume
        // messages are held and only appear after it.
        assertEquals(new ArrayList<String>(), Game.unity());
        initStatistics();
        List<String> sent = Game.unity();
        assertTrue(sent.contains("SdkManagerRoot.onInitResult(0)"));
        assertTrue(sent.contains("SdkManagerRoot.onStart()"));
        assertTrue(sent.contains("SdkManagerRoot.onResume()"));
    }

    @Test
    public void b_directAndStoredRecordsReachServerAndLoginReachesAppsFlyerAndFirebase() throws Exception {
        initStatistics();
        String login = "{\"accountid\":\"a1\",\"userid\":\"u1\",\"serverid\":\"s1\",\"lev\":\"5\"}";
        SdkManager.scStatistics("Login", login, false, false);
        Game.await(() -> arrived(server, "Login " + login));
        // The same login is also mapped to two analytics logs with renamed keys, and the second of
        // them leaves out lev.
        assertTrue(Game.logs("AppsFlyer").contains("trackEvent af_login {af_account_id=a1, af_level=5, af_server_id=s1, af_user_id=u1}"));
        assertTrue(Game.logs("FirebaseAnalytics").contains("mylogin {account_id=a1, server_id=s1, user_id=u1}"));

        // Stored records wait in the store until it holds a kilobyte, then go as one batch a type.
        String first = new JSONObject().put("item", "sword").put("pad", "x".repeat(500)).toString();
        String second = new JSONObject().put("item", "shield").put("pad", "y".repeat(500)).toString();
        SdkManager.scStatistics("Shop", first, true, false);
        // Each record is a little over 500 bytes because of its pad, so one alone stays under a
        // kilobyte and no Shop line arrives within 1.2 seconds; the second pushes the store past
        // it.
        Thread.sleep(1200);
        assertFalse(new ArrayList<>(server.received).stream().anyMatch(line -> line.startsWith("Shop")));
        SdkManager.scStatistics("Shop", second, true, false);
        // The batch arrives as the two objects in submission order inside brackets.
        Game.await(() -> arrived(server, "Shop [" + first + ", " + second + "]"));
    }

    @Test
    public void c_shortRecordsDroppedAndRejectedOnesSentFourTimesToTheirTypesUrl() throws Exception {
        initStatistics();
        // The two-letter type is dropped, so no line starting with "ab " may reach the main
        // server.
        SdkManager.scStatistics("ab", "{\"short\":\"type\"}", false, false);
        SdkManager.scStatistics("Bad", "{\"secret\":\"mismatch\"}", false, false);
        // The other server rejects Bad; the sender tries four times in all.
        Game.await(() -> count(otherSecretServer, "rejected Bad") == 4);
        // Waiting for a later record shows the retries have ended, so the count of 4 checked next
        // is final.
        SdkManager.scStatistics("Done", "{\"after\":\"retries\"}", false, false);
        Game.await(() -> arrived(server, "Done {\"after\":\"retries\"}"));
        assertEquals(4, count(otherSecretServer, "rejected Bad"));
        assertFalse(new ArrayList<>(server.received).stream().anyMatch(line -> line.startsWith("ab ") || line.startsWith("rejected")));
    }

    @Test
    public void d_pauseKeepsQueueInScCachAndResumeSendsIt() throws Exception {
        initStatistics();
        String path = SCStsGlobal.SAVE_FILE_PATH + "scCach";
        SdkManager.onPause();
        SdkManager.scStatistics("Paused", "{\"while\":\"paused\"}", false, false);
        // One record and two pauses still give a single line in scCach, so pausing again does not
        // store the queue twice.
        SdkManager.onPause();
        assertEquals(1, SCFileManager.sharedInstance().readFile(path).size());
        // Each scCach line is the type, the separator and, as test f decodes, the record's JSON in
        // Base64.
        assertTrue(SCFileManager.sharedInstance().readFile(path).get(0).startsWith("Paused|split|"));
        Thread.sleep(1200);
        assertFalse(arrived(server, "Paused {\"while\":\"paused\"}"));

        SdkManager.onResume();
        // Resume empties scCach at once, before the record reaches the server.
        assertTrue(SCFileManager.sharedInstance().readFile(path).isEmpty());
        Game.await(() -> arrived(server, "Paused {\"while\":\"paused\"}"));
    }

    @Test
    public void e_deepLinkValuesAreSavedAndPassedToTheConversionListener() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("poke://open?campaign=spring&uid=7"));
        // The view intent's query parameters are saved as JSON in preferences and passed to the
        // conversion listener.
        Robolectric.buildActivity(JaltalinU3dActivity.class, link).setup();
        Game.idle();
        JSONObject saved = new JSONObject(RuntimeEnvironment.getApplication()
                .getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).getString("deeplinkAttribution", "{}"));
        assertEquals("spring", saved.getString("campaign"));
        assertEquals("7", saved.getString("uid"));
        assertTrue(Game.logs("AppsFlyer").contains("onAppOpenAttribution {campaign=spring, uid=7}"));
    }

    @Test
    public void f_recordsSubmittedFromSeveralThreadsAreEachKeptOnce() throws Exception {
        initStatistics();
        // Pausing first keeps records from being sent, so each one stays on disk to be counted.
        SdkManager.onPause();
        List<String> expected = new ArrayList<>();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            final int thread = t;
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 200; i++) {
                    String json = "{\"n\":\"" + thread + "-" + i + "\",\"pad\":\"" + "z".repeat(100) + "\"}";
                    // Even indexes go as stored records of type Stored and odd ones as direct
                    // records of type Direct: 100 of each per thread, 800 in all, each with a
                    // unique id such as 2-17.
                    SdkManager.scStatistics(i % 2 == 0 ? "Stored" : "Direct", json, i % 2 == 0, false);
                }
            });
            for (int i = 0; i < 200; i++) {
                expected.add(t + "-" + i);
            }
        }
        for (Thread thread : threads) thread.start();
        // Each pause meanwhile, and the last one after, moves the queue to scCach; the rest stays in the store.
        for (Thread thread : threads) {
            while (thread.isAlive()) SdkManager.onPause();
        }
        SdkManager.onPause();
        // Store lines are plain JSON, while scCach lines need the Base64 part after the separator
        // decoded.
        StringBuilder kept = new StringBuilder(String.join("\n", SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH + SCStsGlobal.FILE_scStore)));
        for (String line : SCFileManager.sharedInstance().readFile(SCStsGlobal.SAVE_FILE_PATH + "scCach")) {
            kept.append(new String(Base64.getDecoder().decode(line.split("\\|split\\|")[1]), "UTF-8"));
        }
        List<String> found = new ArrayList<>();
        Matcher ids = Pattern.compile("\"n\":\"(\\d+-\\d+)\"").matcher(kept);
        while (ids.find()) found.add(ids.group(1));
        found.sort(null);
        expected.sort(null);
        // Both lists are sorted, so equality means each of the 800 ids was kept exactly once; a
        // lost or doubled record changes the list.
        assertEquals(expected, found);
    }
}
