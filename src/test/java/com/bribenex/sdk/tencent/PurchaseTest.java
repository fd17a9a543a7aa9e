/*
 * These Robolectric tests run purchases from SDKManager against a local PayServer that keeps a
 * balance for each openid. System properties route HTTPS through the server as a proxy, and the
 * default socket factory trusts its TLS context. Each test logs in to get the open_id, sets its
 * balance, calls purchase with an order JSON and a callback id, and waits for the "onPay <id> "
 * result that Host records. The tests cover the amount deducted and the log lines, the recharge
 * path when the balance is short, a refused order, a failed balance query that leads to a new
 * login, and the checks made on the arguments.
 */
package com.bribenex.sdk.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alsalin.SDK.SDKManager;
import com.bribenex.payserver.PayServer;

import kr.co.alsalin.bsg.Host;

import java.net.ServerSocket;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Purchases from SDKManager through HQHelper and TXSdk to the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The HQHelper extension logged later is built from uid, serverId, itemId, the channel 1043,
     * level, vipLevel and "G" plus worldType.
     */
    private static final String ORDER = "{\"uid\":\"u9\",\"serverId\":5,\"itemId\":1003,\"level\":30,\"vipLevel\":4,"
            + "\"worldType\":2,\"exchangeRate\":7,\"itemName\":\"gems\",\"roleName\":\"cap\",\"serverName\":\"s5\"}";
    private PayServer server;

    /** After the start, so that the server's TLS comes from the provider that the test runs with. */
    @Before
    public void setUp() throws Exception {
        Host.start();
        // Port 0 binds a free port, and server.port() returns the port actually used for the proxy
        // setting.
        server = new PayServer(0);
        server.start();
        // Pointing the HTTPS proxy at the server makes the HTTPS requests of the code under test
        // reach it.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext().getSocketFactory());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String login() {
        SDKManager.login(10, 1);
        // Idling runs the login work queued on the main looper, so YSDKCallback.user holds the
        // open_id when it is read.
        Host.idle();
        return YSDKCallback.user.open_id;
    }

    private static JSONObject payResult(int callback) throws Exception {
        String prefix = "onPay " + callback + " ";
        Host.waitFor(() -> Host.result(prefix) != null, 20000);
        // The text after the prefix is the JSON that was reported to the game.
        return new JSONObject(Host.result(prefix).substring(prefix.length()));
    }

    @Test
    public void purchaseWithEnoughBalanceIsPaidByTheServer() throws Exception {
        String openId = login();
        server.balances.put(openId, 1000);
        SDKManager.purchase(10, "2", "650", "CNY", ORDER, 21);
        JSONObject paid = payResult(21);
        assertEquals(0, paid.getInt("onPay"));
        assertEquals("1003", paid.getString("productId"));
        // "650" fen is 6 yuan, and channel 1043 forces the exchange rate to 10
        assertEquals(940, (int) server.balances.get(openId));
        assertTrue(Host.logged("HQHelper", "extension = u9,5,1003,1043,"));
        assertTrue(Host.logged("HQHelper", ",30,4,G2,1"));
        assertTrue(Host.logged("PayParams", "PayParams exchangeRate = 10"));

        server.balances.put(openId, 2000);
        SDKManager.purchase(10, "3", "1200", "CNY", ORDER, 22);
        assertEquals(0, payResult(22).getInt("onPay"));
        // 1200 fen is 12 yuan, which at rate 10 costs 120, so 2000 becomes 1880.
        assertEquals(1880, (int) server.balances.get(openId));
    }

    @Test
    public void shortBalanceGoesToRechargeWhichIsUnpaid() throws Exception {
        String openId = login();
        // 600 fen at rate 10 needs 60, and 59 is one short, so the purchase goes to recharge,
        // reports onPay 1 and leaves the balance untouched.
        server.balances.put(openId, 59);
        SDKManager.purchase(10, "2", "600", "CNY", ORDER, 23);
        assertEquals(1, payResult(23).getInt("onPay"));
        assertTrue(Host.logged("TXSDK", "用户取消支付"));
        assertEquals(59, (int) server.balances.get(openId));
    }

    @Test
    public void serverRefusalReportsOne() throws Exception {
        String openId = login();
        // 60 is exactly enough when the balance is queried, so only the later drop to 0 makes the
        // order fail.
        server.balances.put(openId, 60);
        SDKManager.purchase(10, "2", "600", "CNY", ORDER, 24);
        // the balance answer is waiting on the main looper: spend it before the order is sent
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The balance is emptied after the query answer arrives but before the order is sent, so
        // the server refuses the order.
        server.balances.put(openId, 0);
        assertEquals(1, payResult(24).getInt("onPay"));
    }

    @Test
    public void refusedOrFailedBalanceQueryLogsInAgain() throws Exception {
        login();
        // the server refuses a query without an openid
        YSDKCallback.user.open_id = "";
        SDKManager.purchase(10, "2", "600", "CNY", ORDER, 25);
        Host.waitFor(() -> Host.logged("TXSDK", "tokenFail"), 20000);
        // After tokenFail the login state goes back to QQ, and no pay result is reported.
        assertEquals(TXSdk.LOGIN_STATE.QQ, TXSdk.loginState);
        assertNull(Host.result("onPay 25 "));

        int closedPort;
        // The socket is closed by try-with-resources, which leaves a port with nothing listening,
        // so the proxied balance query fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        SDKManager.purchase(10, "2", "600", "CNY", ORDER, 26);
        Host.waitFor(() -> Host.logged("TXSDK", "balance is null"), 20000);
        assertNull(Host.result("onPay 26 "));
    }

    @Test
    public void purchaseFallbacksAndChecks() throws Exception {
        // No login has happened yet, so purchase only shows a toast and reports nothing.
        SDKManager.purchase(10, "2", "600", "CNY", ORDER, 26);
        Host.idle();
        assertEquals("The sdk is not login.", ShadowToast.getTextOfLatestToast());
        assertNull(Host.result("onPay 26 "));

        // the deprecated pay does nothing without a type-2 pay provider
        SDKManager.pay(0, "gem", "CNY", 29);
        Host.idle();
        assertNull(Host.result("onPay 29 "));

        // A first argument of 1 instead of 10 is answered at once with {"onPay":3}.
        SDKManager.purchase(1, "2", "600", "CNY", ORDER, 27);
        Host.idle();
        assertEquals("{\"onPay\":3}", Host.result("onPay 27 ").substring("onPay 27 ".length()));

        String openId = login();
        server.balances.put(openId, 1000);
        // Without itemName, no price is logged, onPay 1 is reported and the balance is not
        // charged.
        SDKManager.purchase(10, "2", "600", "CNY", ORDER.replace("\"itemName\":\"gems\",", ""), 28);
        Host.idle();
        assertFalse(Host.logged("TXSDK", "Price="));
        assertEquals(1, Host.json("onPay 28 ").getInt("onPay"));
        assertEquals(1000, (int) server.balances.get(openId));
    }
}
