/*
 * Gathers device and app identifiers for an app hosted by the Unity player, mostly reading
 * UnityPlayer.currentActivity, so that activity must exist before most getters are called. Most
 * values are cached in static fields that start as the text "null"; a getter refetches while its
 * cache is null or "null", so a failed lookup is retried on the next call. The MD5, ODIN1 and MAC
 * SHA-1 getters derive their hex strings from getAndroidId and getMACId. The advertiser id is
 * fetched on a separate thread and read back through a volatile field.
 */
package com.veldatro.plugins.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DeviceUtility {
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * The text "null" marks a value not fetched yet; each getter checks both it and a real null.
	 */
	private static String sAndroidId = "null";
	private static String sAndroidIdMD5 = "null";
	private static String sOdin1 = "null";
	private static String sMacId = "null";
	private static String sMacIdSha1 = "null";
	private static String sDeviceManufacturer = "null";
	private static String sDeviceModel = "null";
	private static String sBuildVersion = "null";
	/**
	 * Written from a background thread in initilizeAdvertiserId; volatile, so readers see the id.
	 */
	private static volatile String advertiserId;

	/**
	 * Overwritten with UnityPlayer.currentActivity by getBuildVersion and getBundleIdentifier
	 * before use.
	 */
	public static Context currentActivity;

	/**
	 * Return the String type android id of the device.
	 * 
	 * @return ANDROID_ID
	 */
	public static String getAndroidId() {
		Context context = UnityPlayer.currentActivity;
		return getAndroidId(context);
	}

	public static String getAndroidId(Context context) {
		if ((sAndroidId == null) || sAndroidId.equals("null")) {
			try {
				sAndroidId = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
				// Falls back to Settings.System only when Settings.Secure returns null; if both
				// do, the cache holds null and the next call tries again.
				if (sAndroidId == null)
					sAndroidId = Settings.System.getString(
							context.getContentResolver(), Settings.System.ANDROID_ID);
			} catch (Exception e) {
				Log.e("Mac Address", e.getMessage());
				Log.w("DeviceUtility",
						"Could not fetch android id");
			}
		}
		return sAndroidId;
	}

	/**
	 * Return the String type Advertiser id of the device. The id is fetched
	 * on a background thread, so it may still be null on the first calls.
	 * 
	 * @return Advertiser_Id
	 */
	public static String getAdvertiserId() {
		// The first call starts the fetch thread and returns null. While the id stays null,
		// including after a failed fetch, every call starts another thread.
		if (advertiserId == null)
			initilizeAdvertiserId();

		return advertiserId;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo pInfo;

		String versionName = "null";
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Util.showErrorLog(e.getMessage());

		}
		return versionName;
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo pInfo;
		// Integer.MIN_VALUE is returned when the package lookup fails.
		int versionCode = Integer.MIN_VALUE;
		try {
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			versionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Util.showErrorLog(e.getMessage());

		}
		return versionCode;
	}

	/**
	 * Return MD5 hash of the android id of the device.
	 * 
	 * @return MD5 hash of the ANDROID_ID
	 */

	public static String getAndroidIdMD5() {
		if ((sAndroidIdMD5 == null) || sAndroidIdMD5.equals("null")) {
			try {
				// If the android id is null, getBytes throws, the catch swallows it and the cache
				// stays "null". The digest yields 16 bytes, so 32 hex characters.
				String androidId = getAndroidId();
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(androidId.getBytes());
				byte byteData[] = md.digest();

				// convert the byte to hex
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < byteData.length; i++) {
					// Adding 0x100 forces three hex digits so substring(1) keeps two with a
					// leading zero: byte 0x0A gives 10+256=266, "10a", then "0a".
					sb.append(Integer
							.toString((byteData[i] & 0xff) + 0x100, 16)
							.substring(1));
				}
				sAndroidIdMD5 = sb.toString();
			} catch (Exception e) {
				Log.w("DeviceUtility",
						"Error while creating MD5 hash of android id");
			}
		}
		return sAndroidIdMD5;
	}

	/**
	 * Same hex conversion as getAndroidIdMD5 but with SHA-1, giving 40 hex characters.
	 */
	public static String getODIN1() {
		if ((sOdin1 == null) || sOdin1.equals("null")) {
			try {
				String androidId = getAndroidId();
				MessageDigest md = MessageDigest.getInstance("SHA-1");
				md.update(androidId.getBytes());
				byte byteData[] = md.digest();

				// convert the byte to hex
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < byteData.length; i++) {
					sb.append(Integer
							.toString((byteData[i] & 0xff) + 0x100, 16)
							.substring(1));
				}
				sOdin1 = sb.toString();

			} catch (Exception e) {
				Log.w("DeviceUtility", "Error while retrieving ODIN1");
			}
		}
		return sOdin1;
	}

	/**
	 * Return MAC id of the device, taken from the wifi connection info or,
	 * when that is not available, from the wlan0 network interface.
	 * 
	 * @return MAC ID
	 */
	public static String getMACId() {
		if ((sMacId == null) || sMacId.equals("null")) {
			try {
				WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
				WifiInfo wInfo = wifiManager.getConnectionInfo();
				if (wInfo != null) {
					// Uses the Wi-Fi connection info whenever it is available; only when it is
					// null does the wlan0 interface scan run.
					sMacId = wInfo.getMacAddress();
				} else {
					List<NetworkInterface> interfaces = Collections
							.list(NetworkInterface.getNetworkInterfaces());
					for (NetworkInterface intf : interfaces) {
						if (intf.getName().equalsIgnoreCase("wlan0")) {
							byte[] mac = intf.getHardwareAddress();
							if (mac != null) {
								StringBuilder buf = new StringBuilder();
								for (int idx = 0; idx < mac.length; idx++)
									buf.append(String.format("%02X:", mac[idx]));
								if (buf.length() > 0)
									buf.deleteCharAt(buf.length() - 1);
								sMacId = buf.toString();
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("Mac Address", e.getMessage());
				Log.w("DeviceUtility",
						"Error while retrieving MAC address");
			}
		}
		return sMacId;
	}

	public static String getMACIdSHA1() {

		if ((sMacIdSha1 == null) || sMacIdSha1.equals("null")) {
			try {
				String macAddr = getMACId();
				// Hashes only when a MAC address was found; a null address makes equals throw,
				// which the catch absorbs, leaving the cache as "null".
				if (!macAddr.equals("null")) {
					MessageDigest md = MessageDigest.getInstance("SHA-1");
					md.update(macAddr.getBytes());
					byte byteData[] = md.digest();
					// convert the byte to hex
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < byteData.length; i++) {
						sb.append(Integer.toString(
								(byteData[i] & 0xff) + 0x100, 16).substring(1));
					}
					sMacIdSha1 = sb.toString();
				}
			} catch (Exception e) {
				Log.w("DeviceUtility",
						"Error while retrieving SHA1 hash of MAC address");
			}
		}
		return sMacIdSha1;
	}

	public static String getDeviceManufacturer() {
		if ((sDeviceManufacturer == null) || sDeviceManufacturer.equals("null")) {
			try {
				sDeviceManufacturer = android.os.Build.MANUFACTURER;
			} catch (Exception e) {
				Log.w("DeviceUtility",
						"Error while retrieving device manufacturer");
			}
		}
		return sDeviceManufacturer;
	}

	public static int getDeviceAPILevel() {
		// -1 is returned only if reading SDK_INT throws.
		int sDeviceApiLevel = -1;
		try {
			sDeviceApiLevel = android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {
			Log.w("DeviceUtility",
					"Error while retrieving device API level");
		}

		return sDeviceApiLevel;
	}

	public static String getDeviceModel() {
		if ((sDeviceModel == null) || sDeviceModel.equals("null")) {
			try {
				sDeviceModel = android.os.Build.MODEL;
			} catch (Exception e) {
				Log.w("DeviceUtility", "Error while retrieving device model");
			}
		}
		return sDeviceModel;
	}

	public static String getBuildVersion() {
		if ((sBuildVersion == null) || sBuildVersion.equals("null")) {
			try {
				// Same value as getAppVersionName, but cached and read through the Unity activity.
				currentActivity = UnityPlayer.currentActivity;
				PackageInfo pInfo = currentActivity.getPackageManager()
						.getPackageInfo(currentActivity.getPackageName(), 0);
				sBuildVersion = pInfo.versionName;
			} catch (Exception e) {
				Log.w("DeviceUtility",
						"Error while retrieving Build Version");
			}
		}
		return sBuildVersion;
	}

	public static String getBundleIdentifier() {
		PackageInfo pInfo;
		String bundleName = "";
		try {
			currentActivity = UnityPlayer.currentActivity;
			pInfo = currentActivity.getPackageManager().getPackageInfo(
					currentActivity.getPackageName(), 0);
			bundleName = pInfo.packageName;
		} catch (Exception e) {
			Log.w("DeviceUtility", "Error while retrieving package Name");
		}
		return bundleName;
	}

	public static String getApplicationName() {
		return getApplicationName(UnityPlayer.currentActivity);
	}
	
	public static String getApplicationName(Context context) {

		String appName = "";
		try {
			// labelRes is 0 when the label is not a string resource; getString then throws and ""
			// is returned.
			int appLabelId = context.getApplicationInfo().labelRes;
			appName = context.getString(appLabelId);
		} catch (Exception e) {
			Log.w("DeviceUtility", "Error while retrieving package Name");
		}
		return appName;
	}

	public static String getDeviceLanguage() {
		String lang = null;
		try {
			lang = Locale.getDefault().getLanguage();
		} catch (Exception e) {

		}
		return lang;
	}

	public static String getCPU_ABI1() {
		String CPU_ABI = "";
		try {
			CPU_ABI = android.os.Build.CPU_ABI;
		} catch (Exception e) {

		}
		return CPU_ABI;
	}

	public static String getCPU_ABI2() {
		String CPU_ABI = "";

		try {
			CPU_ABI = android.os.Build.CPU_ABI2;
		} catch (Exception e) {

		}
		return CPU_ABI;
	}

	public static String getCPUInfo() {

		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		// Reads /proc/cpuinfo line by line, appending a newline to each; returns "" when the file
		// is absent, and whatever was read so far if a read fails. The whole text is also printed
		// to standard output.
		if (new File("/proc/cpuinfo").exists()) {
			try {

				br = new BufferedReader(
						new FileReader(new File("/proc/cpuinfo")));

				String str = null;

				while ((str = br.readLine()) != null) {
					sb.append(str + "\n");
				}

				if (br != null)
					br.close();

			} catch (IOException e) {
				Log.d("RG_Plugins", "RG_Plugins: Cannot read CPU info");
			}
		}
		System.out.println("sb.toString()>>" + sb.toString());
		return sb.toString();
	}

	private static void initilizeAdvertiserId() {
		// getAdvertisingIdInfo blocks, so it runs here off the calling thread; the result lands in
		// the volatile field for getAdvertiserId to pick up later.
		new Thread(new Runnable() {
			public void run() {
				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient
							.getAdvertisingIdInfo(UnityPlayer.currentActivity);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (adInfo != null) {
					advertiserId = adInfo.getId();
				}
			}
		}).start();

	}

	public static boolean checkPlayServices(Context context) {

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);
		// Returns true only for SUCCESS. For a user-recoverable error it shows the Play services
		// error dialog, which needs context to be an Activity, and still returns false.
		switch (resultCode) {
		case ConnectionResult.SUCCESS:
			return true;

		default:
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode,
						(Activity) context, PLAY_SERVICES_RESOLUTION_REQUEST)
						.show();
			} else {
				Util.showErrorLog("Play Services Not Present");
			}
		}
		return false;
	}

	public static String isNetworkConnected() {
		Context context = UnityPlayer.currentActivity;
		// Gives the result as the text "true" or "false" rather than a boolean.
		return Util.isNetworkConnected(context) ? "true" : "false";
	}

	public static String getAPILevel() {
		return String.valueOf(android.os.Build.VERSION.SDK_INT);
	}

	public static boolean isADMAvailable() {
		try {
			// The device counts as having ADM when the class loads; a ClassNotFoundException lands
			// in the catch and yields false.
			Class.forName("com.amazon.device.messaging.ADM");
			return true;
		} catch (Exception e) {
			Util.showErrorLog("This is not Amazon Device");
			return false;
		}
	}

	public static String getAppDataDir() {

		// Returns "" when the activity has no application info.
		return UnityPlayer.currentActivity.getApplicationInfo() != null 
				? UnityPlayer.currentActivity.getApplicationInfo().dataDir : "";
	}
}
