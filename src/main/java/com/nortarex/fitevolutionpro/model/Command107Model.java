/*
 * Describes a command 107 request that names one table by ID and name, with a from-to time range
 * and a description. ToJsonString passes the model to JsonGenerator to build the request text.
 * Unset values are -1 or null. GetDescription, GetTableID and GetTableName log an error when read
 * unset, while the two time getters return -1 without logging.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.util.JsonGenerator;

import org.json.JSONObject;

public class Command107Model extends BaseModel{
	
	private static final int mCommand = 107;

	private static final String TAG = "Command107Model";
	
	private String mDescription;
	
	private int mTableID;
	
	private String mTableName;
	
	/**
	 * A value of -1 in either time bound means it was never set; nothing here compares the two
	 * bounds.
	 */
	private long mFromTime;
	
	private long mToTime;
	
	public Command107Model(){
		super(mCommand);
		mDescription = null;
		mTableID = -1;
		mTableName = null;
		mFromTime = -1;
		mToTime = -1;
	}
	
	/**
	 * Copies all five fields. The strings are shared by reference, since Java strings are
	 * immutable.
	 */
	public Command107Model(Command107Model model){
		super(mCommand);
		mDescription = model.mDescription;
		mTableID = model.mTableID;
		mTableName = model.mTableName;
		mFromTime = model.mFromTime;
		mToTime = model.mToTime;
	}
	
	public void SetDescription(String strDescription){
		mDescription =new String(strDescription);
	}
	
	public void SetTableID(int nTableID){
		mTableID = nTableID;
	}
	
	public void SetTableName(String strTableName){
		mTableName = new String(strTableName);
	}
	
	public void SetFromTime(long i64FromTime){
		mFromTime = i64FromTime;
	}
	
	public void SetToTime(long i64ToTime){
		mToTime = i64ToTime;
	}
	
	public String GetDescription(){
		if(mDescription == null){
			Fitness.loge(TAG,"Description is null");
		}
		
		return mDescription;
	}
	
	public int GetTableID(){
		if(mTableID == -1){
			Fitness.loge(TAG,"TableID is -1");
		}
		
		return mTableID;
	}
	
	public String GetTableName(){
		if(mTableName == null){
			Fitness.loge(TAG,"TableName is null");
		}
		
		return mTableName;
	}
	
	public long GetFromTime(){
		return mFromTime;
	}
	
	public long GetToTime(){
		return mToTime;
	}
	
	/**
	 * Returns the compact text of the JSONObject built by
	 * JsonGenerator.CreateJsonByCommand107Model.
	 */
	public String ToJsonString(){
		JSONObject jsonRequest = JsonGenerator.CreateJsonByCommand107Model(this);
		
		return jsonRequest.toString();
	}
}
