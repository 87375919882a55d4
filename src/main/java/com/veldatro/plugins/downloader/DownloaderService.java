package com.veldatro.plugins.downloader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.UnityController;

import java.util.List;

/**
 * Downloads the game's list of files (the JSON in the extra rg_file_list) with QueueDownloader on a
 * worker thread, and sends each file's result and the list's end to Unity. A failed list is
 * scheduled again while Downloader.shouldRescheduleDownload holds.
 */
public class DownloaderService extends Service implements RGDebugTags, Constants {

	private QueueDownloader queueDownloader;
	private String fileListJson;

	/**
	 * Each start replaces the list and the QueueDownloader. START_NOT_STICKY means a killed
	 * service is not restarted, so a retry comes only from scheduleDownload's alarm.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		fileListJson = intent.getStringExtra(EXTRA_FILE_LIST);
		RGPluginsLog.d(TAG_ASSET_BUNDLE, "DownloaderService started, List: " + fileListJson);
		// The TypeToken keeps the List<FileMetaData> element type that erasure would lose, so Gson
		// builds FileMetaData objects.
		final List<FileMetaData> fileList = new Gson().fromJson(fileListJson, new TypeToken<List<FileMetaData>>(){}.getType());
		queueDownloader = new QueueDownloader(this, this);
		// onStartCommand runs on the main thread, so the list is downloaded on a thread of its
		// own.
		new Thread(new Runnable() {
			@Override
			public void run() {
				queueDownloader.startDownload(fileList);
			}
		}).start();
		return START_NOT_STICKY;
	}

	void onListDownloadStart(){
		RGPluginsLog.d(TAG_ASSET_BUNDLE, "Downloading: " + queueDownloader.currMetaData.getDestPath());
		DownloadManager.downloadSpeed = 0;
	}

	void updateProgress(float progress){
		DownloadManager.downloadProgress = progress;
	}

	void updateSpeed(float speedKBPerSec){
		DownloadManager.downloadSpeed = speedKBPerSec;
	}

	/**
	 * Called after each file, and once more with isListDownloaded at the end of the list. A failed
	 * or cancelled file ends the list.
	 */
	void onListDownloadFinish(boolean isError, boolean isListDownloaded, boolean isCancelledByUser){
		if(isListDownloaded){
			UnityController.sendMessageToUnity(UNITY_GAME_OBJECT, UNITY_METHOD_LIST_DOWNLOAD_FINISH, MESSAGE_LIST_DOWNLOAD_FINISH);
			stopSelf();
			return;
		}
		FileMetaData data = queueDownloader.currMetaData;
		// A cancel by the user is never rescheduled. Unity still gets the file's result after the
		// alarm is set.
		if(isError && !isCancelledByUser && Downloader.shouldRescheduleDownload){
			scheduleDownload();
		}
		UnityMessageJson message = new UnityMessageJson(data.getUrl(), data.getDestPath(), Downloader.serverResponse, data.priority, isError);
		UnityController.sendMessageToUnity(UNITY_GAME_OBJECT, UNITY_METHOD_DOWNLOAD_FINISH, message.getJsonString());
		if(isError){
			stopSelf();
		}
	}

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later reschedule
	 * replaces the earlier alarm and its list.
	 */
	private void scheduleDownload(){
		RGPluginsLog.d(TAG_ASSET_BUNDLE, "Rescheduling the list in " + RESCHEDULE_DELAY + " ms");
		Intent intent = new Intent(this, DownloaderService.class);
		intent.putExtra(EXTRA_FILE_LIST, fileListJson);
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at wall-clock now plus 300000 ms, five minutes.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RESCHEDULE_DELAY, pendingIntent);
	}

	@Override
	public void onDestroy(){
		// queueDownloader is null when the service is destroyed before any start command.
		if(queueDownloader != null){
			queueDownloader.cancelProcess();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
}
