/*
 * These Robolectric tests check what Host.start sets going, through log lines. SDKManager
 * constructs its two helpers, TXSDK records the main activity, and the notification service starts
 * and is bound once; stopping the activity unbinds it and HQHelper logs onStop. The push test
 * checks that a token and a tag are stored in the "tpush" preferences at start, and that
 * role_login events bind the role id as the account.
 */
package kr.co.alsalin.bsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsalin.SDK.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the main activity sets the providers, the SDK core and the notification service going. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void start() {
        Host.start();
        assertTrue(Host.logged("SDKManager", "construct com.alsalin.hqsdk.HQHelper success."));
        assertTrue(Host.logged("SDKManager", "construct com.alsalin.tencentxgsdk.TencentXGHelper success."));
        assertTrue(Host.logged("TXSDK", "main activity : kr.co.alsalin.bsg.AppActivity"));
        assertTrue(Host.logged("NotificationService", "onStartCommand log 2"));
        // Exactly one service connection is bound after start, and after stop exactly one shows as
        // unbound.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        Host.activity.stop();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertTrue(Host.logged("HQHelper", "onStop"));
    }

    @Test
    public void pushRegistersAtStartAndBindsTheRoleOnLogin() {
        AppActivity activity = Host.start();
        SharedPreferences push = activity.getSharedPreferences("tpush", Context.MODE_PRIVATE);
        assertNotNull(push.getString("token", null));
        assertEquals("XINGE", push.getString("tag", null));
        // The stored token also appears in the TPush log.
        assertTrue(Host.logged("TPush", push.getString("token", null)));

        // A valid role_login event stores its roleId, r42, as the account.
        SDKManager.dispatchGameEvent("role_login", "{\"roleId\":\"r42\"}");
        assertEquals("r42", push.getString("account", null));
        // Malformed JSON and JSON with no roleId both leave the stored account at r42.
        SDKManager.dispatchGameEvent("role_login", "{roleId");
        SDKManager.dispatchGameEvent("role_login", "{}");
        assertEquals("r42", push.getString("account", null));
    }
}
