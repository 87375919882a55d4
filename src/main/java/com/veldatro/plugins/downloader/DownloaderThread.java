package com.veldatro.plugins.downloader;

import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one inclusive byte range [startByte, endByte] of urlString into filePath at the same
 * offset. startByte moves past each byte written, so a finished slice stands at endByte + 1 and a
 * saved slice resumes where it stopped.
 */
class DownloaderThread extends Thread implements RGDebugTags, Constants {
	int id;
	int startByte;
	int endByte;
	int totalDownlaodedBytes;
	String urlString;
	String filePath;
	/** True from creation until the slice has ended, so a slice not yet started counts as running. */
	volatile boolean isThreadAlive;
	volatile boolean isErrorInDownload;
	volatile boolean shouldStopThread;
	private int tryCount = 0;
	private Downloader downloader;

	/**
	 * The range is inclusive: startByte 0 and endByte 1023 make a slice of 1024 bytes.
	 */
	DownloaderThread(String urlString, String filePath, int startByte, int endByte, int totalDownlaodedBytes, int id, Downloader downloader){
		this.urlString = urlString;
		this.filePath = filePath;
		this.startByte = startByte;
		this.endByte = endByte;
		this.totalDownlaodedBytes = totalDownlaodedBytes;
		this.id = id;
		this.downloader = downloader;
		isThreadAlive = true;
	}

	DownloaderThread(ThreadJsonData data, Downloader downloader){
		this(data.url, data.fileName, data.startByte, data.endByte, data.totalDownloadedBytes, data.threadId, downloader);
	}

	@Override
	public void run(){
		StartDownload();
	}

	/**
	 * With MAX_TRY_COUNT 3, this holds once StartDownload has run three times.
	 */
	boolean isTryCountExceeds(){
		return tryCount >= MAX_TRY_COUNT;
	}

	/**
	 * Downloads what is left of the slice on the calling thread, then tells the Downloader. Alive is
	 * set before the error is cleared, so no other slice sees this one as ended meanwhile.
	 */
	void StartDownload(){
		isThreadAlive = true;
		isErrorInDownload = false;
		// The try is counted before connecting, so a try that cannot even connect still uses one
		// of the three.
		tryCount++;
		boolean isCancelledByUser = false;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		RandomAccessFile file = null;
		try{
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Thread " + id + ", try " + tryCount + ", Range: " + startByte + "-" + endByte);
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			connection.setConnectTimeout(SOCKET_TIMEOUT);
			connection.setReadTimeout(SOCKET_TIMEOUT);
			connection.setRequestProperty("Range", "bytes=" + startByte + "-" + endByte);
			// Only 206 is accepted. A 200 would send the whole file from byte 0, which would then
			// be written at this slice's offset.
			if(connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
				throw new IOException("Range not served, Error Code: " + connection.getResponseCode());
			}
			inputStream = connection.getInputStream();
			Util.createFile(filePath);
			file = new RandomAccessFile(filePath, "rw");
			file.seek(startByte);
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;
			while(!shouldStopThread && startByte <= endByte
					&& (read = inputStream.read(buffer, 0, Math.min(buffer.length, endByte - startByte + 1))) != -1){
				file.write(buffer, 0, read);
				startByte += read;
				totalDownlaodedBytes += read;
				// downloadedBytes is shared by all slices of the file, so it is updated under the
				// Downloader's lock.
				synchronized (downloader){
					downloader.downloadedBytes += read;
				}
			}
			// A stop request leaves the slice short without an error, and its startByte resumes it
			// later. A stream that ends early without a stop is an error.
			if(startByte <= endByte){
				if(shouldStopThread){
					isCancelledByUser = true;
				}else{
					throw new IOException("Stream ended at byte " + startByte + " of " + endByte);
				}
			}
		}catch(Exception e){
			RGPluginsLog.e(TAG_ASSET_BUNDLE, e);
			downloader.exceptionDuringDownload = e;
			isErrorInDownload = true;
		}finally{
			Util.closeStream(inputStream);
			try{
				if(file != null){
					file.close();
				}
			}catch(IOException e){
				RGPluginsLog.e(TAG_ASSET_BUNDLE, e);
			}
			if(connection != null){
				connection.disconnect();
			}
		}
		// Alive is cleared only after the stream, file and connection are closed, just before the
		// Downloader is told.
		isThreadAlive = false;
		downloader.onThreadFinish(this, isErrorInDownload, isCancelledByUser);
	}
}
