/*
 * Checks what happens when a shown notification is tapped: its content intent is sent, the
 * notification must disappear, and the game's launcher activity or, for a url payload, a VIEW
 * intent is started. For message and reward payloads it also checks the data kept for the game: a
 * JSON object with pushClicked and pushData that can be read once, after which the read gives
 * null. Local messages and rewards also send the bare pushData to Unity's RGPluginManager. Setup
 * registers a launcher activity so the launch has a target, and marks the game as in the
 * background.
 */
package com.veldatro.plugins.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.veldatro.plugins.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 26: opening a notification launches the game or the URL, keeps its data for the developer and tells Unity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationOpenedTest extends PushTestBase {
	/**
	 * The activity registered as the app's launcher; launches are checked against this component.
	 */
	private ComponentName game;

	@Before
	public void installGame() {
		game = new ComponentName(activity, "com.veldatro.Game");
		// A launcher activity is added to the package manager so that a launch intent for the
		// package can resolve to it.
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		packageManager.addActivityIfNotPresent(game);
		// The MAIN action with the LAUNCHER category is what makes it the package's launch target.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(game, launcher);
		RGPushNotification.setIsGameInBackground(activity, true);
	}

	private void open(String payload, boolean isLocal, int id) throws Exception {
		RGPushNotification.showNotification(activity, payload, isLocal);
		send(notification(id).contentIntent);
		// Opening must also remove the notification from the manager.
		assertNull(notification(id));
	}

	private Intent startedActivity() {
		// Each call pops the next started activity, so it returns the launch caused by the last
		// open.
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	@Test
	public void openingALocalMessageLaunchesTheGame() throws Exception {
		open("{\"category\":\"message\",\"message\":\"Hi\",\"pushData\":\"d1\"}", true, KeyConstants.LOCAL_NOTIFICATION_ID);
		assertEquals(game, startedActivity().getComponent());
		// Unity gets only the pushData value, while the read below returns the wrapping JSON.
		assertEquals("d1", UnityMessages.await("RGPluginManager", "OnLocalNotificationOpened"));
		assertEquals("{\"pushClicked\":true,\"pushData\":\"d1\"}", RGPushNotification.getDataForLocalNotification(activity));
		// The second read is null: reading the stored data consumes it.
		assertNull(RGPushNotification.getDataForLocalNotification(activity));
	}

	@Test
	public void openingARemoteMessageKeepsItsDataUntilRead() throws Exception {
		open("{\"category\":\"message\",\"message\":\"News\",\"pushData\":\"n1\"}", false, KeyConstants.REMOTE_NOTIFICATION_ID);
		assertEquals(game, startedActivity().getComponent());
		// Remote messages use their own store, read through getDataForRemoteNotification, and it
		// is consumed on read in the same way.
		assertEquals("{\"pushClicked\":true,\"pushData\":\"n1\"}", RGPushNotification.getDataForRemoteNotification(activity));
		assertNull(RGPushNotification.getDataForRemoteNotification(activity));
	}

	@Test
	public void openingAUrlLaunchesTheUrl() throws Exception {
		open("{\"category\":\"url\",\"message\":\"Sale\",\"url\":\"https://example.com/sale\"}", false,
				KeyConstants.REMOTE_NOTIFICATION_ID);
		Intent started = startedActivity();
		// A url payload starts no game activity; the started intent is ACTION_VIEW with the
		// payload's url as its data.
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("https://example.com/sale"), started.getData());
	}

	@Test
	public void openingARewardLaunchesTheGameAndKeepsTheRewardUntilRead() throws Exception {
		open("{\"category\":\"reward\",\"message\":\"Gold\",\"pushData\":\"gold:50\"}", false,
				KeyConstants.REMOTE_NOTIFICATION_ID);
		assertEquals(game, startedActivity().getComponent());
		// Rewards report to Unity under their own method, OnRewardNotificationOpened, with the
		// bare pushData.
		assertEquals("gold:50", UnityMessages.await("RGPluginManager", "OnRewardNotificationOpened"));
		assertEquals("{\"pushClicked\":true,\"pushData\":\"gold:50\"}", RGPushNotification.getDataForReward(activity));
		assertNull(RGPushNotification.getDataForReward(activity));
	}
}
