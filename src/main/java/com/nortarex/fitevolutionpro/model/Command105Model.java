/*
 * Holds only a description for command 105 and turns the object into JSON text through
 * JsonGenerator.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.util.JsonGenerator;

import org.json.JSONObject;

public class Command105Model extends BaseModel{
	
	private static final int mCommand = 105;

	private static final String TAG = "Command105Model";
	
	private String mDescription;
	
	public Command105Model(){
		super(mCommand);
		mDescription = null;
	}
	
	public Command105Model(Command105Model model){
		super(mCommand);
		mDescription = model.mDescription;
	}
	
	public void SetDescription(String strDescription){
		mDescription =new String(strDescription);
	}
	
	/**
	 * Logs an error when the description was never set, then still returns null.
	 */
	public String GetDescription(){
		if(mDescription == null){
			Fitness.loge(TAG,"Description is null");
		}
		
		return mDescription;
	}
	
	/**
	 * Returns the compact text of the JSONObject that JsonGenerator.CreateJsonByCommand105Model
	 * builds from this model.
	 */
	public String ToJsonString(){
		JSONObject jsonRequest = JsonGenerator.CreateJsonByCommand105Model(this);
		
		return jsonRequest.toString();
	}
}
