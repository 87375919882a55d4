/*
 * Checks device and app information from DeviceUtility and Util, run on a screen qualified as 2048
 * by 1080 dp at mdpi, where one dp is one pixel. Each test gets a fresh activity, also set as
 * UnityPlayer.currentActivity. The cases cover the Android id and the two values derived from it,
 * app name, version and meta-data, screen size and scale factors, the advertising id, and how
 * checkPlayServices reacts to each Play Services availability.
 */
package com.veldatro.plugins.utilities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: DeviceUtility and Util device and app info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2048dp-h1080dp-mdpi")
public class DeviceInfoTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // DeviceUtility calls with no context argument are made while this static holds the test's
        // activity.
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void androidIdAndItsHashes() {
        for (String cache : new String[]{"sAndroidId", "sAndroidIdMD5", "sOdin1"}) {
            // The three static caches are given the string "null" so the id and both derived
            // values are read and computed again.
            ReflectionHelpers.setStaticField(DeviceUtility.class, cache, "null"); // a fresh process
        }
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", DeviceUtility.getAndroidId());
        // The two expected values are fixed hex strings, 32 and 40 characters long, that
        // DeviceUtility must derive from the id set above.
        assertEquals("cf95dc53f383f9a836fd749f3ef439cd", DeviceUtility.getAndroidIdMD5());
        assertEquals("41e29575c7361b2924f701502ca6d932b45b9e51", DeviceUtility.getODIN1());
    }

    @Test
    public void appNameVersionAndMetaData() {
        // The package manager's own PackageInfo is changed in place, so the app's lookups see this
        // version and meta-data.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = "2.4.1";
        info.versionCode = 241;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("rg_game_id", "drones2");
        // The name comes from the application label, not from the meta-data set above.
        assertEquals("Veldatro Plugins", DeviceUtility.getApplicationName());
        assertEquals("2.4.1", DeviceUtility.getAppVersionName(activity));
        assertEquals(241, DeviceUtility.getAppVersionCode(activity));
        assertEquals("drones2", Util.readValueFromMetaData(activity, "rg_game_id"));
    }

    @Test
    public void screenSizeAndScaleFactors() {
        // On this screen the width and height in pixels equal the qualifier's dp values.
        assertEquals(2048, Util.getScreenWidth(activity));
        assertEquals(1080, Util.getScreenHeight(activity));
        assertEquals(200f, Util.getScaledWidth(activity, 100), 0.001f);
        assertEquals(225f, Util.getScaledHeight(activity, 150), 0.001f);
        // A scale factor is the screen size divided by the given size: 2048 / 512 = 4 and 1080 /
        // 540 = 2.
        assertEquals(4f, Util.getScaleFactorForWidth(activity, 512), 0.001f);
        assertEquals(2f, Util.getScaleFactorForHeight(activity, 540), 0.001f);
    }

    @Test
    public void advertiserIdFromPlayServices() throws Exception {
        // The first call can return null while the id is still being fetched, so it is polled for
        // up to 10 s.
        String id = DeviceUtility.getAdvertiserId();
        for (int i = 0; id == null && i < 500; i++) {
            Thread.sleep(20); // fetched on a background thread
            id = DeviceUtility.getAdvertiserId();
        }
        // The id must match what the Play Services client reports for this context.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), id);
    }

    @Test
    public void checkPlayServices() {
        try {
            assertTrue(DeviceUtility.checkPlayServices(activity));
            assertNull(ShadowDialog.getLatestDialog());
            // With a recoverable error such as SERVICE_MISSING, the check fails and shows a
            // dialog.
            GooglePlayServicesUtil.availability = ConnectionResult.SERVICE_MISSING;
            assertFalse(DeviceUtility.checkPlayServices(activity));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The reset clears the last dialog so the next check can show that none appeared.
            ShadowDialog.reset();
            GooglePlayServicesUtil.availability = 9; // not recoverable
            assertFalse(DeviceUtility.checkPlayServices(activity));
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // SUCCESS is restored even when an assertion fails, since other tests rely on Play
            // Services being available.
            GooglePlayServicesUtil.availability = ConnectionResult.SUCCESS;
        }
    }
}
