/*
 * Value object for one downloadable content item as the server describes it: content id, file
 * name, source URL, timestamp and media type. Every String given to the value constructor, the
 * copy constructor or a setter passes through new String(...), which throws NullPointerException
 * on null, so callers must supply non-null strings.
 */
package com.nortarex.fitevolutionpro.http;

import com.nortarex.fitevolutionpro.Fitness;

public class ContentDetailModelFromServer {

	private static final String TAG = "ContentDetailModelFromServer";

	private String mContentID = null;
	private String mFileName = null;
	private String mURL = null;
	/**
	 * Stays -1 until set; the field and its getter give no other sign that a value is missing.
	 */
	private long mTimestamp = -1;
	/**
	 * ContentDownloadManager reads this code as 1 image, 2 video, 3 sound and 4 workout, and only
	 * logs any other value as an error.
	 */
	private int mMediaType = -1;
	
	public ContentDetailModelFromServer(){
		Fitness.logi(TAG, "ContentDetailModelFromServer1");
	}
	
	public ContentDetailModelFromServer(String contentID, String fileName, String URL, long timestamp, int mediaType){
		Fitness.logi(TAG, "ContentDetailModelFromServer2");
		mContentID = new String(contentID);
		mFileName = new String(fileName);
		mURL = new String(URL);
		mTimestamp = timestamp;
		mMediaType = mediaType;
	}
	
	public ContentDetailModelFromServer(ContentDetailModelFromServer item){
		Fitness.logi(TAG, "ContentDetailModelFromServer3");
		mContentID = new String(item.mContentID);
		mFileName = new String(item.mFileName);
		mURL = new String(item.mURL);
		mTimestamp = item.mTimestamp;
		mMediaType = item.mMediaType;
	}
	
	public void SetContentID(String contentID){
		mContentID = new String(contentID);
	}
	
	public void SetFileName(String fileName){
		mFileName = new String(fileName);
	}
	
	public void SetURL(String url){
		mURL = new String(url);
	}
	
	public void SetTimestamp(long timestamp){
		mTimestamp = timestamp;
	}
	
	public void SetMediaType(int mediaType){
		mMediaType = mediaType;
	}
	
	public String GetContentID(){
		return mContentID;
	}
	
	public String GetFileName(){
		return mFileName;
	}
	
	public String GetURL(){
		return mURL;
	}
	
	public long GetTimestamp(){
		return mTimestamp;
	}
	
	public int GetMediaType(){
		return mMediaType;
	}

}
