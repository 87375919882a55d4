package com.veldatro.plugins.utilities;

import android.util.Log;

/**
 * Native log lines of the plug-ins: importantLog always logs, d only while isDebug is set
 * (Util.setDebugFlag), e always logs errors.
 */
public class RGPluginsLog implements RGDebugTags {
	public static boolean isDebug = false;

	public static void importantLog(String tag, String message) {
		// Every String line repeats the tag before the message; the Throwable lines use the tag
		// itself as the message.
		Log.i(tag, tag + message);
	}

	/**
	 * The forms without a tag log under the default TAG.
	 */
	public static void d(String message) {
		d(TAG, message);
	}

	public static void d(String tag, String message) {
		if (isDebug) {
			Log.d(tag, tag + message);
		}
	}

	public static void d(String tag, Throwable throwable) {
		if (isDebug) {
			Log.d(tag, tag, throwable);
		}
	}

	public static void e(String message) {
		e(TAG, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, tag + message);
	}

	public static void e(Throwable throwable) {
		e(TAG, throwable);
	}

	public static void e(String tag, Throwable throwable) {
		Log.e(tag, tag, throwable);
	}
}
