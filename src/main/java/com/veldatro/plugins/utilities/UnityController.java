/*
 * Sends a message to a Unity game object on a new background thread and retries when the send
 * fails. sendMessageToUnityOnce decides whether to retry by its return value. It returns true when
 * UnityPlayer cannot be loaded or an Error other than UnsatisfiedLinkError occurs, and false for
 * an UnsatisfiedLinkError or an Exception.
 */
package com.veldatro.plugins.utilities;

import com.unity3d.player.UnityPlayer;

/**
 * Sends message to Unity
 * Retry is implemented in case SDK is unable to send message in first attempt
 */
public class UnityController  implements RGDebugTags {
	/**
	 * Static and overwritten on every call; each send's thread keeps the game object of its own
	 * call.
	 */
	private static String gameObject;


	public static void sendMessageToUnity(String gameObject, String functionName, String message) {
		UnityController.gameObject = gameObject;

		tryToSendMessageToUnity(gameObject, functionName, message);

	}

	private static void tryToSendMessageToUnity(String gameObject, String functionName,
			String message) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				boolean done;
				int maxNoOfRetry = 5;
				long sleepTime = 1000;
				int i = 0;
				do {
					done = sendMessageToUnityOnce(gameObject, functionName, message);

					if (!done) {
						// Grows before each wait, so the waits are 5, 25, 125, 625 and 3125
						// seconds.
						sleepTime *= 5;
						RGPluginsLog.e(TAG_ASSET_BUNDLE, "Retrying To Send Reward data To Application/Game");
						// Five waits are allowed, so at most six attempts are made before the loop
						// gives up.
						if (i++ < maxNoOfRetry) {
							try {
								Thread.sleep(sleepTime);
							} catch (InterruptedException e) {
								RGPluginsLog.e(TAG_ASSET_BUNDLE, e);
							}
						} else {
							RGPluginsLog.e(TAG_ASSET_BUNDLE, "Retry "+ maxNoOfRetry + " time, Stoping thread");
							break;
						}
					}

				} while (!done);

			}
		}).start();
	}

	private static boolean sendMessageToUnityOnce(String gameObject, String functionName,String message) {
		try {
			Class.forName("com.unity3d.player.UnityPlayer");
		} catch (Exception e) {
			RGPluginsLog.e(TAG_ASSET_BUNDLE, e);
			// Without the Unity player class, retrying cannot succeed, so this counts as done.
			return true;
		}
		try {

			UnityPlayer.UnitySendMessage(gameObject, functionName, message);
			RGPluginsLog.importantLog(TAG_ASSET_BUNDLE, "Message Sent To Unity");
			return true;

		} catch (UnsatisfiedLinkError e) {
			RGPluginsLog.e(TAG_ASSET_BUNDLE, e.getMessage());
		} catch (Exception e) {
			RGPluginsLog.e(TAG_ASSET_BUNDLE, e.getMessage());
		} catch (NoClassDefFoundError e) {
			RGPluginsLog.e(TAG_ASSET_BUNDLE, e.getMessage());
			return true;
		} catch (Error e) {
			RGPluginsLog.d(TAG_ASSET_BUNDLE, e.getMessage());
			return true;
		}
		return false;
	}
}
