/*
 * Holds only a description for command 109 and converts the model to JSON text through
 * JsonGenerator.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.util.JsonGenerator;

import org.json.JSONObject;

public class Command109Model extends BaseModel{
	
	private static final int mCommand = 109;

	private static final String TAG = "Command109Model";

	private String mDescription;
	
	public Command109Model(){
		super(mCommand);
		mDescription = null;
	}
	
	public Command109Model(Command109Model model){
		super(mCommand);
		mDescription = model.mDescription;
	}
	
	public void SetDescription(String strDescription){
		mDescription =new String(strDescription);
	}
	
	/**
	 * Returns null without logging when unset, unlike the description getters of commands 103 to
	 * 107.
	 */
	public String GetDescription(){
		return mDescription;
	}
	
	/**
	 * Returns the compact text of the JSONObject built by
	 * JsonGenerator.CreateJsonByCommand109Model.
	 */
	public String ToJsonString(){
		JSONObject jsonRequest = JsonGenerator.CreateJsonByCommand109Model(this);
		
		return jsonRequest.toString();
	}
}
