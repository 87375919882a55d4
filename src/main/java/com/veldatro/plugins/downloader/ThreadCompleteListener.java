package com.veldatro.plugins.downloader;

/**
 * This Listener is concern with the thread class for synchronising the download progress
 * 
 */
public interface ThreadCompleteListener {

	/**
	 * Called once a download thread ends, carrying its error and user-cancel state.
	 */
	void onThreadFinish(DownloaderThread thread, boolean isError, boolean isCancelledByUser);
}
