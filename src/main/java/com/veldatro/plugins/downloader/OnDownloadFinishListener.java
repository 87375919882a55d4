package com.veldatro.plugins.downloader;

/**
 * Told once a file's download has ended: the server's or the plugin's response, whether it failed,
 * and whether the user cancelled it.
 */
interface OnDownloadFinishListener {

	void onDownloadFinish(String serverResponse, boolean isError, boolean isCancelledByUser);
}
