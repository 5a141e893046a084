/*
 * Tests the Samsung purchase path end to end: SdkManager.charge pays through the IapHelper stub, a
 * paid receipt is posted to a notice URL, and the owned list shows whether the item was consumed.
 * One StubServer is shared by every test and records each request it receives; the shared
 * ThirdSdkManager.samsungPay has its notice URL pointed back at that server before each test.
 * IapHelper.setNextPaymentPaid(true) must be called before a charge for that charge to be paid;
 * without it the first test expects no notice and nothing owned.
 */
package com.u776.poke.android.samsung.sdk;

import com.jaltalin.u3d.Game;
import com.jaltalin.u3d.JaltalinU3dActivity;
import com.jaltalin.u3d.SdkManager;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The pass-through order; the first test expects the posted receipt to carry it unchanged in
     * mPassThroughParam.
     */
    private static final String ORDER = "{\"userLevel\":\"3\",\"serverId\":\"s1\",\"gameID\":\"g1\",\"accountId\":\"a1\",\"productId\":\"gem_100\",\"giftId\":\"0\"}";
    private static StubServer server;
    private JaltalinU3dActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which noticeUrl later reads through
        // server.port().
        server = new StubServer(0, "1001", "secret");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startGame() {
        // The server outlives each test, so its record is cleared here and notices() counts from
        // zero in every test.
        server.received.clear();
        game = Game.start().get();
        // samsungPay is shared and the failing-notice test points it at another server, so its URL
        // is reset before each test.
        ThirdSdkManager.samsungPay.mNoticeUrl = noticeUrl(server.port());
    }

    private static String noticeUrl(int port) {
        return "http://127.0.0.1:" + port + "/notice";
    }

    private List<OwnedProductVo> owned() {
        List<OwnedProductVo> owned = new ArrayList<>();
        // Depends on Game.idle() letting the owned-list answer arrive before the list is returned.
        IapHelper.getInstance(game).getOwnedList("all", (error, list) -> owned.addAll(list));
        Game.idle();
        return owned;
    }

    private static long notices() {
        // Counts the requests that start with "purchase ", working on a copy of the list the
        // server fills.
        return new ArrayList<>(server.received).stream().filter(line -> line.startsWith("purchase ")).count();
    }

    @Test
    public void chargeIsUnpaidThroughTheStandInAndAPaidOneIsPostedThenConsumed() throws Exception {
        SdkManager.charge(0.99f, ORDER);
        Game.idle();
        // Leaves any notice sent by mistake time to arrive before the test asserts that there were
        // none.
        Thread.sleep(300);
        assertEquals(0, notices());
        assertTrue(owned().isEmpty());

        // Outlasts the three-second window in which a repeat charge only shows the paying message,
        // so the next charge goes through.
        Thread.sleep(3000);
        IapHelper.setNextPaymentPaid(true);
        SdkManager.charge(0.99f, ORDER);
        // Waits until exactly one notice has arrived and the payment has ended before reading the
        // receipt.
        Game.await(() -> notices() == 1 && !ThirdSdkManager.samsungPay.mIsPaying);
        JSONObject receipt = new JSONObject(new ArrayList<>(server.received).get(0).substring("purchase ".length()));
        assertEquals("gem_100", receipt.getString("mItemId"));
        assertEquals(ORDER, receipt.getString("mPassThroughParam"));
        // Empty again after the notice succeeded, meaning the bought item was consumed.
        assertTrue(owned().isEmpty());
    }

    @Test
    public void secondChargeWithinThreeSecondsOrWhilePayingShowsPayingMessage() {
        SdkManager.charge(0.99f, ORDER);
        // Comes straight after the first charge, so it is turned away with the paying toast.
        SdkManager.charge(0.99f, ORDER);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("正在支付，请稍候", ShadowToast.getTextOfLatestToast());
        Game.idle();
        // Still inside the three seconds after the first charge, so it shows the toast again and
        // the count reaches 2.
        SdkManager.charge(0.99f, ORDER);
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void failedNoticeLeavesItemOwnedAndANewSamsungPayResendsIt() throws Exception {
        // Answers every request with HTTP 500 and counts the attempts, so the notice fails.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger attempts = new AtomicInteger();
        failing.createContext("/", exchange -> {
            attempts.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            ThirdSdkManager.samsungPay.mNoticeUrl = noticeUrl(failing.getAddress().getPort());
            IapHelper.setNextPaymentPaid(true);
            SdkManager.charge(0.99f, ORDER);
            Game.await(() -> attempts.get() == 1 && !ThirdSdkManager.samsungPay.mIsPaying);
            // The notice failed, so the item stays owned and is not consumed.
            assertEquals(1, owned().size());
        } finally {
            failing.stop(0);
        }

        // Per this test, a new SamsungPay resends the owned item to the working server and then
        // consumes it.
        new SamsungPay(game, noticeUrl(server.port()));
        Game.await(() -> notices() == 1);
        Game.await(() -> owned().isEmpty());
    }
}
