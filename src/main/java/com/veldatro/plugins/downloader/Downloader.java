/*
 * Downloads one file from a URL as several byte-range slices, each run by a DownloaderThread. It
 * saves each slice's progress as JSON under the app data directory so an interrupted download can
 * resume. InitiateDownload checks the file's MD5 against one kept in shared preferences, then does
 * one of three things: reports the file as done, rebuilds the slices from the saved JSON, or asks
 * the server for the length and splits it into new slices. startDownloaderThreads then starts the
 * prepared slices. Slices report back through onThreadFinish, which retries failures, saves the
 * JSON and ends in onDownloadFinish, which sets the status flags and the static serverResponse.
 */
package com.veldatro.plugins.downloader;

import android.content.Context;

import com.google.gson.Gson;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** This is the main class which owns all the downloaderThreads and makes sure the download is completing
 */
class Downloader implements RGDebugTags, Constants, ThreadCompleteListener, OnDownloadFinishListener {

	/**
	 * Static, so it holds the message of the most recent finish from any instance.
	 */
	public static String serverResponse;
	/**
	 * When this holds an IOException whose message contains ENOSPC, the next onThreadFinish stops
	 * the download as "Memory Full" instead of retrying.
	 */
	Exception exceptionDuringDownload;

	Context context;
	/**
	 * Folder under the app's dataDir that holds one JSON state file per downloaded file name.
	 */
	private static final String FOLDER_PLUGIN_DATA = "RGPluginData" + File.separator;
	/**
	 * Milliseconds, used as both the connect and the read timeout for the length probe and the
	 * info file request.
	 */
	private static final int CONNECTION_TIMEOUT 	= 3000;
	private static final int BUFFER_SIZE_ZIP = 1024*1024; //1MB
	private boolean isFileExtracted = false;

	String destPath;
    private String srcUrl;
	private String md5;
	private String pathPluginData;
	/**
	 * downloadedBytes over totalSize gives getDownloadProgress; on resume, downloadedBytes starts
	 * from the sum of the saved slices.
	 */
	public float speedKBPerSecond;
	public int downloadedBytes = 0;
	public int totalSize = 0;

	/**
	 * Grows by the saved timeTaken on each resume and is written back into the JSON.
	 */
	public int totalTimeTaken = 0;
	public long startTime = 0;

	/**
	 * Set by every constructor and cleared by cancelDownload; new slices receive it as their
	 * listener.
	 */
	public static Downloader instance;

	/**
	 * Set together by onDownloadFinish; isProcessFinished becomes true once any outcome, good or
	 * bad, is known.
	 */
	boolean isProcessFinished = false;
	boolean isErrorInDownload = false;
	boolean isCancelledByUser = false;

	/**
	 * Number of slices a new download is split into; it is static, so the value 4 set on mobile
	 * data carries over to later instances.
	 */
	private static int numOfThreads = 5;

	/**
	 * Filled by resumeInterruptedDownload or InitiateNewDownload, started by
	 * startDownloaderThreads, then scanned by the completion checks and saved to JSON.
	 */
	private ArrayList<DownloaderThread> threadList  = new ArrayList<DownloaderThread>();
	/**
	 * Set to false when the user cancels or storage is full; each constructor sets it back to
	 * true.
	 */
	static boolean shouldRescheduleDownload = true;

	public Downloader(Context context){
		this.context = context;
		instance = this;
		shouldRescheduleDownload = true;
	}

