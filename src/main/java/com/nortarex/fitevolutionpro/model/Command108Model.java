/*
 * Holds one block of rows from a named table for command 108. It stores the table ID and name, the
 * block index and count, a description and a list of row models. The table name decides both the
 * table ID and the row class that AddItem copies each incoming row into.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;

import java.util.ArrayList;

public class Command108Model extends BaseModel{

	private static final int mCommand = 108;
	
	private static final String TAG = "Command108Model";

	private static final String USER_PROFILE_TABLE = "user_profile";
	private static final String EXERCISE_TABLE = "exercise";
	private static final String WORKOUT_TABLE = "workout";
	private static final String EXERCISE_DETAIL_TABLE = "exercise_detail";
	private static final String LEVEL_SCORE_TABLE = "level_score";
	
	private String mDescription;
	
	private int mTableID;
	
	private String mTableName;
	
	private int mBlockIndex;
	
	private int mBlockCount;
	
	private ArrayList<BaseModel> mItems;
	
	/**
	 * mTableName and mItems must be assigned before the loop, because AddItem picks each row's
	 * copy constructor from the name. The description is not copied and starts as null.
	 */
	public Command108Model(Command108Model model){
		super(mCommand);
		mDescription = null;
		mTableID = model.mTableID;
		mTableName = model.mTableName;
		mBlockIndex = model.mBlockIndex;
		mBlockCount = model.mBlockCount;
		mItems = new ArrayList<BaseModel>();
		
		for(int i=0;i<model.GetCount();i++){
			this.AddItem(model.GetItem(i));
		}
	}
	
	/**
	 * Maps the name to an ID: "exercise_detail" gives 1, "exercise" 2, "workout" 3 and
	 * "level_score" 4. "user_profile" and any other name fall to the default case, get logged and
	 * leave the ID at -1. A null name throws NullPointerException at the String copy.
	 */
	public Command108Model(String strTableName){
		super(mCommand);
		mDescription = null;
		mTableID = -1;
		mTableName = null;
		mBlockIndex = -1;
		mBlockCount = -1;
		mItems = null;
		mTableName = new String(strTableName);
		mItems = new ArrayList<BaseModel>();
		
		switch(strTableName){
			case EXERCISE_DETAIL_TABLE:{
				mTableID = 1;
			}
			break;
			
			case EXERCISE_TABLE:{
				mTableID = 2;
			}
			break;
			
			case WORKOUT_TABLE:{
				mTableID = 3;
			}
			break;
			
			case LEVEL_SCORE_TABLE:{
				mTableID = 4;
			}
			break;
			
			default:{
				Fitness.loge(TAG,"Table Name Error : "+strTableName);
			}
			break;
		}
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
	
	public void SetBlockIndex(int nBlockIndex){
		mBlockIndex = nBlockIndex;
	}
	
	public void SetBlockCount(int nBlockCount){
		mBlockCount = nBlockCount;
	}
	
	public String GetDescription(){
		return mDescription;
	}
	
	public int GetTableID(){
		return mTableID;
	}
	
	public String GetTableName(){
		return mTableName;
	}
	
	public int GetBlockIndex(){
		return mBlockIndex;
	}
	
	public int GetBlockCount(){
		return mBlockCount;
	}
	
	/**
	 * Each case casts the row to its table's class and stores a copy. A "workout" model therefore
	 * accepts only WorkoutModel rows, and any other class throws ClassCastException. An unknown
	 * table name logs an error and drops the row.
	 */
	public void AddItem(BaseModel clsBaseModel){
		switch(mTableName){
			case USER_PROFILE_TABLE:{
				mItems.add(new UserProfileModel((UserProfileModel)clsBaseModel));
			}
			break;
			
			case EXERCISE_TABLE:{
				mItems.add(new ExerciseModel((ExerciseModel)clsBaseModel));
			}
			break;
			
			case WORKOUT_TABLE:{
				mItems.add(new WorkoutModel((WorkoutModel)clsBaseModel));
			}
			break;
			
			case EXERCISE_DETAIL_TABLE:{
				mItems.add(new ExerciseDetailModel((ExerciseDetailModel)clsBaseModel));
			}
			break;
			
			case LEVEL_SCORE_TABLE:{
				mItems.add(new LevelScoreModel((LevelScoreModel)clsBaseModel));
			}
			break;
			
			default:{
				Fitness.loge(TAG,"Table Name Error : "+mTableName);
			}
			break;
		}
	}
	
	/**
	 * An index past the end returns null, while a negative index throws inside ArrayList.get.
	 */
	public BaseModel GetItem(int nIndex){
		if(nIndex < mItems.size()){
			return mItems.get(nIndex);
		}
		
		return null;
	}
	
	public ArrayList<BaseModel> GetAllItems(){
		return mItems;
	}
	
	public int GetCount(){
		
		if(mItems != null){
			return mItems.size();
		}
		
		return -1;
	}
	
	
}
