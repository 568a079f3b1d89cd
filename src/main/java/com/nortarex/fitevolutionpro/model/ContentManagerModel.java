/*
 * Pairs a media name with a long version number, which start as null and 0. Every constructor,
 * setter and getter writes an info line through Fitness.logi showing the value involved, so reads
 * are logged as well as writes.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;

public class ContentManagerModel  extends BaseModel{

	private long _Version;

	private String _MediaName;
	
	private static final String TAG = "ContentManagerModel";
	
	public ContentManagerModel(){
		_MediaName = null;
		_Version = 0;
		
		Fitness.logi(TAG,"ContentManagerModel");
	}
	
	/**
	 * Logs the source's values before copying them. A null media name throws NullPointerException
	 * in the String copy.
	 */
	public ContentManagerModel(ContentManagerModel clsItemModel){
		Fitness.logi(TAG,"ContentManagerModel : "+clsItemModel._MediaName+" : "+clsItemModel._Version);
		_MediaName = new String(clsItemModel._MediaName);
		_Version = clsItemModel._Version;
	}
	
	public void SetVersion(long i64Version){
		Fitness.logi(TAG,"SetVersion : "+i64Version);
		_Version = i64Version;
	}

	public void SetMediaName(String strMediaName){
		Fitness.logi(TAG,"SetMediaName : "+strMediaName);
		_MediaName = new String(strMediaName);
	}
	
	public long GetVersion(){
		
		Fitness.logi(TAG,"GetVersion : "+_Version);
		return _Version;
	}
	
	public String GetMediaName(){
		Fitness.logi(TAG,"GetMediaName : "+_MediaName);
		return _MediaName;
	}
	
	@Override
	public String toString(){
		// Joins name and version with a comma, so name "intro" with version 2 gives "intro,2".
		StringBuffer strData = new StringBuffer();
		
		strData.append(_MediaName+",");
		strData.append(_Version);
		
		return strData.toString();
	}
}
