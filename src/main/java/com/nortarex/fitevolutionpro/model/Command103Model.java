/*
 * Holds a user profile, plus indoor and outdoor level, score and timestamp, for command 103. The
 * fields are filled one by one through setters and read back through getters. ToJsonString hands
 * the whole object to JsonGenerator to build the request text. Every field but the two unit fields
 * starts at -1 or null to mark it unset. Only GetDescription checks for an unset value and logs an
 * error; the other getters return the sentinel as it is.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.util.JsonGenerator;

import org.json.JSONObject;

public class Command103Model extends BaseModel{
	
	private static final int mCommand = 103;

	private static final String TAG = "Command103Model";
	
	private String mDescription;
	private String mAccountID;
	private String mUserName;
	private int mAge;
	private double mHeight;
	private double mWeight;
	/**
	 * These unit fields default to 1, not -1, so a model built without setting units still carries
	 * a unit value.
	 */
	private int mHeightUnit;
	private int mWeightUnit;
	private int mGender;
	private int mStableHRM;
	private long mProfileTimestamp;
	private int mIndoorLevel; 
	private int mOutdoorLevel;
	private double mIndoorScore;
	private double mOutdoorScore;
	private long mIndoorTimestamp;
	private long mOutdoorTimestamp;
	
	public Command103Model(){
		super(mCommand);
		mDescription = null;
		mAccountID = null;
		mUserName = null;
		mAge = -1;
		// Height, weight and the two scores are doubles, so their -1 sentinel reads back as -1.0.
		mHeight = -1;
		mWeight = -1;
		mHeightUnit = 1;
		mWeightUnit = 1;
		mGender = -1;
		mStableHRM = -1;
		mProfileTimestamp = -1;
		mIndoorLevel = -1; 
		mOutdoorLevel = -1;
		mIndoorScore = -1;
		mOutdoorScore = -1;
		mIndoorTimestamp = -1;
		mOutdoorTimestamp = -1;
	}
	
	/**
	 * Strings are shared by reference, which is enough because Java strings are immutable; the
	 * numbers are copied by value.
	 */
	public Command103Model(Command103Model model){
		super(mCommand);
		mDescription = model.mDescription;
		mAccountID = model.mAccountID;
		mUserName = model.mUserName;
		mAge = model.mAge;
		mHeight = model.mHeight;
		mWeight = model.mWeight;
		mHeightUnit = model.mHeightUnit;
		mWeightUnit = model.mWeightUnit;
		mGender = model.mGender;
		mStableHRM = model.mStableHRM;
		mProfileTimestamp = model.mProfileTimestamp;
		mIndoorLevel = model.mIndoorLevel; 
		mOutdoorLevel = model.mOutdoorLevel;
		mIndoorScore = model.mIndoorScore;
		mOutdoorScore = model.mOutdoorScore;
		mIndoorTimestamp = model.mIndoorTimestamp;
		mOutdoorTimestamp = model.mOutdoorTimestamp;	
	}
	
	/**
	 * The string setters in this class copy through new String, so a null argument throws
	 * NullPointerException instead of clearing the field.
	 */
	public void SetDescription(String strDescription){
		mDescription =new String(strDescription);
	}
	
	public void SetAccountID(String strAccountID){
		mAccountID = new String(strAccountID);
	}
	
	public void SetUserName(String strUserName){
		mUserName = new String(strUserName);
	}
	
	public void SetAge(int nAge){
		mAge = nAge;
	}
	
	public void SetHeight(double dbHeight){
		mHeight = dbHeight;
	}
	
	public void SetWeight(double dbWeight){
		mWeight = dbWeight;
	}
	
	public void SetHeightUnit(int nHeightUnit){
		mHeightUnit = nHeightUnit;
	}
	
	public void SetWeightUnit(int nWeightUnit){
		mWeightUnit = nWeightUnit;
	}
	
	public void SetGender(int nGender){
		mGender = nGender;
	}
	
	public void SetStableHRM(int nStableHRM){
		mStableHRM = nStableHRM;
	}
	
	public void SetProfileTimestamp(long i64ProfileTimestamp){
		mProfileTimestamp = i64ProfileTimestamp;
	}
	
	public void SetIndoorLevel(int nIndoorLevel){
		mIndoorLevel = nIndoorLevel;
	}
	
	public void SetOutdoorLevel(int nOutdoorLevel){
		mOutdoorLevel = nOutdoorLevel;
	}
	
	public void SetIndoorScore(double dbIndoorScore){
		mIndoorScore = dbIndoorScore;
	}
	
	public void SetOutdoorScore(double dbOutdoorScore){
		mOutdoorScore = dbOutdoorScore;
	}
	
	public void SetIndoorTimestamp(long i64IndoorTimestamp){
		mIndoorTimestamp = i64IndoorTimestamp;
	}
	
	public void SetOutdoorTimestamp(long i64OutdoorTimestamp){
		mOutdoorTimestamp = i64OutdoorTimestamp;
	}
	
	public String GetDescription(){
		if(mDescription == null){
			Fitness.loge(TAG,"Description is null");
		}
		
		return mDescription;
	}
	
	public String GetAccountID(){
		return mAccountID;
	}
	
	public String GetUserName(){
		return mUserName;
	}
	
	public int GetAge(){
		return mAge;
	}
	
	public double GetHeight(){
		return mHeight;
	}
	
	public double GetWeight(){
		return mWeight;
	}
	
	public int GetHeightUnit(){
		return mHeightUnit;
	}
	
	public int GetWeightUnit(){
		return mWeightUnit;
	}
	
	public int GetGender(){
		return mGender;
	}
	
	public int GetStableHRM(){
		return mStableHRM;
	}
	
	public long GetProfileTimestamp(){
		return mProfileTimestamp;
	}
	
	public int GetIndoorLevel(){
		return mIndoorLevel; 
	}
	
	public int GetOutdoorLevel(){
		return mOutdoorLevel;
	}
	
	public double GetIndoorScore(){
		return mIndoorScore;
	}
	
	public double GetOutdoorScore(){
		return mOutdoorScore;
	}
	
	public long GetIndoorTimestamp(){
		return mIndoorTimestamp;
	}
	
	public long GetOutdoorTimestamp(){
		return mOutdoorTimestamp;
	}
	
	/**
	 * Builds the JSONObject through JsonGenerator.CreateJsonByCommand103Model and returns
	 * JSONObject.toString(), which is the compact form with no indentation or line breaks.
	 */
	public String ToJsonString(){
		JSONObject jsonRequest = JsonGenerator.CreateJsonByCommand103Model(this);
		
		return jsonRequest.toString();
	}
}
