/*
 * Holds the fields of a download result message and turns them into a JSON string with Gson. Gson
 * writes every public field, including status, which the constructor leaves unset; with a default
 * Gson, a null field is left out of the output.
 */
package com.veldatro.plugins.downloader;

import com.google.gson.Gson;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;

/**
 * Creates json string which will be send to unity
 * this json is represented for success and failure 
 */
public class UnityMessageJson implements RGDebugTags {

	public String  srcUrl, destPath, serverResponse,status;
	public int priority;
	public boolean isError;
	
	public UnityMessageJson(String url,String destPath,String serverResponse,int priority,boolean isError){
		this.srcUrl = url;
		this.destPath = destPath;
		this.serverResponse  = serverResponse;
		this.priority = priority;
		this.isError = isError;
	}
	
	public String getJsonString(){
		String json = null;
		try{
			Gson gson = new Gson();
			json = gson.toJson(this);
		}
		catch(Exception ex){
			RGPluginsLog.d(TAG_ASSET_BUNDLE, "Error in creating in UnityMessageJson object");
		}
		// Null when Gson throws, so callers must handle a missing message.
		return json;
	}
	
	@Override
	public String toString() {
		return "UnityMessageJson [serverResponse=" + serverResponse + ", destPath=" + destPath
				+ ", srcUrl=" + srcUrl + ", priority=" + priority + ", isError="
				+ isError + "]";
	}

}
