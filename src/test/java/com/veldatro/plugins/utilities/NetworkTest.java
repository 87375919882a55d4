/*
 * Checks NetworkUtil and Util against a GameBackend that listens on a port chosen at start and
 * serves a per-test temporary folder. Requests and downloads finish on other threads, so waitFor
 * polls for up to 10 s. The cases cover a GET arriving with its path and query intact, an http URL
 * failing with only a printed exception, a byte-exact download into directories that do not exist
 * yet, and the connected and mobile-data checks following the active network.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.veldatro.backend.GameBackend;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** Job 10: requests to the backend stand-in, file download, connectivity state. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * Each test gets a new empty folder, which the backend serves under files/.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private GameBackend backend;

    /**
     * Port 0 lets the operating system pick a free port; getUrl and getPort report the one in use.
     */
    @Before public void start() throws Exception { backend = new GameBackend(0, tmp.getRoot()); }
    @After public void stop() { backend.stop(); }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 tries 20 ms apart; the condition is checked once more at the end, so the test
        // fails if it never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        assertTrue(done.getAsBoolean());
    }

    @Test public void getRequestReachesBackendWithPathAndQuery() throws Exception {
        // The encoded space (%20) must reach the backend still encoded.
        NetworkUtil.sendGetRequestToURL(backend.getUrl() + "push/enterDetailsAndroid1.0.php?id=ab%20c&game=7", app);
        waitFor(() -> !backend.requests.isEmpty());
        assertEquals("/push/enterDetailsAndroid1.0.php?id=ab%20c&game=7", backend.requests.get(0).pathAndQuery);
    }

    @Test public void httpUrlOnlyPrintsItsFailure() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush makes each printed line visible at once to the polling check below.
        System.setErr(new PrintStream(printed, true));
        try {
            NetworkUtil.sendGetRequestToURL("http://localhost:" + backend.getPort() + "/ping", app);
            // The failure is printed, not thrown, so the test waits for the exception's name to
            // appear on stderr.
            waitFor(() -> printed.toString().contains("ClassCastException"));
        } finally {
            System.setErr(err);
        }
        // The failed call must not have reached the backend at all.
        assertTrue(backend.requests.isEmpty());
    }

    @Test public void downloadWritesFileByteForByte() throws Exception {
        byte[] data = new byte[10000];
        // A fixed seed gives the same 10000 bytes on every run.
        new Random(4).nextBytes(data);
        Files.write(new File(tmp.getRoot(), "data.bin").toPath(), data);
        // The out/sub directories do not exist yet, so the download has to create them.
        File out = new File(tmp.getRoot(), "out/sub/data.bin");
        // The call returns true before the file is written; the bytes are then waited for.
        assertTrue(NetworkUtil.downloadFileFromURL(backend.getUrl() + "files/data.bin", out.getPath()));
        waitFor(() -> {
            try {
                // A missing or half-written file makes the read throw or differ, which counts as
                // not done yet.
                return Arrays.equals(data, Files.readAllBytes(out.toPath()));
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** A device's network info has a type name; Robolectric's ShadowNetworkInfo.newInstance leaves it null. */
    private static NetworkInfo connected(int type, String typeName) {
        // A connected network info of the given type, marked as available.
        NetworkInfo info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    @Test public void connectivityFollowsNetworkState() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // All networks and the active info are removed, so the check starts from a disconnected
        // state.
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(null);
        assertFalse(Util.isNetworkConnected(app));
        NetworkInfo mobile = connected(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        cm.addNetwork(ShadowNetwork.newInstance(1), mobile);
        cm.setActiveNetworkInfo(mobile);
        assertTrue(Util.isNetworkConnected(app));
        // A MOBILE active network counts as mobile data; the WIFI one below does not.
        assertTrue(Util.isMobileDataConnection(app));
        NetworkInfo wifi = connected(ConnectivityManager.TYPE_WIFI, "WIFI");
        cm.addNetwork(ShadowNetwork.newInstance(2), wifi);
        cm.setActiveNetworkInfo(wifi);
        assertTrue(Util.isNetworkConnected(app));
        assertFalse(Util.isMobileDataConnection(app));
    }
}
