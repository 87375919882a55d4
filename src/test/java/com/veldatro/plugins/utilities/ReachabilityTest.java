/*
 * Drives the static internet monitor in RGInternetConnectionUtil against a local GameBackend, and
 * in one test against a socket that never answers. It checks both the message sent to a Unity game
 * object and the availability and strength that the monitor keeps. Each test sets the strength
 * limits, then initializes the monitor with a URL, an interval and a target. Results are read only
 * after the Unity message arrives.
 */
package com.veldatro.plugins.utilities;

import static com.veldatro.plugins.utilities.NetworkTest.waitFor;
import static com.veldatro.plugins.utilities.RGInternetConnectionUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.veldatro.backend.GameBackend;
import com.veldatro.plugins.UnityMessages;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Job 11. The monitor's state is static and outlives a test, so each test uses its own game object
 * and leaves a state that the others do not start with.
 */
@RunWith(RobolectricTestRunner.class)
public class ReachabilityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private GameBackend backend;

    /**
     * Each test gets a new backend serving from its own temporary folder, so backend.requests
     * starts empty and requests.get(0) is that test's first ping.
     */
    @Before public void start() throws Exception { backend = new GameBackend(0, tmp.getRoot()); }
    @After public void stop() { backend.stop(); }

    /**
     * Awaiting the message first means the static availability and strength are read only after
     * the monitor has published its result. The strength is compared by its ordinal.
     */
    private void check(String object, boolean available, ReachabilityStrength strength) {
        assertEquals("hello", UnityMessages.await(object, "OnReachability"));
        assertEquals(available, isInternetAvailable());
        assertEquals(strength.ordinal(), getReachabilityStrength());
    }

    @Test public void pingGivesGoodThenBroadcastOnStoppedBackendGivesNone() {
        setReachabilityStrengthTime(2, 7, 10);
        initializeInternetMonitoring(app, backend.getUrl() + "ping?from=game", 5, "NetObj", "OnReachability");
        check("NetObj", true, ReachabilityStrength.GOOD);
        assertEquals("/ping?from=game", backend.requests.get(0).pathAndQuery);
        backend.stop();
        // Stopping the backend and then broadcasting a connectivity change makes the monitor check
        // again. Idling the main looper runs the registered receiver, so the next check sees NONE.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        check("NetObj", false, ReachabilityStrength.NONE);
    }

    @Test public void bandsFollowStrengthTimes() throws Exception {
        // Going by the expected bands, the three values are the good, average and bad limits, and
        // a negative limit keeps that band from matching. With (-1,5,10) a local ping gives
        // AVERAGE, and with (-1,-1,1) it gives BAD.
        setReachabilityStrengthTime(-1, 5, 10);
        initializeInternetMonitoring(app, backend.getUrl() + "ping", 5, "BandObj", "OnReachability");
        check("BandObj", true, ReachabilityStrength.AVERAGE);
        setReachabilityStrengthTime(-1, -1, 1);
        initializeInternetMonitoring(app, backend.getUrl() + "ping", 5, "BandObj", "OnReachability");
        check("BandObj", true, ReachabilityStrength.BAD);
        // a server that takes the connection and never answers: past the bad limit
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // An HTTPS request to a socket that accepts the connection but never replies cannot
            // complete, so the monitor reports the internet as unavailable.
            initializeInternetMonitoring(app, "https://localhost:" + silent.getLocalPort() + "/", 5, "BandObj", "OnReachability");
            check("BandObj", false, ReachabilityStrength.NONE);
        }
    }

    @Test public void startRunsTheLoopAndStopEndsIt() throws Exception {
        setReachabilityStrengthTime(-1, -1, 1);
        initializeInternetMonitoring(app, backend.getUrl() + "loop", 1, "LoopObj", "OnReachability");
        startMonitoringInternetConnection();
        // With an interval of 1 the loop repeats the request, and waitFor holds the test until
        // three requests have reached the backend.
        waitFor(() -> backend.requests.size() >= 3);
        assertTrue(isInternetMonitoringInProgress());
        stopMonitoringInternetConnection();
        waitFor(() -> !isInternetMonitoringInProgress());
        // Every loop request uses the same URL, so the third request's path is still /loop.
        assertEquals("/loop", backend.requests.get(2).pathAndQuery);
    }
}
