package com.veldatro.plugins.downloader;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;

/**
 * The game's entry to the downloader. startDownload hands the game's JSON list of files (see
 * FileMetaData) to DownloaderService; each file's result and the list's end reach Unity on
 * RGPluginManager (OnDownloadFinish with a UnityMessageJson, OnListDownloadFinish).
 * downloadProgress (0 to 100) and downloadSpeed (KB per second) are kept here for the game to read.
 */
public class DownloadManager implements RGDebugTags, Constants {

	/** Set by the game: while true the progress notification carries the Open and Cancel actions. */
	public static boolean isAppInBackground = false;
	/** Set by the game: the text of the notification shown when a list has finished. */
	public static String notificationMessage = "Download Complete";

	/**
	 * Written from the download's worker thread and read by the game on another thread, hence
	 * volatile.
	 */
	public static volatile float downloadProgress;
	public static volatile float downloadSpeed;

	/**
	 * The flag is set before startService, so it is already in place when the service builds its
	 * QueueDownloader.
	 */
	public static void startDownload(Context context, String fileListJson, boolean showNotification){
		RGPluginsLog.d(TAG_ASSET_BUNDLE, "Starting download, Show Notification: " + showNotification);
		QueueDownloader.canShowNotification = showNotification;
		Intent intent = new Intent(context, DownloaderService.class);
		intent.putExtra(EXTRA_FILE_LIST, fileListJson);
		context.startService(intent);
	}

	/**
	 * Only logs when Downloader.instance is null, that is, when no download is running.
	 */
	public static void cancelDownload(Context context){
		Downloader downloader = Downloader.instance;
		if(downloader != null){
			downloader.cancelDownload(context);
		}else{
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Cancel: No download is running");
		}
	}

	public static boolean isFileDownloaded(Context context, String md5, String destPath){
		return Downloader.isFileDownloaded(context, md5, destPath);
	}

	/**
	 * True when this process is not in the foreground.
	 */
	static boolean isAppInBackground(Context context){
		// getMyMemoryState fills in this process's importance; any importance other than
		// foreground, such as visible, counts as background.
		ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(processInfo);
		return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/**
	 * Removes only the progress notification; other notifications of the app stay.
	 */
	static void cancelNotification(Context context){
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(NOTIFICATION_ID_PROGRESS);
	}
}
