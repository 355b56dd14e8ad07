/*
 * Drives the SmartAirSDKTest calls a Unity script would make, with debug on, against a local
 * server that knows UNITY_KEY. It checks what reaches the server and which URL Nitro opens. Both
 * Oxy calls must send the same beacon, the second only because of its 0 interval.
 */
package com.evlelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.List;
import java.util.Set;

import jp.co.tellador.smartair.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SmartAirServer;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    @Test
    public void pluginCallsReachTheServerAndOpenTheConversion() throws Exception {
        SmartAirServer server = SmartAirServer.start("UNITY_KEY");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SmartAirSDKTest.AndroidSetDebug(true);
            SmartAirSDKTest.AndroidSetAppKey("UNITY_KEY");
            SmartAirSDKTest.AndroidSetAppVersion("2.0");
            SmartAirSDKTest.AndroidSetUiid("UNITY_DEVICE");
            SmartAirSDKTest.AndroidConnectOxy(activity);
            MainLooper.idleUntil(() -> server.requests.size() == 1, 20000);
            SmartAirSDKTest.AndroidConnectOxy(activity, 0);
            SmartAirSDKTest.AndroidConnectNitro(activity);
            MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
            // Debug on selects the sa-dev host; the server records host and path without a scheme,
            // so the expected requests have none.
            String host = "sa-dev.tellador.co.jp/api/";
            String beacon = host + "oxy/b?k=UNITY_KEY&v=2.0&d=2&u=UNITY_DEVICE";
            assertEquals(List.of(beacon, beacon), server.requests.subList(0, 2));
            // Set.copyOf drops the repeated beacon, so this checks that nothing but the beacons
            // and Nitro's v request arrived.
            assertEquals(Set.of(beacon, host + "nitro/v?k=UNITY_KEY&v=2.0"), Set.copyOf(server.requests));
            // The opened URL is the c endpoint carrying the uiid, while the v request sent to the
            // server carries only key and version.
            assertEquals("http://" + host + "nitro/c?k=UNITY_KEY&v=2.0&u=UNITY_DEVICE",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            server.stop();
        }
    }
}
