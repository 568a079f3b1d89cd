/*
 * Holds command 106's description and an integer flag named mCanBeUpdate, both unset at first as
 * null and -1.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;

public class Command106Model extends BaseModel{
	
	private static final int mCommand = 106;

	private static final String TAG = "Command106Model";
	
	private String mDescription;
	
	private int mCanBeUpdate;
	
	public Command106Model(){
		super(mCommand);
		mDescription = null;
		mCanBeUpdate = -1;
	}
	
	public Command106Model(Command106Model model){
		super(mCommand);
		mDescription = model.mDescription;
		mCanBeUpdate = model.mCanBeUpdate;
	}
	
	/**
	 * A null argument throws NullPointerException from the String copy.
	 */
	public void SetDescription(String strDescription){
		mDescription =new String(strDescription);
	}
	
	public void SetCanBeUpdate(int nCanBeUpdate){
		mCanBeUpdate = nCanBeUpdate;
	}
	
	public String GetDescription(){
		if(mDescription == null){
			Fitness.loge(TAG,"Description is null");
		}
		
		return mDescription;
	}
	
	/**
	 * Unlike GetDescription, this getter logs nothing, so callers must check for -1 themselves.
	 */
	public int GetCanBeUpdate(){
		return mCanBeUpdate;
	}
}
