package com.veldatro.plugins.downloader;

import com.google.gson.Gson;

/**
 * this class is the representation of the Json object that will be written on mobile Device.
 */
class ThreadJsonData {
	int startByte;
	int endByte;
	int totalDownloadedBytes;
	String url;
	int threadId;
	boolean isErrorInDownload;

	/**
	 * Leave for GSON object mapping in Json class.
	 */
    public ThreadJsonData(){
		
	}
	
    /**
     * Gson fills this field by name too, just like the fields above.
     */
    String fileName;
	/**
	 * Thread json data object 
	 */
	ThreadJsonData(int id,int startByte,int endByte, int totalDownloadedBytes, String url, String fileName,boolean isError){
		threadId = id;
		this.startByte = startByte;
		this.endByte = endByte;
		this.totalDownloadedBytes = totalDownloadedBytes;
		this.url = url;
		this.fileName = fileName;
		this.isErrorInDownload = isError;
	}
	/**
	 * Json String to gson object
	 */
	ThreadJsonData(String json){
		// Gson builds a temporary object whose fields are then copied over by the copy
		// constructor.
		this(new Gson().fromJson(json, ThreadJsonData.class));
	}
	/**
	 * Builds the data from a downloader thread
	 */
	ThreadJsonData(DownloaderThread thread) {
	   // Maps the thread's filePath into fileName and its totalDownlaodedBytes into
	   // totalDownloadedBytes.
	   this(thread.id,thread.startByte,thread.endByte,
			thread.totalDownlaodedBytes,thread.urlString,
			thread.filePath,thread.isErrorInDownload);
	}
	/**
	 * Object Cloning method
	 */
	ThreadJsonData(ThreadJsonData objThreadJsonData) {
		this.threadId =  objThreadJsonData.threadId;
		this.startByte =  objThreadJsonData.startByte;
		this.endByte =  objThreadJsonData.endByte;
		this.totalDownloadedBytes =  objThreadJsonData.totalDownloadedBytes;
		this.url =  objThreadJsonData.url;
		this.fileName =  objThreadJsonData.fileName;
		this.isErrorInDownload =  objThreadJsonData.isErrorInDownload; 
	}
	
	
	/**
	 * converts the java oject to the json String , user should take neccessary steps for file writing.
	 * @return Object to Json String.
	 */
	String getJsonData(){
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
	
	
	@Override
	public String toString(){
		return "ThreadJsonData [" +
				"ThreadId=" + threadId + ","+
				"startByte=" + startByte +
				", endByte=" + endByte +
				", url=" + url +
				", fileName=" + fileName +
				", IsErrorInDownload="+ isErrorInDownload +"]";
	}
}
