/*
 * Drives the downloader end to end under Robolectric. Each test writes random files into a
 * temporary folder that a GameBackend serves, starts a list through DownloadManager.startDownload,
 * and builds DownloaderService from the intent that call recorded. It then reads the results Unity
 * would get through UnityMessages. The backend's log of paths and Range headers shows what was
 * fetched. The app's data folder and preferences hold the saved slice state. The shadow alarm and
 * notification managers show rescheduling and the progress notification.
 */
package com.veldatro.plugins.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import com.veldatro.backend.GameBackend;
import com.veldatro.plugins.UnityMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Jobs 19 to 21: the downloader from DownloadManager's start, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    @Rule public TemporaryFolder served = new TemporaryFolder();
    private GameBackend backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // serve writes into this folder and file points each URL at backend.getUrl() + "files/" +
        // name, so a name written here can be requested; tearDown stops the backend.
        backend = new GameBackend(0, served.getRoot());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityMessages.clear();
        // The flag is static and outlives a test, so the notification test setting it true must
        // not leak into the others.
        DownloadManager.isAppInBackground = false;
        // Robolectric's own networks have no type name, which Util.isMobileDataConnection reads.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Wi-Fi is the active, connected network and mobile data is down.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED));
        network.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listIsDownloadedInRangesThenUnchangedIsSkippedAndMissingFails() throws Exception {
        byte[] a = serve("a", 200000), b = serve("b", 30000), info = serve("a.abai", 900);
        FileMetaData fa = file("a", a.length), fb = file("b", b.length);
        fa.urlInfoFile = backend.getUrl() + "files/a.abai";
        fa.destInfoFile = fa.destPath + ".abai";
        fa.isVersionChanged = true; // over a longer info file of the old version
        Files.write(new File(fa.destInfoFile).toPath(), new byte[2000]);
        start(false, fa, fb);

        assertResult(fa, false, "Files Download Successfully");
        assertResult(fb, false, "Files Download Successfully");
        assertEquals("List Download Finished", UnityMessages.await("RGPluginManager", "OnListDownloadFinish"));
        assertArrayEquals(a, Files.readAllBytes(new File(fa.destPath).toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(fb.destPath).toPath()));
        // The info file equals the 900 served bytes, so the older 2000-byte file was replaced
        // rather than written over in place, which would leave 1100 old bytes at its end.
        assertArrayEquals(info, Files.readAllBytes(new File(fa.destInfoFile).toPath()));
        assertTrue(ranges("a").size() > 1);
        assertEquals(100f, DownloadManager.downloadProgress, 0f);

        // Only the requests of the second list are checked below.
        int requests = backend.requests.size();
        // fa is now marked not to be downloaded and has no info file; it must still be reported as
        // a success.
        fa.shouldDownload = false;
        fa.destInfoFile = null;
        FileMetaData missing = file("missing", 10);
        String list = start(false, fa, missing);
        assertResult(fa, false, "Files Download Successfully");
        assertResult(missing, true, "Error in Server ConnectionError Code: 404");
        // Only the missing file was requested: fa made no request at all.
        assertEquals("[/files/missing]", backend.requests.subList(requests, backend.requests.size()).toString());
        // The failed list was scheduled again: the alarm's intent starts DownloaderService with
        // the same list JSON that start sent.
        ShadowAlarmManager.ScheduledAlarm retry = alarms().getNextScheduledAlarm();
        Intent again = shadowOf(retry.operation).getSavedIntent();
        assertEquals(DownloaderService.class.getName(), again.getComponent().getClassName());
        assertEquals(list, again.getStringExtra("rg_file_list"));
    }

    @Test
    public void savedSlicesResumeWhereTheyStoppedAndFinishedFileIsDownloaded() throws Exception {
        byte[] r = serve("r", 100000);
        FileMetaData fr = file("r", r.length);
        // On disk, bytes 10000 to 39999 and byte 69999 are zeroed; the rest already equals the
        // served file.
        byte[] partial = r.clone();
        Arrays.fill(partial, 10000, 40000, (byte) 0);
        partial[69999] = 0;
        Files.write(new File(fr.destPath).toPath(), partial);
        JsonData state = new JsonData(r.length, fr.destPath, 4, 0);
        // Slice 1 has 10000-39999 left and slice 2 only byte 69999. Slice 3 stands at 100000, one
        // past its end 99999, so it is finished and makes no request.
        state.threadDataList = Arrays.asList(new ThreadJsonData(1, 10000, 39999, 10000, fr.url, fr.destPath, false),
                new ThreadJsonData(2, 69999, 69999, 29999, fr.url, fr.destPath, false),
                new ThreadJsonData(3, 100000, 99999, 30000, fr.url, fr.destPath, false));
        // The downloader keeps a file's saved state as JSON in RGPluginData under the app's data
        // folder, named after the file; the notification test reads it back from there.
        File saved = new File(activity.getApplicationInfo().dataDir, "RGPluginData/r");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new Gson().toJson(state).getBytes());
        activity.getSharedPreferences("rg_downloader_plugin", Context.MODE_PRIVATE).edit().putString(fr.destPath, fr.md5).commit();
        start(false, fr);

        assertResult(fr, false, "Files Download Successfully");
        assertArrayEquals(r, Files.readAllBytes(new File(fr.destPath).toPath()));
        // Slices may still be ending after the result went out, so the request log is read only
        // after joining them.
        joinSlices();
        List<String> ranges = ranges("r");
        // Slices run in parallel, so their requests arrive in any order.
        ranges.sort(null);
        // Exactly the two unfinished ranges were fetched; the 69999 bytes already in place were
        // not requested again.
        assertEquals("[bytes=10000-39999, bytes=69999-69999]", ranges.toString());
        // The file counts as downloaded only for the md5 it was recorded with.
        assertTrue(DownloadManager.isFileDownloaded(activity, fr.md5, fr.destPath));
        assertFalse(DownloadManager.isFileDownloaded(activity, "other", fr.destPath));
    }

    @Test
    public void sliceOutOfTriesOrFailedExtractionIsAFailure() throws Exception {
        FileMetaData fs = file("s", serve("s", 50000).length);
        // The saved length, 60000, is 10000 more than the 50000 bytes served.
        JsonData state = new JsonData(60000, fs.destPath, 0, 0);
        // the server has fewer bytes than the first slice asks for, so each of its tries fails
        state.threadDataList = Arrays.asList(new ThreadJsonData(1, 50000, 59999, 0, fs.url, fs.destPath, false),
                new ThreadJsonData(2, 0, 49999, 0, fs.url, fs.destPath, false));
        File saved = new File(activity.getApplicationInfo().dataDir, "RGPluginData/s");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new Gson().toJson(state).getBytes());
        activity.getSharedPreferences("rg_downloader_plugin", Context.MODE_PRIVATE).edit().putString(fs.destPath, fs.md5).commit();
        // The downloader is driven directly, without the service, so its slices can be run one by
        // one on this thread through StartDownload.
        Downloader downloader = new Downloader(activity);
        downloader.InitiateDownload(fs);
        List<DownloaderThread> slices = ReflectionHelpers.getField(downloader, "threadList");
        // the slices run one after the other: the first uses up its tries while the second has not ended
        slices.get(0).StartDownload();
        // Slice 2 counts as running from its creation, so slice 1's failure alone does not end the
        // process.
        assertFalse(downloader.isProcessFinished);
        slices.get(1).StartDownload();
        // Once slice 2 ends, the process finishes, and slice 1's failure makes it an error.
        assertTrue(downloader.isProcessFinished);
        assertTrue(downloader.isErrorInDownload);

        // extractZipFile reports false for a zip that does not exist.
        assertFalse(downloader.extractZipFile(fs.destPath + ".missing.zip", served.getRoot().getPath()));
    }

    @Test
    public void infoFileCutOffIsNotKept() throws Exception {
        FileMetaData fi = file("i", serve("i", 20000).length);
        // Port 0 takes any free loopback port; this socket answers the info request by hand.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            fi.urlInfoFile = "http://localhost:" + cut.getLocalPort() + "/i.abai";
            fi.destInfoFile = fi.destPath + ".abai";
            new Thread(() -> {
                try (Socket socket = cut.accept()) {
                    // The reply promises 1000 bytes but sends 500. With linger on and a zero
                    // timeout, the close then resets the connection instead of ending it cleanly.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
                    socket.getOutputStream().write(new byte[500]);
                    Thread.sleep(300);
                    socket.setSoLinger(true, 0); // the connection drops
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }).start();
            start(false, fi);
            // The file itself still succeeds; only the cut-off info file is not left on disk.
            assertResult(fi, false, "Files Download Successfully");
            assertFalse(new File(fi.destInfoFile).exists());
        }
    }

    @Test
    public void notificationCancelStopsTheDownloadAndOpenLaunchesTheGame() throws Exception {
        ComponentName game = new ComponentName(activity, "com.unity3d.player.UnityPlayerActivity");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // A launcher activity gives the package a launch intent, which the Open action needs.
        packages.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, launcher);
        // While the game is in the background, the progress notification carries the Open and
        // Cancel actions.
        DownloadManager.isAppInBackground = true;
        FileMetaData fa = file("a", serve("a", 20000).length), fc = file("c", serve("c", 50000).length);
        try (ServerSocket hang = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // c's info file comes from a socket that never answers, so c's slices wait while the
            // notification of the list is up.
            fc.urlInfoFile = "https://localhost:" + hang.getLocalPort() + "/c.abai";
            fc.destInfoFile = fc.destPath + ".abai";
            start(true, fa, fc);
            // accept fails after 10 s instead of hanging the test if c's info request never comes.
            hang.setSoTimeout(10000);
            Socket infoRequest = hang.accept();
            // Id 1 is the progress notification's id; actions[0] is Open and actions[1] Cancel.
            Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
            assertEquals("Cancel", notification.actions[1].title);
            notification.actions[1].actionIntent.send();
            // Idling the main looper runs the work the Cancel broadcast posted.
            shadowOf(Looper.getMainLooper()).idle();
            // Closing the accepted socket releases c's hung info request.
            infoRequest.close();

            assertResult(fa, false, "Files Download Successfully");
            assertResult(fc, true, "Cancelled by User");
            joinSlices();
            JsonData state = new Gson().fromJson(new String(Files.readAllBytes(new File(activity.getApplicationInfo().dataDir, "RGPluginData/c").toPath())), JsonData.class);
            // The cancelled slices saved their state: more than one slice, each with startByte not
            // past endByte, so each still has bytes left.
            assertTrue(state.threadDataList.size() > 1);
            for (ThreadJsonData slice : state.threadDataList) {
                assertTrue(slice.startByte <= slice.endByte);
            }
            assertFalse(DownloadManager.isFileDownloaded(activity, fc.md5, fc.destPath));
            // A user cancel is not rescheduled, so no alarm is set.
            assertNull(alarms().peekNextScheduledAlarm());

            notification.actions[0].actionIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
            // Open starts the registered launch activity.
            assertEquals(game, shadowOf(activity.getApplication()).getNextStartedActivity().getComponent());
        }
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        // Robolectric's factory builds the NetworkInfo; its type name is set by reflection on
        // mTypeName.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    private byte[] serve(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes repeatable for a given size.
        new Random(size).nextBytes(bytes);
        Files.write(new File(served.getRoot(), name).toPath(), bytes);
        return bytes;
    }

    private FileMetaData file(String name, int size) {
        FileMetaData data = new FileMetaData();
        data.url = backend.getUrl() + "files/" + name;
        data.destPath = new File(activity.getFilesDir(), name).getPath();
        // The md5 is only a label, md5-<name>, that isFileDownloaded is checked against.
        data.md5 = "md5-" + name;
        data.fileSize = size;
        data.shouldDownload = true;
        data.priority = 1;
        return data;
    }

    /** Starts the list through the game's entry and runs the service that it starts, as Android would. */
    private String start(boolean showNotification, FileMetaData... files) {
        String list = new Gson().toJson(files);
        DownloadManager.startDownload(activity, list, showNotification);
        // Robolectric only records a started service, so the recorded intent is used to build and
        // start DownloaderService here.
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        // onStartCommand parses the list and hands it to a worker thread, so this returns before
        // any file is done.
        Robolectric.buildService(DownloaderService.class, intent).create().startCommand(0, 1);
        return list;
    }

    private void assertResult(FileMetaData file, boolean isError, String serverResponse) {
        // This takes the oldest OnDownloadFinish message still queued, waiting up to 10 s, so
        // results are asserted in the order the files finish.
        UnityMessageJson result = new Gson().fromJson(UnityMessages.await("RGPluginManager", "OnDownloadFinish"), UnityMessageJson.class);
        assertEquals(file.destPath, result.destPath);
        assertEquals(isError, result.isError);
        assertEquals(serverResponse, result.serverResponse);
    }

    private List<String> ranges(String name) {
        List<String> ranges = new ArrayList<>();
        // The log is copied first in case the backend appends while it is read; only requests with
        // a Range header on the file's path count.
        for (GameBackend.Request request : new ArrayList<>(backend.requests)) {
            if (request.pathAndQuery.equals("/files/" + name) && request.range != null) {
                ranges.add(request.range);
            }
        }
        return ranges;
    }

    /** Waits for the slices still ending after the result went out; each saves the state as it ends. */
    private static void joinSlices() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof DownloaderThread) {
                // Each slice thread is given up to 10 s to end.
                thread.join(10000);
            }
        }
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }
}
