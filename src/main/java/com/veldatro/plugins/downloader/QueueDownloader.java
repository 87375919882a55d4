/*
 * Downloads a list of files one at a time through a new Downloader per file and tracks one
 * progress percentage across the whole list. For each file, startDownload starts the downloader's
 * threads and two polling threads. A 150 ms loop turns the downloaded bytes into progress. A
 * one-second loop posts the progress notification, works out speed and remaining time, and saves
 * thread info. When the downloader reports it is finished, the one-second loop calls
 * onDownloadFinish, which advances currentIndex and calls startDownload again until the list is
 * used up. The loops share state through the volatile progress, speed and stop fields.
 */
package com.veldatro.plugins.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.veldatro.plugins.utilities.DeviceUtility;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

import java.util.List;

public class QueueDownloader implements RGDebugTags,Constants{

	/**
	 * Static, so one setting covers every instance; when false the one-second loop still tracks
	 * speed, time and completion but posts no progress notification.
	 */
	static boolean canShowNotification = false;
	private List<FileMetaData> currentList;
	private int currentIndex = 0;
	/**
	 * A single reused buffer that getRemainingTime rewrites each tick and the notification text
	 * reads on the next tick.
	 */
	private StringBuilder timeRemaining = new StringBuilder("calculating remaining time");
	/**
	 * Bytes of files already finished in this list; they are added to the current file's bytes so
	 * the percentage runs across all files.
	 */
	private int prevDownloadedBytes;
	private int currDownloadedBytes;
	/**
	 * Seconds counted across the list; the remaining-time estimate divides it by the current
	 * progress.
	 */
	private int totalTimeTaken;
	private int totalBytes;
	private Context context;
	FileMetaData currMetaData;
	private volatile float progress;
	private int lastReceivedBytes ;
	private DownloaderService downloaderService;
	private volatile float speedKBPerSec ;
	private int secToSaveMetaData;
	/**
	 * Both polling loops check this flag; StartProgressThread clears it per file, and
	 * onDownloadFinish and cancelProcess set it.
	 */
	private volatile boolean shouldStopThread;
	private NotificationManager notiManager;
	private NotificationCompat.Builder notiBuilder;
	private Downloader downloader;
	
	final static String ICON_NAME_LARGE = "rg_push_large_icon";
	final static String ICON_NAME_SMALL = "rg_push_small_icon";
	
