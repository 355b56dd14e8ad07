/*
 * Runs the plug-in end to end against a local SmartAirServer that knows two app keys, printing
 * each step instead of asserting. The bridge activity is launched with no uiid. The uiid is then
 * set, and a pause and resume makes bridge send its beacon. After that the SmartAirSDKTest calls
 * switch to the production host with another key and version, send Oxy twice and then Nitro. Each
 * phase waits on MainLooper.idleUntil, and the finally block stops the server whatever happens.
 */
package com.evlelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seltatra.androidplugin.bridge;

import jp.co.tellador.smartair.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import server.SmartAirServer;

/**
 * The start, and the stand-in for Unity, which can't be had here: Robolectric plays Android, and this does what
 * Android and a Unity C# script do with the plug-in. Not a test: `mvn -q test -Dtest=UnityPlayerExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerExample {
    @Test
    public void run() throws Exception {
        // Sends Robolectric's android.util.Log output to standard output so it appears between the
        // printed steps.
        ShadowLog.stream = System.out;
        SmartAirServer server = SmartAirServer.start("YOUR_APP_KEY", "UNITY_APP_KEY");
        try {
            System.out.println("Android launches bridge: no uiid yet, so no beacon (InvalidUiid)");
            ActivityController<bridge> controller = Robolectric.buildActivity(bridge.class).setup();
            Activity activity = controller.get();

            System.out.println("Unity sets the uiid; the app is paused and resumed: bridge sends the beacon");
            SmartAirSDKTest.AndroidSetUiid("unity-device-0001");
            controller.pause().resume();
            // idleUntil returns quietly when its 20 s bound passes, so a missing beacon shows only
            // in the request list printed at the end.
            MainLooper.idleUntil(() -> server.requests.size() == 1, 20000);

            System.out.println("Unity: production host, its own key and version; Oxy, Oxy(0 s), Nitro");
            SmartAirSDKTest.AndroidSetDebug(false);
            SmartAirSDKTest.AndroidSetAppKey("UNITY_APP_KEY");
            SmartAirSDKTest.AndroidSetAppVersion("1.0.0");
            SmartAirSDKTest.AndroidConnectOxy(activity); // held back: within the hour of bridge's beacon
            // The 0 interval lets this Oxy through even within the hour, so it becomes the
            // server's second request.
            SmartAirSDKTest.AndroidConnectOxy(activity, 0);
            MainLooper.idleUntil(() -> server.requests.size() == 2, 20000);
            SmartAirSDKTest.AndroidConnectNitro(activity);
            // A successful Nitro opens an activity rather than making a request the server sees,
            // so the wait is on a started activity.
            MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);

            System.out.println("The server stand-in received:");
            server.requests.forEach(request -> System.out.println("  " + request));
            // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at;
            // it is null if no activity was started within the 20 s wait.
            Intent browser = shadowOf(activity).getNextStartedActivity();
            System.out.println("Nitro started: " + (browser == null ? "nothing"
                    : browser.getAction() + " " + browser.getDataString()));
        } finally {
            server.stop();
        }
    }
}
