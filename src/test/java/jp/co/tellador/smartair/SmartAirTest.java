/*
 * Tests SmartAir's Oxy and Nitro requests against a local server that knows the key KEY. Before
 * each test a SmartAir built with KEY and version 1.2 sets the shared settings, and debug and
 * trace are turned off. Later instances built from the activity alone send those values. The oxy
 * and nitro helpers send a request, then wait in answered until it has a result or an error.
 */
package jp.co.tellador.smartair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.SmartAirServer;

@RunWith(RobolectricTestRunner.class)
public class SmartAirTest {
    /**
     * The beacon as the server records it, minus the host prefix; tests prepend sa. or sa-dev.
     * according to the debug setting.
     */
    private static final String OXY = "tellador.co.jp/api/oxy/b?k=KEY&v=1.2&d=2&u=U1";

    private SmartAirServer server;

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SmartAirServer.start("KEY");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The instance is discarded; it is built only for the key and version it leaves for the
        // SmartAir instances the helpers create.
        new SmartAir(activity, activity, "KEY", "1.2");
        SmartAir.setDebug(false);
        SmartAir.setTrace(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SmartAirOxy oxy(String uiid) throws InterruptedException {
        SmartAirOxy oxy = new SmartAir(activity, activity).oxy(uiid);
        // connect(0) sends even within the interval that a plain connect() holds back, so every
        // call to oxy reaches the server.
        oxy.connect(0);
        return answered(oxy);
    }

    private SmartAirNitro nitro(String uiid) throws InterruptedException {
        SmartAirNitro nitro = new SmartAir(activity, activity).nitro(uiid);
        nitro.connect();
        return answered(nitro);
    }

    private static <T extends SmartAirBase> T answered(T request) throws InterruptedException {
        // Waits until either field leaves its initial value; a request that stays Undefined with
        // NoError, as a held-back Oxy does, runs out the 20 s bound.
        MainLooper.idleUntil(() -> request.getResult() != SmartAirServerResult.Undefined
                || request.getError() != SmartAirError.NoError, 20000);
        return request;
    }

    @Test
    public void settingsPickTheHostAndTraceLogsTheUrl() throws Exception {
        assertEquals("0.4.0", SmartAir.getVersion());
        oxy("U1");
        SmartAir.setDebug(true);
        SmartAir.setTrace(true);
        oxy("U1");
        // Debug off gives sa., debug on gives sa-dev.; only the second request is logged because
        // trace was turned on just before it.
        assertEquals(List.of("sa." + OXY, "sa-dev." + OXY), server.requests);
        assertEquals(List.of("http://sa-dev." + OXY), ShadowLog.getLogsForTag("SmartAir").stream()
                .map(log -> log.msg).collect(Collectors.toList()));
    }

    @Test
    public void oxyAnswerGivesTheResult() throws Exception {
        assertEquals(SmartAirServerResult.Success, oxy("U1").getResult());
        SmartAir.setAppKey("UNKNOWN");
        // An unknown key still reaches the server, which answers 0, so the outcome is Failure
        // rather than an error.
        assertEquals(SmartAirServerResult.Failure, oxy("U1").getResult());
        assertEquals("sa." + OXY, server.requests.get(0));
    }

    @Test
    public void oxySendsNothingMoreWithinTheInterval() throws Exception {
        oxy("U1");
        SmartAirOxy again = new SmartAir(activity, activity).oxy("U1");
        // A plain connect() so soon after the previous beacon sends nothing and leaves the result
        // Undefined.
        again.connect();
        MainLooper.idleUntil(() -> server.requests.size() > 1, 1000);
        assertEquals(List.of("sa." + OXY), server.requests);
        assertEquals(SmartAirServerResult.Undefined, again.getResult());
    }

    @Test
    public void nitroOpensTheConversionOnlyOnSuccess() throws Exception {
        SmartAir.setTrace(true);
        assertEquals(SmartAirServerResult.Success, nitro("U2").getResult());
        // Nitro sends and traces only the v request; on a 1 answer it opens the c URL with the
        // uiid in a view intent, so the server never sees c.
        assertEquals("http://sa.tellador.co.jp/api/nitro/v?k=KEY&v=1.2", ShadowLog.getLogsForTag("SmartAir").get(0).msg);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://sa.tellador.co.jp/api/nitro/c?k=KEY&v=1.2&u=U2", intent.getDataString());
        assertEquals(List.of("sa.tellador.co.jp/api/nitro/v?k=KEY&v=1.2"), server.requests);
        SmartAir.setAppKey("UNKNOWN");
        assertEquals(SmartAirServerResult.Failure, nitro("U2").getResult());
        // A Failure answer starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void checksComeInOrderAndSendNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the key is also empty, so NoNetwork coming first shows the
        // network is checked before the key.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SmartAir.setAppKey("");
        assertErrors(SmartAirError.NoNetwork, "");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertErrors(SmartAirError.InvalidAppKey, "");
        SmartAir.setAppKey("KEY");
        SmartAir.setAppVersion(null);
        assertErrors(SmartAirError.InvalidAppVersion, "");
        SmartAir.setAppVersion("1.2");
        assertErrors(SmartAirError.InvalidUiid, "");
        // Any failed check leaves the server with no request at all.
        assertEquals(List.of(), server.requests);
    }

    @Test
    public void noServerGivesConnectError() throws Exception {
        // With nothing listening the connection itself fails, and both request types must report
        // ConnectError.
        server.stop();
        assertErrors(SmartAirError.ConnectError, "U1");
    }

    /**
     * Expects the same error from Oxy and from Nitro for one uiid under the current settings.
     */
    private void assertErrors(SmartAirError error, String uiid) throws InterruptedException {
        assertEquals(error, oxy(uiid).getError());
        assertEquals(error, nitro(uiid).getError());
    }
}
