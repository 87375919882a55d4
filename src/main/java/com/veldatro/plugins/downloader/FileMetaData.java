package com.veldatro.plugins.downloader;

/**
 * One file of the game's download list, read with Gson from the game's JSON, for example
 * {"url":"https://host/a.unity3d","destPath":"/data/.../a.unity3d","md5":"...","fileSize":1024,
 * "shouldDownload":true,"priority":1,"urlInfoFile":"https://host/a.abai","destInfoFile":"/data/.../a.abai",
 * "isVersionChanged":false}.
 */
class FileMetaData {
	/**
	 * Gson fills these fields by name, so renaming one breaks reading the game's JSON.
	 */
	String url;
	String destPath;
	String md5;
	int fileSize;
	boolean shouldDownload;
	int priority;
	String urlInfoFile;
	String destInfoFile;
	boolean isVersionChanged;

	public String getUrl(){
		return url;
	}

	public String getDestPath(){
		return destPath;
	}
}
