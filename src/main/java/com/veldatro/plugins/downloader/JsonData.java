package com.veldatro.plugins.downloader;

import java.util.List;

/**
 * The saved state of one file's download, written as JSON by Downloader: the file's length, its
 * destination, the seconds spent so far, when it was saved, and the state of each slice.
 */
class JsonData {
	int fileLength;
	String destPath;
	int timeTaken;
	long savedTime;
	List<ThreadJsonData> threadDataList;

	/**
	 * threadDataList is not set here and stays null until it is assigned.
	 */
	JsonData(int fileLength, String destPath, int timeTaken, long savedTime){
		this.fileLength = fileLength;
		this.destPath = destPath;
		this.timeTaken = timeTaken;
		this.savedTime = savedTime;
	}
}