	/**
	 * Starts a new download or resumes an interrupted one, based on the saved thread data.
	 *
	 * @param fileMetaData : struct containing metadata(URL, filesize, dest path etc.. of files)
	 */
	public void InitiateDownload(FileMetaData fileMetaData){
		// Without a network the call ends at once with an error and leaves the state files and the
		// MD5 untouched.
		if(Util.isNetworkConnected(context)){
			try {
				if(Util.isMobileDataConnection(context)){
					RGPluginsLog.importantLog(TAG_ASSET_BUNDLE, "Device Have Mobile data Connection");
					numOfThreads = 4;
				}

				destPath = fileMetaData.getDestPath();
				srcUrl = fileMetaData.getUrl();

				pathPluginData = context.getApplicationInfo().dataDir + File.separator + FOLDER_PLUGIN_DATA;

				// Clearing these lets a reused instance start without reporting the previous
				// outcome.
				isErrorInDownload = false;
				isProcessFinished = false;

				boolean isDownloadResumed = false;
				downloadedBytes = 0;
				totalSize = 0;
				md5 = fileMetaData.md5;
				// A different MD5 means the saved slice JSON describes an older file, so it is
				// deleted and never resumed.
				if(isMD5Changed(context, fileMetaData)){
					boolean val = Util.deleteFile(getFilePath(pathPluginData, Util.getFileName(destPath)));
					RGPluginsLog.d(TAG_ASSET_BUNDLE, "File Deleted: "+val +", destPath: " + destPath);
				}


				// A null or empty result means there is no saved state to resume.
				String savedThreadJsonData = Util.readFile(getFilePath(pathPluginData, Util.getFileName(destPath)));

				RGPluginsLog.d(TAG_ASSET_BUNDLE, "Is File Exist: " + Util.isFileExists(destPath));
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "savedThreadJsonData " + (savedThreadJsonData == null ? "Null" : "Not Null"));
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "savedThreadJsonData Is Empty: " + (savedThreadJsonData == null ? "true" : savedThreadJsonData.isEmpty()));
				// Shortcut with no network use: the full size counts as downloaded, so with
				// fileSize 2000 progress reads 2000/2000 = 100 before success is reported.
				if(!fileMetaData.shouldDownload && !isMD5Changed(context, fileMetaData)) {
					RGPluginsLog.d(TAG_ASSET_BUNDLE, "shouldDownload is false, So file already downloaded");
					downloadedBytes += fileMetaData.fileSize;
					totalSize = fileMetaData.fileSize;
					downloadCompleteSuccessfully();
				} else {
					// Storing the MD5 now makes a later call with the same MD5 see no change, so
					// saved slices stay eligible for resume.
					saveMD5(context, fileMetaData.destPath, fileMetaData.md5);

					//ThreadList is cleared in resume download function
					if (savedThreadJsonData != null && !savedThreadJsonData.isEmpty()) {
						RGPluginsLog.d(TAG_ASSET_BUNDLE, "Called DownloadResume");
						// True whenever the JSON parsed and matched the URL, even if every slice
						// had already finished.
						isDownloadResumed = resumeInterruptedDownload(savedThreadJsonData);
					}

					RGPluginsLog.d(TAG_ASSET_BUNDLE, "isDownloadResumed: " + isDownloadResumed);
					if (!isDownloadResumed) {
						// A fresh start removes any partial file so old bytes cannot mix with the
						// new slices.
						Util.deleteFile(destPath);
						InitiateNewDownload();
					}

					// Runs on the calling thread after the slice list is ready; its failures never
					// change the main download's outcome.
					downloadABAIFile(fileMetaData);
				}
			} catch (Exception e) {
				RGPluginsLog.e(TAG_ASSET_BUNDLE,e);
				onDownloadFinish("Exception in Plugin, " + e.getMessage(), true, false);
			}
		}else {
			RGPluginsLog.e(TAG_ASSET_BUNDLE, "No Internet Connection");
			onDownloadFinish("No Internet Connection", true, false);
		}
	}

	/**
	 * Connects only to read the status and content length, then disconnects; it builds the slice
	 * threads but does not start them.
	 */
	private void InitiateNewDownload(){
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		downloadedBytes = 0;
		if(Util.isNetworkConnected(context)) {
			try {
				URL mUrl = new URL(srcUrl);
				connection = (HttpURLConnection) mUrl.openConnection();
				connection.setConnectTimeout(CONNECTION_TIMEOUT);
				connection.setReadTimeout(CONNECTION_TIMEOUT);
				connection.connect();
				// Integer division by 100 accepts any status from 200 to 299.
				if (connection.getResponseCode() / 100 != 2) {
					RGPluginsLog.e(TAG_ASSET_BUNDLE, "Error in Network Connection, Error Code: " + connection.getResponseCode());
					onDownloadFinish("Error in Server ConnectionError Code: " + connection.getResponseCode(), true, false);
					return;
				}

				int length = connection.getContentLength();
				totalSize = length;
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "Total Length: "+length);
				// getContentLength returns -1 when the length is unknown, and such a length cannot
				// be split into ranges.
				if (length <= 0) {
					RGPluginsLog.e(TAG_ASSET_BUNDLE, "Error in Network Connection, Invalid Length");
					onDownloadFinish("Error in Server ConnectionError Code Invalid Length", true, false);
					return;
				}

				startTime = System.currentTimeMillis();

				int[] byteRange = divideFileLength(length);
				for (int val : byteRange) {
					RGPluginsLog.d(TAG_ASSET_BUNDLE, "val: " + val);
				}

				// Neighbouring boundaries give inclusive ranges: for length 1003 and 5 slices, the
				// boundaries 0,200,400,600,800,1003 give 0-199, 200-399, 400-599, 600-799 and
				// 800-1002, with ids 1 to 5.
				for(int i = 0 ; i < byteRange.length-1 ; i++){
					int startByte = byteRange[i];
					int endByte = byteRange[i+1]-1;

					RGPluginsLog.d(TAG_ASSET_BUNDLE, "Start Byte:" + startByte+", EndByte: "+endByte);
					// Skips empty ranges: for length 3 and 5 slices the divider is 0, so the first
					// four ranges end at -1 and only slice 5 (bytes 0-2) is created.
					if(endByte > 0) {
						DownloaderThread thread = new DownloaderThread(srcUrl, destPath, startByte, endByte, 0, i + 1, instance);
						threadList.add(thread);
					}
				}
			} catch (final Exception e) {
				RGPluginsLog.e(TAG_ASSET_BUNDLE,e);
				onDownloadFinish("Exception in Plugin, " + e.getMessage(), true, false);
			}finally {
				Util.closeStream(inputStream);
				Util.closeStream(fos);
				if (connection != null) {
					connection.disconnect();
				}
			}
		}else{
			RGPluginsLog.e(TAG_ASSET_BUNDLE,"Internet is not Connected");
			onDownloadFinish("No Internet Connection",true,false);
		}
	}

	//Downloads the ABAI info file if URL and destination are given and the file is missing or the version changed.
	private void downloadABAIFile(FileMetaData fileMetaData) {
		if(fileMetaData.destInfoFile != null && !fileMetaData.destInfoFile.isEmpty()) {
			if( fileMetaData.urlInfoFile != null && !fileMetaData.urlInfoFile.isEmpty()) {
				InputStream is = null;
		        ReadableByteChannel rbc = null;
		        RandomAccessFile ras = null;
				try{
					RGPluginsLog.d(TAG_ASSET_BUNDLE, "Downloading ABAI file, "+fileMetaData.destInfoFile);
					RGPluginsLog.d(TAG_ASSET_BUNDLE, "isVersionChanged: "+fileMetaData.isVersionChanged);
					RGPluginsLog.d(TAG_ASSET_BUNDLE, "isFileExist: "+Util.isFileExists(fileMetaData.destInfoFile));
					// The info file is fetched again only when the version changed or the file is
					// absent.
					if(fileMetaData.isVersionChanged || !Util.isFileExists(fileMetaData.destInfoFile)){
						URL url = new URL(fileMetaData.urlInfoFile);

						HttpURLConnection connection = (HttpURLConnection)url.openConnection();
						connection.setConnectTimeout(CONNECTION_TIMEOUT);
						connection.setReadTimeout(CONNECTION_TIMEOUT);
						connection.connect();
						// On a non-2xx status the existing info file, if any, is left as it was.
						if (connection.getResponseCode() / 100 != 2) {
							RGPluginsLog.e(TAG_ASSET_BUNDLE, "ABAI File: Error in Network Connection, Error Code: " + connection.getResponseCode());
							connection.disconnect();
							return;
						}

			            is = connection.getInputStream();
			            rbc = Channels.newChannel(is);

			            Util.createFile(fileMetaData.destInfoFile);
			            ras = new RandomAccessFile(fileMetaData.destInfoFile,"rw");
			            // Truncating first keeps a shorter new file from ending in leftover bytes
			            // of the old one.
			            ras.setLength(0);
						FileChannel outChannel = ras.getChannel();
			            RGPluginsLog.d(TAG_ASSET_BUNDLE, "ABAI File: "+fileMetaData.urlInfoFile +", Content length: "+connection.getContentLength());
						ByteBuffer buffer = ByteBuffer.allocateDirect(128*1024);
						// read returns -1 at end of stream; each chunk is flipped for writing and
						// then cleared for the next read.
						while (rbc.read(buffer) >= 0) {
						    buffer.flip();
						    outChannel.write(buffer);
						    buffer.clear();
						}
			        }
				}catch(Exception e){
					// The failure is only logged here; the main download's flags are not touched.
					RGPluginsLog.d(TAG_ASSET_BUNDLE, "Error in Downloading ABAI file: "+fileMetaData.destInfoFile);
					// A failed fetch leaves no info file, not even a part, so the next start fetches it again.
					Util.deleteFile(fileMetaData.destInfoFile);
					if (RGPluginsLog.isDebug) {
						e.printStackTrace();
					}
				}finally {
					Util.closeStream(is);
					Util.closeStream(ras);
				}
			} else {
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "ABAI file, URL is Null or Empty");
			}
		}  else {
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "ABAI file, Dest is Null or Empty");
		}
	}

	/**
	 * Rebuilds threadList from the saved JSON. It returns false when the text does not parse,
	 * holds no slices, or a slice's URL differs from srcUrl; in that last case it also deletes the
	 * state file. Otherwise it returns true and leaves unfinished slices ready to start.
	 */
	private boolean resumeInterruptedDownload(String savedThreadJsonData) {
		try{			
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Resuming Interrupted Downloading");

			if(savedThreadJsonData != null && !savedThreadJsonData.isEmpty()) {

				JsonData savedJsonData = new Gson().fromJson(savedThreadJsonData, JsonData.class);
				 if(savedJsonData == null){
					 RGPluginsLog.d(TAG_ASSET_BUNDLE, "Saved Json data is null");
					 return false;
				 }

				 List<ThreadJsonData> savedThreadJsonDataList = savedJsonData.threadDataList;
				 if(savedThreadJsonDataList == null || savedThreadJsonDataList.isEmpty()){
					 RGPluginsLog.d(TAG_ASSET_BUNDLE, "Thread Data is Empty");
					 return false;
				 }
				
				 // Clearing first means the rebuilt list holds only slices from this JSON.
				 threadList.clear();
				 for(ThreadJsonData data : savedThreadJsonDataList){
				 	if(!data.url.equals(srcUrl)){
						Util.deleteFile(getFilePath(pathPluginData, Util.getFileName(destPath)));
						RGPluginsLog.d(TAG_ASSET_BUNDLE, "Thread Data is Empty");
						return false;
					}

					// Completed slices count too, so progress restarts where it stopped; saved
					// counts of 400 and 150 give 550 downloaded bytes.
					downloadedBytes += data.totalDownloadedBytes;
					 // A slice whose startByte has moved past endByte with no error counts as
					 // complete, so it gets no thread.
					 if(!data.isErrorInDownload && data.startByte > data.endByte){
						//No need to Init Thread. It is already download Successfully.
					}else{
						DownloaderThread obj = new DownloaderThread(data, this);
						threadList.add(obj);
					 }
				 }

				// totalSize was zeroed in InitiateDownload, so this sets it to the saved file
				// length.
				totalSize += savedJsonData.fileLength;
				totalTimeTaken += savedJsonData.timeTaken;

				int size = threadList.size();

				// Every slice was already complete, so success is reported now and no new download
				// is started.
				if(size <=0){
					RGPluginsLog.d(TAG_ASSET_BUNDLE, "No Thread To Resume, Download was Successfull");
					downloadCompleteSuccessfully();
				}

				return true;
			}else{
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "Thread Data Empty");
			}
		}catch (Exception e){
			RGPluginsLog.e(TAG_ASSET_BUNDLE,e);
		}
		return false;
	}

	@Override
	public void onDownloadFinish(String serverResponse, boolean isError, boolean isCancelledByUser) {
		if(!isError && !isCancelledByUser){
			saveMD5(context, destPath, md5);
		}

		RGPluginsLog.d(TAG_ASSET_BUNDLE, "Downloader->>onDownloadFinish, IsError"+isError + ", IsCancelledByUser: "+isCancelledByUser);

		isErrorInDownload = isError;
		isProcessFinished = true;
		this.isCancelledByUser = isCancelledByUser;
		Downloader.serverResponse = serverResponse;
	}

	//Notify the thread finish status
	@Override
	public void onThreadFinish( DownloaderThread thread, boolean isErrorInDownload, boolean isCancelledByUser) {
		// Checks run in a fixed order: full storage, cancellation, a failed slice (retry or give
		// up), everything finished without error, everything finished with some slices out of
		// tries, and finally still running.
		RGPluginsLog.d(TAG_ASSET_BUNDLE, "Downloader->>onThreadFinish, IsError"+isErrorInDownload);

		if(exceptionDuringDownload != null && exceptionDuringDownload instanceof IOException){
			String exceptionMsg = exceptionDuringDownload.getMessage();
			if(exceptionMsg != null && exceptionMsg.contains("ENOSPC")){
				shouldRescheduleDownload = false;
				saveThreadInfoToJson();
				onDownloadFinish("Memory Full", true, isCancelledByUser);
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "Low Memory Exception");
				return;
			}
		}

		if(isCancelledByUser){
			shouldRescheduleDownload = false;
			saveThreadInfoToJson();
			onDownloadFinish("Cancelled by User", true, isCancelledByUser);
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Download Cancelled By User");
		}else{
			if(isErrorInDownload) {

				// The same thread object is restarted while it still has tries left.
				if(!thread.isTryCountExceeds()){
					thread.StartDownload();
				}
				else{
					RGPluginsLog.d(TAG_ASSET_BUNDLE,"Max try Count acheived by Thread:" + thread.id);

					// With this slice out of tries, failure is reported only once no slice is
					// alive or still able to retry.
					if(isAllThreadFinished()){
						saveThreadInfoToJson();
						onDownloadFinish("No Internet Connection", true, false);
					}
				}

				RGPluginsLog.d(TAG_ASSET_BUNDLE, "OnThreadFinishCalled->>Progress: " + getDownloadProgress());
			}
			else if(isAllThreadFinishedWithoutError()) {

				downloadCompleteSuccessfully();
				// The JSON is saved on success as well, so isFileDownloaded can later see every
				// slice complete.
				saveThreadInfoToJson();

				RGPluginsLog.importantLog(TAG_ASSET_BUNDLE,
						"Time taken in file Download: "
								+ ((float)(System.currentTimeMillis() - startTime) / 1000)
								+ " seconds");
			}
			// The last slice to end has no error, but another one used up its tries meanwhile.
			else if(isAllThreadFinished()) {
				saveThreadInfoToJson();
				onDownloadFinish("No Internet Connection", true, false);
			}
			else {
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "OnThreadFinishCalled->>Progress: " + getDownloadProgress());
			}
		}
	}

	void onDownloadProcessFinish(){
	}

	
	private void downloadCompleteSuccessfully(){
		onDownloadFinish("Files Download Successfully", false, false);
	}

	/**
	 * True when no slice is running or in error; an empty list also gives true.
	 */
	private boolean isAllThreadFinishedWithoutError(){
		int size = threadList.size();
		for (int i = 0; i < size; i++){
			DownloaderThread obj = threadList.get(i);
			if(obj.isThreadAlive || obj.isErrorInDownload){
				return false;
			}
		}
		return true;
	}

	/**
	 * Unlike the error-free check, this counts a failed slice that has used up its tries as
	 * finished.
	 */
	private boolean isAllThreadFinished(){
		int size = threadList.size();
		for (int i = 0; i < size; i++){
			DownloaderThread obj = threadList.get(i);
			if(obj.isThreadAlive || (!obj.isTryCountExceeds() && obj.isErrorInDownload)){
				return false;
			}
		}
		return true;
	}

	/**
	 * Snapshots each non-null thread into a ThreadJsonData and writes the whole list through
	 * saveThreadInfo.
	 */
	boolean saveThreadInfoToJson(){

		if(threadList == null){
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "ThreadList is Empty, Can not save thread Data");
			return true;
		}

		List<ThreadJsonData> threadDataList = new ArrayList<>();

		int size = threadList.size();
		for (int i = 0; i < size; i++){
			DownloaderThread obj = threadList.get(i);
			if(obj != null) {
				ThreadJsonData data = new ThreadJsonData(obj);
				threadDataList.add(data);
			}
		}

		return saveThreadInfo(threadDataList);
	}

	private boolean saveThreadInfo(List<ThreadJsonData> threadDataList){
		// Stores the total size, destination, accumulated time and the current time with the slice
		// list.
		JsonData jsonData = new JsonData(totalSize, destPath, totalTimeTaken, Calendar.getInstance().getTimeInMillis());
		jsonData.threadDataList = threadDataList;
		Gson gson= new Gson();
		String data = gson.toJson(jsonData);
		return Util.writeFile(getFilePath(pathPluginData,Util.getFileName(destPath)),data);
	}

	/**
	 * Extraction runs at most once per Downloader instance. After it succeeds, later calls skip
	 * it; the result tells whether the file has been extracted.
	 */
	public boolean extractZipFile(String inputFile,String destPath){
		if(!isFileExtracted){
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Extracting Zip File");
			isFileExtracted = Util.extractZipFile(inputFile,destPath,BUFFER_SIZE_ZIP);
		}else {
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Zip FIle Already Extracted");
		}
		return isFileExtracted;
	}

	/**
	 * Returns numOfThreads + 1 boundaries from 0 to fullLength, with integer division putting the
	 * remainder in the last slice: 1003 over 5 slices gives a step of 200 and a last slice of 203
	 * bytes.
	 */
	private int[] divideFileLength(int fullLength){
		int lengthDivider = fullLength / numOfThreads;
		ArrayList<Integer> boundaries = new ArrayList<Integer>();
		int boundary = 0;
		for(int i =0; i < numOfThreads;i++){
			boundaries.add(boundary);
			boundary += lengthDivider;
		}
		boundaries.add(fullLength);
		
		int[] byteRange = new int[boundaries.size()];
		for (int i = 0; i < byteRange.length; i++) {
			byteRange[i] = boundaries.get(i);
		}
		return byteRange;
	}

	private static String getFilePath(String path, String fileName){
		return path + File.separator + fileName + File.separator;
	}
	
	/**
	 * Starts every slice prepared by InitiateDownload and resets startTime for the timing log.
	 */
	public boolean startDownloaderThreads(){
		if(threadList == null){
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Thread List is null, not starting download");
			return false;
		}
		int size = threadList.size();
		startTime = System.currentTimeMillis();
		RGPluginsLog.d(TAG_ASSET_BUNDLE, "Starting Thread to download data, List Size: " + threadList.size());
		for (int i = 0; i < size; i++){
			threadList.get(i).start();
		}
		return true;
	}

	public void stopAllDownloaderThreads(){
		try{
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Stopping all working threads");
			for(DownloaderThread thread : threadList){
				// Only sets the stop flag on each slice; it does not wait for any of them to end.
				thread.shouldStopThread = true;
			}
		}catch(Exception e){
			RGPluginsLog.e(TAG_ASSET_BUNDLE,e);
		}
	}

	public float getDownloadProgress(){
		// Percentage from 0 to 100, or 0 while the total size is unknown; 250 of 1000 bytes gives
		// 25.
		return totalSize > 0 ? ((float)downloadedBytes/totalSize)*100 : 0;
	}

	public void cancelDownload(Context context){
	    // Acts on the static instance rather than this object; clearing it means a second call
	    // only logs.
	    if(instance != null) {
            instance.stopAllDownloaderThreads();
	        instance = null;
        }else {
            RGPluginsLog.d(TAG_ASSET_BUNDLE, "Cancel Button: Service is not running");
        }
	}

    private static void saveMD5(Context context, String destPath, String md5){
        // The MD5 is stored in the "rg_downloader_plugin" preferences, keyed by destination path.
        Util.putStringInPrefrences(context, "rg_downloader_plugin", destPath, md5);
        RGPluginsLog.d(TAG_ASSET_BUNDLE, "Saving MD5: "+ md5 +", DestPath: "+ destPath);
    }

    static String getSavedMD5(Context context, String destPath){
        // Returns an empty string when no MD5 has been stored for this path.
        return Util.getStringFromPrefrences(context, "rg_downloader_plugin", destPath, "");
    }

    static boolean isMD5Changed(Context context, FileMetaData fileMetaData) {
	    // Exact, case-sensitive comparison, while isFileDownloaded ignores case.
	    return !fileMetaData.md5.equals(getSavedMD5(context, fileMetaData.destPath));
    }

    /**
     * True only when the stored MD5 matches ignoring case and the saved JSON lists at least one
     * slice, with every slice complete and error-free; on an MD5 mismatch the destination file is
     * also deleted.
     */
    public static boolean isFileDownloaded(Context context, String md5 , String destPath){
	    try {
            String savedMD5 = getSavedMD5(context, destPath);
            if (!savedMD5.equalsIgnoreCase(md5)) {
                Util.deleteFile(destPath);
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "File Not Downloaded");
                return false;
            }


            String pathPluginData = context.getApplicationInfo().dataDir + File.separator + FOLDER_PLUGIN_DATA;
            String savedThreadJsonData = Util.readFile(getFilePath(pathPluginData, Util.getFileName(destPath)));

		    RGPluginsLog.d(TAG_ASSET_BUNDLE,savedThreadJsonData);

		    if (savedThreadJsonData != null && !savedThreadJsonData.isEmpty()) {
                JsonData savedJsonData = new Gson().fromJson(savedThreadJsonData, JsonData.class);
                if (savedJsonData != null) {
                    List<ThreadJsonData> savedThreadJsonDataList = savedJsonData.threadDataList;
                    if (savedThreadJsonDataList != null && !savedThreadJsonDataList.isEmpty()) {
                        boolean isDownloaded = true;
                        for (ThreadJsonData data : savedThreadJsonDataList) {
                            // Like resume, a slice is complete once startByte has moved past
                            // endByte.
                            if (data.isErrorInDownload || data.startByte <= data.endByte) {
								RGPluginsLog.d(TAG_ASSET_BUNDLE, "File Not Downloaded");
                                isDownloaded = false;
                                break;
                            }
                        }

                        if (isDownloaded) {
							RGPluginsLog.d(TAG_ASSET_BUNDLE, "File Downloaded");
                            return true;
                        }
                    }
                }
            }

        }catch(Exception e){
        	e.printStackTrace();
            RGPluginsLog.e(TAG_ASSET_BUNDLE,e);
        }
        RGPluginsLog.d(TAG_ASSET_BUNDLE, "File not Downloaded Successfully");
        return false;
    }
}
