package kr.co.alsalin.bsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsalin.SDK.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void start() {
        Host.start();
        assertTrue(Host.logged("SDKManager", "construct com.alsalin.hqsdk.HQHelper success."));
        assertTrue(Host.logged("SDKManager", "construct com.alsalin.tencentxgsdk.TencentXGHelper success."));
        assertTrue(Host.logged("NotificationService", "onStartCommand log 2"));
    }
}
