/*
 * Carries the result of command 102: a description, a result code and a list of
 * Command102ItemModel entries. Items enter only as copies made by AddItem, so later changes to the
 * caller's object don't reach the list. GetResult and GetDescription log an error when read before
 * being set, but still return the value.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;

import java.util.ArrayList;

public class Command102Model extends BaseModel{

	private static final int mCommand = 102;
	
	private static final String TAG = "Command101Model";
	
	private ArrayList<BaseModel> _Items;
	
	private String mDescription;
	
	private int mResult;
	
	public Command102Model(){
		super(mCommand);
		mDescription = null;
		mResult = -1;
		_Items = null;
		
		_Items = new ArrayList<BaseModel>();
	}
	
	/**
	 * Each item goes through AddItem, so the new model owns separate item objects and shares none
	 * with the source.
	 */
	public Command102Model(Command102Model model){
		super(mCommand);
		mDescription = model.mDescription;
		mResult = model.mResult;
		_Items = new ArrayList<BaseModel>();
		
		for(int i=0;i<model.GetCount();i++){
			this.AddItem(model.GetItem(i));
		}
	}
	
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
	
	
	/**
	 * The argument must be a Command102ItemModel, or the cast throws ClassCastException.
	 */
	public void AddItem(BaseModel clsBaseModel){
		_Items.add(new Command102ItemModel((Command102ItemModel)clsBaseModel));
	}
	
	/**
	 * An index at or past the end returns null, while a negative index reaches ArrayList.get and
	 * throws.
	 */
	public BaseModel GetItem(int nIndex){
		if(nIndex < _Items.size()){
			return _Items.get(nIndex);
		}
		
		return null;
	}
	
	/**
	 * Returns the live list, so items added to it directly skip the copy that AddItem makes.
	 */
	public ArrayList<BaseModel> GetAllItems(){
		return _Items;
	}
	
	public int GetCount(){
		
		if(_Items != null){
			return _Items.size();
		}
		
		return -1;
	}
}
