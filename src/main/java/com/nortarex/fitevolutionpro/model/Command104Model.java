/*
 * Holds the outcome of command 104 as a description and an integer result. Both start unset, as
 * null and -1. Their getters log an error through Fitness.loge when read in that state, but still
 * return the value.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;

public class Command104Model extends BaseModel{
	
	private static final int mCommand = 104;

	private static final String TAG = "Command104Model";
	
	private String mDescription;
	
	private int mResult;
	
	public Command104Model(){
		super(mCommand);
		mDescription = null;
		mResult = -1;
	}
	
	public Command104Model(Command104Model model){
		super(mCommand);
		mDescription = model.mDescription;
		mResult = model.mResult;
	}
	
	/**
	 * A null argument throws NullPointerException from the String copy.
	 */
	public void SetDescription(String strDescription){
		mDescription =new String(strDescription);
	}
	
	public void SetResult(int nResult){
		mResult = nResult;
	}
	
	public String GetDescription(){
		if(mDescription == null){
			Fitness.loge(TAG,"Description is null");
		}
		
		return mDescription;
	}
	
	public int GetResult(){
		if(mResult == -1){
			Fitness.loge(TAG,"mResult is -1");
		}
		
		return mResult;
	}
}
