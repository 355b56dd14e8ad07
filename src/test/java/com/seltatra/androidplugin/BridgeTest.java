/*
 * Checks that creating the bridge activity sends one beacon to the sa-dev host with key
 * YOUR_APP_KEY and version 1.0, and that a start and resume soon after send nothing more.
 * OTHER_KEY is set between create and resume, yet the key reads YOUR_APP_KEY afterwards, so that
 * path sets the key again.
 */
package com.seltatra.androidplugin;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import jp.co.tellador.smartair.MainLooper;
import jp.co.tellador.smartair.SmartAir;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.SmartAirServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void createSendsTheBeaconToTheDevelopmentHostAndResumeHoldsItToOnceAnHour() throws Exception {
        SmartAirServer server = SmartAirServer.start("YOUR_APP_KEY");
        try {
            SmartAir.setUiid("DEVICE");
            ActivityController<bridge> controller = Robolectric.buildActivity(bridge.class).create();
            MainLooper.idleUntil(() -> !server.requests.isEmpty(), 20000);
            SmartAir.setAppKey("OTHER_KEY");
            controller.start().resume();
            // Waits only 1 s for a second request; here the bound passing is the expected outcome.
            MainLooper.idleUntil(() -> server.requests.size() > 1, 1000);
            assertEquals("YOUR_APP_KEY", SmartAir.getAppKey());
            String beacon = "sa-dev.tellador.co.jp/api/oxy/b?k=YOUR_APP_KEY&v=1.0&d=2&u=DEVICE";
            assertEquals(List.of(beacon), server.requests);
            // Exactly one SmartAir log line, the beacon's full URL, matches the single request the
            // server recorded.
            assertEquals(List.of("http://" + beacon), ShadowLog.getLogsForTag("SmartAir").stream()
                    .map(log -> log.msg).collect(Collectors.toList()));
        } finally {
            server.stop();
        }
    }
}