	public QueueDownloader(Context context, DownloaderService downloaderService) {
		this.context  = context;
		this.downloaderService = downloaderService;
		notiManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void startDownload(List<FileMetaData> fileList){
		// Only the first file resets the total and progress; later calls from onDownloadFinish
		// keep them, so the percentage continues rather than restarting per file.
		if(currentIndex <= 0){
			totalBytes = getTotalBytesToDownload(fileList);
			progress  = 0;
		}
		currentList = fileList;
		// An index past the end, including any index into an empty list, takes the else branch as
		// list completion.
		if(currentIndex < currentList.size()){
			// Example: the first file ends at 400 bytes; those 400 move into prevDownloadedBytes,
			// so the second file's progress starts at 400/totalBytes.
			prevDownloadedBytes  += currDownloadedBytes;
			currDownloadedBytes = 0;
			currMetaData = currentList.get(currentIndex);
			downloader = new Downloader(context);
			downloader.InitiateDownload(currMetaData);
			// Adds whatever time the new downloader reports after InitiateDownload, so it counts
			// in the estimate.
			totalTimeTaken  += downloader.totalTimeTaken;
			if(downloaderService != null){
				downloaderService.onListDownloadStart();
			}
			// The downloader is assigned and started before the polling threads begin, because the
			// progress loop captures this instance and stops once the field changes.
			downloader.startDownloaderThreads();
			handleProgress();
		}
		else{
			notiManager.cancel(NOTIFICATION_ID_PROGRESS);
			// A completion notification is shown only when at least one file was started and the
			// app is in the background.
			if(currMetaData != null && DownloadManager.isAppInBackground(context)){
				showDownloadCompleteNotification(currMetaData.priority);
			}
			if(downloaderService != null){
				downloaderService.onListDownloadFinish(false,true,false);
			}
		}
	}

	/**
	 * Called on the one-second loop's thread; on success it starts the next file on that same
	 * thread, which then returns.
	 */
	public void onDownloadFinish(boolean isError,boolean isCancelledByUser) {
		RGPluginsLog.d(TAG_ASSET_BUNDLE, "onDownloadFinish:QueueDownloader, isError: " + isError
				+ ", Is " + "Cancelled By User: " + isCancelledByUser);
		// Stops the 150 ms loop for this file; the next startDownload clears it again before
		// starting new loops.
		shouldStopThread = true;
		if(downloaderService != null){
			downloaderService.onListDownloadFinish(isError,false,isCancelledByUser);
		}
		if(!isError && !Downloader.instance.isCancelledByUser){  // move on to the next file unless the user cancelled
			currentIndex++;
			startDownload(currentList);
		}
	}

	/**
	 * Sums each entry's fileSize; a null or empty list gives 0, which makes getDownloadProgress
	 * report 100.
	 */
	private int getTotalBytesToDownload(List<FileMetaData> list){
		int totalBytes = 0;
		if(list != null && !list.isEmpty()){
			FileMetaData data;
			int size = list.size();

			for(int index = 0; index < size; index++){
				data = list.get(index);
				RGPluginsLog.d(TAG_ASSET_BUNDLE, "FileSize: " + data.fileSize);
				totalBytes += data.fileSize;
			}
		}
		return totalBytes;
	}

	private void handleProgress(){
		StartProgressThread();
	}

	private void StartProgressThread(){
		// Cleared before the threads start so their loops do not exit at once.
		shouldStopThread = false;
		StartProgressUpdateThread();
		Thread notificationThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!shouldStopThread) {
					///Show Notification Here

					if (canShowNotification) {
						// Floored, so 99.7 shows as 99% until the file really reaches 100.
						int per = (int) Math.floor(progress);
						NotificationCompat.Builder builder = getNotificationBuilder();
						builder.setContentInfo("" + per + "%");
						builder.setProgress(100, per, false);
						builder.setContentText(timeRemaining.toString());
						notiManager.notify(NOTIFICATION_ID_PROGRESS, builder.build());
					}
					///end show notification

					if (downloader.isProcessFinished) {
						//handle cancel, error or completion
						if (downloader.isCancelledByUser) {
							RGPluginsLog.d(TAG_ASSET_BUNDLE, "Cancelled By user OR File Not Found" + downloader.destPath);
							notiManager.cancel(NOTIFICATION_ID_PROGRESS);
							// Cancellation passes the downloader's own flags, so onDownloadFinish
							// neither advances nor restarts.
							onDownloadFinish(downloader.isErrorInDownload, downloader.isCancelledByUser);
						} else if (downloader.isErrorInDownload) {
							RGPluginsLog.d(TAG_ASSET_BUNDLE, "Rescheduling service to retry download file: " + downloader.destPath);
							notiManager.cancel(NOTIFICATION_ID_PROGRESS);
							onDownloadFinish(true, false);
						} else {
							RGPluginsLog.d(TAG_ASSET_BUNDLE, "Downlaod Complete : " + downloader.destPath);
							// The progress notification is left up here; the next file's loop
							// reposts it, or list completion cancels it.
							onDownloadFinish(false,false);
						}
						// Returning skips the cancelNotification call below; that call runs only
						// when another thread sets shouldStopThread, as cancelProcess does.
						return;
					}

					try {
						// The snapshot is taken before the one-second sleep, so the difference is
						// bytes per second; for example, 51200 bytes gives 50.0 KB/s.
						lastReceivedBytes = downloader.downloadedBytes;

						Thread.sleep(1000);
						// Each pass counts as exactly one second, even though the pass itself also
						// takes some time.
						totalTimeTaken += 1; // adding new second
						speedKBPerSec = ((float) (downloader.downloadedBytes - lastReceivedBytes)) / 1024;
						if (downloader != null) {
							downloader.totalTimeTaken = totalTimeTaken;
							downloader.speedKBPerSecond = speedKBPerSec;
						}
						if (downloaderService != null) {
							downloaderService.updateSpeed(speedKBPerSec);
						}
						// Only its side effect is used: it rewrites timeRemaining for the next
						// notification.
						getRemainingTime();

						// Post-increment saves when the counter is 0, 2, 4 and so on, which is
						// every other tick; the counter is not reset between files.
						if (secToSaveMetaData++ % 2 == 0) {
							downloader.saveThreadInfoToJson();
						}
					} catch (InterruptedException e) {
						RGPluginsLog.d(TAG_ASSET_BUNDLE, e);
					}
				}
				DownloadManager.cancelNotification(context);
			}
		});
		notificationThread.start();
	}

	
	private void StartProgressUpdateThread(){
		// Captured so that this loop ends once startDownload assigns the next file's Downloader.
		final Downloader fileDownloader = downloader;
		Thread progressUpdateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Stops on its own once progress reaches 100, even while shouldStopThread is still
				// false, and once the next file of the list has a downloader of its own.
				while(progress < 100 && !shouldStopThread && downloader == fileDownloader){
					progress = getDownloadProgress();
					if(downloaderService != null){
						// A second call, so the value sent to the service can be a little newer
						// than the stored progress.
						downloaderService.updateProgress(getDownloadProgress());
					}
					try{

						Thread.sleep(150);
					}catch(InterruptedException ex){}
				}
			}
		});
		progressUpdateThread.start();
	}

	/**
	 * Returns the Estimated Time to remainning download completion. This may vary
	 * from actual reaming time because of network fluctuation.
	 */
	private String getRemainingTime(){
		String remainingTime = "calculating remaining time";
		if(downloader == null) return remainingTime;
		int timeInSeconds = 0;
		if(progress > 0){
			// Seconds per percent times the percent left; for example, 120 s at 40% gives 3 × 60 =
			// 180 s, shown as "3 minutes 0 seconds left".
			float avgTimeNeededToDownlaod = totalTimeTaken / progress;
			timeInSeconds = (int) Math.ceil(avgTimeNeededToDownlaod * (100 - progress));
		}
		if(timeRemaining.length() > 0){
			timeRemaining.delete(0, timeRemaining.length());
		}

		if(timeInSeconds <= 0){
			remainingTime = "calculating remaining time";
			timeRemaining.append(remainingTime);
		}else{
			int min = 0;
			int hr = 0;
			int sec = 0;
			// Example: 3725 s gives 1 hour, 125/60 = 2 minutes and 5 seconds.
			hr = timeInSeconds / 3600 ;
			min = (timeInSeconds % 3600) / 60;
			sec = (timeInSeconds % 3600) % 60;
			if(hr > 0){
				timeRemaining.append(hr).append(" hour ").append(min).append(" minutes ");
			}
			// Below an hour, minutes appear only when non-zero, so 45 s reads "45 seconds left".
			if(hr <=0 && min > 0){
				timeRemaining.append(min).append(" minutes ");
			}
			timeRemaining.append(sec).append(" seconds left");
			remainingTime = timeRemaining.toString();
			if(remainingTime.isEmpty()){
				remainingTime = "calculating remaining time";
			}
		}
		return remainingTime;
	}

	private float getDownloadProgress(){
		float progressPercentage = 100.0f;
		if(downloader == null){
			return 100f;
		}
		currDownloadedBytes = downloader.downloadedBytes;

		// Example: total 1000, previous 400 and current 150 gives 55%; a zero total, or bytes
		// beyond it, reports 100.
		if(totalBytes > 0 && (currDownloadedBytes + prevDownloadedBytes) <= totalBytes){
			progressPercentage = ((float)(currDownloadedBytes + prevDownloadedBytes)/totalBytes) * 100;
		}else{
			progressPercentage = 100.0f;
		}
		return progressPercentage;
	}
	
	
	
	private NotificationCompat.Builder getNotificationBuilder(){
		// A fresh builder is made on each tick, so actions from a previous tick are not carried
		// over.
		notiBuilder = new NotificationCompat.Builder(context);
		notiBuilder
				.setContentTitle(DeviceUtility.getApplicationName(context) + " : Downloading Content")
				.setContentText("calculating remaining time")
				.setLocalOnly(true)
				.setCategory(NotificationCompat.CATEGORY_SYSTEM)
				.setOngoing(true)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentIntent(getPendingIntentForOpen())
				.setTicker(DeviceUtility.getApplicationName(context) + " : Downloading Content")
				.setPriority(Notification.PRIORITY_HIGH);

		addActionsInNotification(notiBuilder);
		return notiBuilder;
	}
	
	private void showDownloadCompleteNotification(int priority){
		// Only priority 1 gets a completion notification; any other value shows nothing.
		if(priority == 1){
			int largeIconId, smallIconId;
			largeIconId = Util.getResIDFromName(context, ICON_NAME_LARGE);
			smallIconId = Util.getResIDFromName(context, ICON_NAME_SMALL);
			// A value of 0 or less means the named resource was not found, so the system
			// download-done icon is used.
			if(largeIconId <= 0){
				largeIconId = android.R.drawable.stat_sys_download_done;
			}
			if(smallIconId <= 0){
				smallIconId = android.R.drawable.stat_sys_download_done;
			}
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setContentTitle(DeviceUtility.getApplicationName(context))
				   .setContentText(DownloadManager.notificationMessage)
				   .setLocalOnly(true)
				   .setCategory(NotificationCompat.CATEGORY_SYSTEM)
				   .setLargeIcon(Util.getBitmapFromImageId(context,largeIconId))
				   .setSmallIcon(smallIconId)
				   .setPriority(Notification.PRIORITY_HIGH)
				   .setDefaults(Notification.DEFAULT_ALL)
				   .setPriority(Notification.PRIORITY_DEFAULT)
				   .setTicker(DownloadManager.notificationMessage)
				   .setContentIntent(getPendingIntentForOpen());
			notiManager.notify(2, builder.build());
		}
	}
	
	private PendingIntent getPendingIntentForCancel(){
		Intent cancelIntent = new Intent(context,NotificationActionReceiver.class);
		cancelIntent.setAction(ACTION_NOTIFICATION_CANCEL);
		// Uses the same request code 0 as the open intent; the two differ by action, so they
		// resolve to separate PendingIntents.
		return PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	private PendingIntent getPendingIntentForOpen(){
		Intent openIntent = new Intent(context,NotificationActionReceiver.class);
		openIntent.setAction(ACTION_NOTIFICATION_OPEN);
		return PendingIntent.getBroadcast(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * add action to show on the notification tray
	 * if it is running in background
	 */
	private void addActionsInNotification(NotificationCompat.Builder builder){
		if(DownloadManager.isAppInBackground){
			builder.addAction(android.R.drawable.ic_media_play, "Open Game", getPendingIntentForOpen());
			builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, "Cancel", getPendingIntentForCancel());
		}
	}
	
	/**
	 * stop the progress thread and remove notfication
	 */
	void cancelProcess(){
		// Both polling loops end on their next check; the one-second loop then reaches
		// cancelNotification. This method itself makes no call to the downloader or to
		// onDownloadFinish.
		notiManager.cancel(NOTIFICATION_ID_PROGRESS);
		shouldStopThread = true;
	}
}
