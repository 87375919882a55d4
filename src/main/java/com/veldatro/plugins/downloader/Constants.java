package com.veldatro.plugins.downloader;

/**
 * Values shared by the downloader classes: the Unity receiver of the results, the service's extra,
 * the notification actions, and the limits of one slice's download.
 */
interface Constants {

	String UNITY_GAME_OBJECT = "RGPluginManager";
	String UNITY_METHOD_DOWNLOAD_FINISH = "OnDownloadFinish";
	String UNITY_METHOD_LIST_DOWNLOAD_FINISH = "OnListDownloadFinish";
	String MESSAGE_LIST_DOWNLOAD_FINISH = "List Download Finished";

	String EXTRA_FILE_LIST = "rg_file_list";
	String ACTION_NOTIFICATION_CANCEL = "rg_open_notification_cancel";
	String ACTION_NOTIFICATION_OPEN = "rg_open_notification_open";
	int NOTIFICATION_ID_PROGRESS = 1;

	/** A failed list is started again after this many milliseconds. */
	long RESCHEDULE_DELAY = 5 * 60 * 1000;

	/**
	 * Milliseconds, used for both the connect and the read timeout of each slice's connection.
	 */
	int SOCKET_TIMEOUT = 3000;
	/**
	 * Bytes per read; each read is also capped at what is left of the slice.
	 */
	int BUFFER_SIZE = 16 * 1024;
	/** Tries of one slice, the first included. */
	int MAX_TRY_COUNT = 3;
}
