/*
 * Records one content entry as an ID, a timestamp and an integer media type, set either at
 * construction or through setters. A default-built entry has a null ID, timestamp -1 and media
 * type 10.
 */
package com.nortarex.fitevolutionpro.model;

public class ContentItemModel extends BaseModel{

	private long _Timestamp;

	private String _ContentID;

	private int _MediaType;
	
	public ContentItemModel(){
		_ContentID = null;
		_Timestamp = -1;
		_MediaType = 10;
	}
	
	/**
	 * The source must have a content ID, since new String on a null ID throws
	 * NullPointerException.
	 */
	public ContentItemModel(ContentItemModel clsItemModel){
		_ContentID = new String(clsItemModel._ContentID);
		_Timestamp = clsItemModel._Timestamp;
		_MediaType = clsItemModel._MediaType;
	}
	
	public ContentItemModel(String strContentID,long i64Timestamp, int i32MediaType){
		_ContentID = new String(strContentID);
		_Timestamp = i64Timestamp;
		_MediaType = i32MediaType;
	}
	
	public void SetTimestamp(long i64Timestamp){
		_Timestamp = i64Timestamp;
	}

	public void SetContentID(String strContentID){
		_ContentID = new String(strContentID);
	}
	
	public void SetMediaType(int i32MediaType){
		_MediaType = i32MediaType;
	}
	
	public long GetTimestamp(){
		return _Timestamp;
	}
	
	public String GetContentID(){
		return _ContentID;
	}
	
	public int GetMediaType(){
		return _MediaType;
	}
	
	@Override
	public String toString(){
		// Joins ID, timestamp and media type with commas and no trailing comma, so ("a1", 5, 10)
		// gives "a1,5,10".
		StringBuffer strData = new StringBuffer();
		
		strData.append(_ContentID+",");
		strData.append(_Timestamp+",");
		strData.append(_MediaType);
		
		return strData.toString();
	}
}
