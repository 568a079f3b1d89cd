/*
 * Holds one user's account and profile values, each field starting at a sentinel (-1 or null) that
 * means "unset". Every field has a Has check against its sentinel, a getter that returns the raw
 * value, and a setter that marks it set; the boolean setters store 1 or 0. The copy constructor
 * and ToJson both go through the Has checks, so only set values are copied or serialized. Height
 * and weight units differ from the rest: they start at 1, so a new object already reports them as
 * set.
 */
package com.nortarex.fitevolutionpro.http;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponsUserModel {
	
	/**
	 * -1 marks the code as unset, so SetCode(-1) clears it again and drops "code" from ToJson.
	 */
	private int mCode = -1;
	private String mSession = null;
	private String mError = null;
	private int mVerified = -1;
	private int mResult = -1;
	private String mEmail = null;
	private String mNickName = null;
	private int mAge = -1;
	private String mGender = null;
	private double mHeight = -1;
	private double mWeight = -1;
	/**
	 * Unlike the other numeric fields these start at 1, not -1, so HasHeightUnit and HasWeightUnit
	 * are true on a freshly built object.
	 */
	private int mHeightUnit = 1;
	private int mWeightUnit = 1;
	private String mCountry = null;
	private String mPhone = null;
	/**
	 * Written by SetAgreeSNS and serialized under the key "agreeSNS".
	 */
	private int mAgree = -1;
	private int mLogin = -1;
	private String mDeviceID = null;
	private int mIndoorLevel = -1;
	private double mIndoorScore = -1;
	private long mIndoorUpdateTimestamp = -1;
	private int mOutdoorLevel = -1;
	private double mOutdoorScore = -1;
	private long mOutdoorUpdateTimestamp = -1;
	private int mFlag = -1;
	
	/**
	 * Leaves every field at its starting value, so only the two unit fields report as set.
	 */
	public HttpResponsUserModel()
	{
		
	}
	
	/**
	 * Copies only fields the source reports as set; an unset field keeps or is given the same
	 * sentinel as the source, so the copy matches the source.
	 */
	public HttpResponsUserModel(HttpResponsUserModel source)
	{
		if(source.HasCode())
		{
			mCode = source.mCode;
		}
		if (source.HasSession())
		{
			mSession = new String(source.mSession); 
		}
		if (source.HasError())
		{
			mError = new String(source.mError);
		}
		if (source.HasVerified())
		{
			mVerified = source.mVerified;
		}
		if (source.HasResult())
		{
			mResult = source.mResult;
		}
		if (source.HasEmail())
		{
			mEmail = new String(source.mEmail);
		}
		if (source.HasNickName())
		{
			mNickName = new String(source.mNickName);
		}
		if (source.HasAge())
		{
			mAge = source.mAge;
		}
		if (source.HasGender())
		{
			mGender = new String(source.mGender);
		}
		if (source.HasHeight())
		{
			mHeight = source.mHeight;
		}
		if (source.HasWeight())
		{
			mWeight = source.mWeight;
		}
		// For example, a source whose unit was set to 2 gives 2 here, while a source whose unit
		// was set to -1 gives -1 rather than the default of 1.
		if (source.HasHeightUnit())
		{
			mHeightUnit = source.mHeightUnit;
		}
		else
		{
			mHeightUnit = -1;
		}
		if (source.HasWeightUnit())
		{
			mWeightUnit = source.mWeightUnit;
		}
		else
		{
			mWeightUnit = -1;
		}
		if (source.HasCountry())
		{
			mCountry = new String(source.mCountry);
		}
		if (source.HasPhone())
		{
			mPhone = new String(source.mPhone);
		}
		if (source.HasAgree())
		{
			mAgree = source.mAgree;
		}
		if (source.HasLogin())
		{
			mLogin = source.mLogin;
		}
		if (source.HasDeviceID())
		{
			mDeviceID = new String(source.mDeviceID);
		}
		if (source.HasIndoorLevel())
		{
			mIndoorLevel = source.mIndoorLevel;
		}
		if (source.HasIndoorScore())
		{
			mIndoorScore = source.mIndoorScore;
		}
		if (source.HasIndoorUpdateTimestamp())
		{
			mIndoorUpdateTimestamp = source.mIndoorUpdateTimestamp;
		}
		if (source.HasOutdoorLevel())
		{
			mOutdoorLevel = source.mOutdoorLevel;
		}
		if (source.HasOutdoorScore())
		{
			mOutdoorScore = source.mOutdoorScore;
		}
		if (source.HasOutdoorUpdateTimestamp())
		{
			mOutdoorUpdateTimestamp = source.mOutdoorUpdateTimestamp;
		}
		if (source.HasFlag())
		{
			mFlag = source.mFlag;
		}
	}
	
	public boolean HasCode()
	{
		return mCode != -1;
	}
	public boolean HasSession() { return mSession != null; }
	public boolean HasError() { return mError != null; }
	public boolean HasVerified() { return mVerified != -1; }
	public boolean HasResult() { return mResult != -1; }
	public boolean HasEmail() { return mEmail != null; }
	public boolean HasNickName() { return mNickName != null; }
	/**
	 * Age counts as set for any value from 0 up, so SetAge(-5) leaves HasAge false even though
	 * GetAge returns -5; most other int fields test only for exactly -1.
	 */
	public boolean HasAge() { return mAge >= 0; }
	public boolean HasGender() { return mGender != null; }
	/**
	 * Written as !(x < 0), so 0 counts as set, and so does NaN, because every comparison with NaN
	 * is false; a NaN height then makes ToJson throw.
	 */
	public boolean HasHeight() { return !(mHeight < 0); }
	public boolean HasWeight() { return !(mWeight < 0); }
	public boolean HasHeightUnit() { return mHeightUnit != -1; }
	public boolean HasWeightUnit() { return mWeightUnit != -1; }
	public boolean HasCountry() { return  mCountry != null; }
	public boolean HasPhone() { return mPhone != null; }
	public boolean HasAgree() { return mAgree != -1; }
	public boolean HasLogin() { return mLogin != -1; }
	public boolean HasDeviceID() { return mDeviceID != null; }
	public boolean HasIndoorLevel() { return mIndoorLevel != -1; }
	/**
	 * Same rule as height: a score of 0.0 is set and is written out, while any negative score is
	 * treated as unset.
	 */
	public boolean HasIndoorScore() { return !(mIndoorScore < 0); }
	public boolean HasIndoorUpdateTimestamp() { return mIndoorUpdateTimestamp != -1; }
	public boolean HasOutdoorLevel() { return mOutdoorLevel != -1; }
	public boolean HasOutdoorScore() { return !(mOutdoorScore < 0); }
	public boolean HasOutdoorUpdateTimestamp() { return mOutdoorUpdateTimestamp != -1; };
	public boolean HasFlag() { return mFlag != -1; };
	
	/**
	 * Getters return the stored value as is, sentinel included, so callers check the matching Has
	 * method first to tell -1 or null apart from a real value.
	 */
	public int GetCode()
	{
		return mCode;
	}
	public String GetSession() { return mSession; }
	public String GetError() { return mError; }
	public int GetVerified() { return mVerified; }
	public int GetResult() { return mResult; }
	public String GetEmail() { return mEmail; }
	public String GetNickName() { return mNickName; }
	public int GetAge() { return mAge; }
	public String GetGender() { return mGender; }
	public double GetHeight() { return mHeight; }
	public double GetWeight() { return mWeight; }
	public int GetHeightUnit() { return mHeightUnit; }
	public int GetWeightUnit() { return mWeightUnit; }
	public String GetCountry() { return mCountry; }
	public String GetPhone() { return mPhone; }
	public int GetAgree() { return mAgree; }
	public int GetLogin() { return mLogin; }
	public String GetDeviceID() { return mDeviceID; }
	public int GetIndoorLevel() { return mIndoorLevel; }
	public double GetIndoorScore() { return mIndoorScore; }
	public long GetIndoorUpdateTimestamp() { return mIndoorUpdateTimestamp; }
	public int GetOutdoorLevel() { return mOutdoorLevel; }
	public double GetOutdoorScore() { return mOutdoorScore; }
	public long GetOutdoorUpdateTimestamp() { return mOutdoorUpdateTimestamp; }
	public int GetFlag() { return mFlag; }
	
	public void SetCode(int code)
	{
		mCode = code;
	}
	/**
	 * String setters copy the argument with new String, which throws NullPointerException on null,
	 * so these setters cannot put a field back to unset.
	 */
	public void SetSession(String session) { mSession = new String(session); }
	public void SetError(String error) { mError = new String(error); }
	/**
	 * The boolean is stored as 1 or 0, so after any call HasVerified is true and ToJson writes the
	 * number 0 or 1, not true or false; SetResult, SetAgreeSNS and SetLogin work the same way.
	 */
	public void SetVerified(boolean verified) { if(verified) mVerified = 1; else mVerified = 0; }
	public void SetResult(boolean result) { if(result) mResult = 1; else mResult = 0; }
	public void SetEmail(String email) { mEmail = new String(email); }
	public void SetNickName(String nickname) { mNickName = new String(nickname); }
	public void SetAge(int age) { mAge = age; }
	public void SetGender(String gender) { mGender = new String(gender); }
	/**
	 * Any value from 0 up marks the height as set, and a negative value such as -1 unsets it
	 * again.
	 */
	public void SetHeight(double height) { mHeight = height; }
	public void SetWeight(double weight) { mWeight = weight; }
	public void SetHeightUnit(int unit) { mHeightUnit = unit; }
	public void SetWeightUnit(int unit) { mWeightUnit = unit; }
	public void SetCountry(String country) { mCountry = new String(country); }
	public void SetPhone(String phone) { mPhone = new String(phone); }
	public void SetAgreeSNS(boolean agree) { if (agree) mAgree = 1; else mAgree = 0; }
	public void SetLogin(boolean login) { if (login) mLogin = 1; else mLogin = 0; }
	public void SetDeviceID(String deviceID) { mDeviceID = new String(deviceID); }
	public void SetIndoorLevel(int level) { mIndoorLevel = level; }
	public void SetIndoorScore(double score) { mIndoorScore = score; }
	public void SetIndoorUpdateTimestamp(long timestamp) { mIndoorUpdateTimestamp = timestamp; }
	public void SetOutdoorLevel(int level) { mOutdoorLevel = level; }
	public void SetOutdoorScore(double score) { mOutdoorScore = score; }
	public void SetOutdoorUpdateTimestamp(long timestamp) { mOutdoorUpdateTimestamp = timestamp; }
	public void SetFlag(int flag) { mFlag = flag; }
	
	/**
	 * Builds a new JSONObject on each call that holds only the fields whose Has check passes. A
	 * default-constructed model yields an empty object, because the unit fields are the only ones
	 * set by default and no key here writes them.
	 */
	public JSONObject ToJson() throws JSONException
	{
		JSONObject ret = new JSONObject();
		
		if(HasCode())
		{
			ret.put("code", mCode);
		}
		if (HasSession())
		{
			ret.put("session", mSession);			
		}
		if (HasError())
		{
			ret.put("error", mError);			
		}
		if (HasVerified())
		{
			ret.put("verified", mVerified);			
		}
		if (HasResult())
		{
			ret.put("result", mResult);			
		}
		if (HasEmail())
		{
			ret.put("email", mEmail);			
		}
		if (HasNickName())
		{
			ret.put("nickname", mNickName);			
		}
		if (HasAge())
		{
			ret.put("age", mAge);			
		}
		if (HasGender())
		{
			ret.put("gender", mGender);			
		}
		if (HasHeight())
		{
			// JSONObject.put with a double throws JSONException for NaN or infinite values, which
			// is one way this method can throw.
			ret.put("height", mHeight);			
		}
		if (HasWeight())
		{
			ret.put("weight", mWeight);			
		}
		if (HasCountry())
		{
			ret.put("country", mCountry);			
		}
		if (HasPhone())
		{
			ret.put("phone", mPhone);			
		}
		if (HasAgree())
		{
			// mAgree is written under "agreeSNS", the key that matches its setter's name rather
			// than the field's name.
			ret.put("agreeSNS", mAgree);			
		}
		if (HasLogin())
		{
			ret.put("login", mLogin);			
		}
		if (HasDeviceID())
		{
			ret.put("deviceId", mDeviceID);			
		}
		if(HasIndoorLevel())
		{
			ret.put("indoor_level", mIndoorLevel);
		}
		if(HasIndoorScore())
		{
			ret.put("indoor_score", mIndoorScore);
		}
		if(HasIndoorUpdateTimestamp())
		{
			ret.put("indoor_update_timestamp", mIndoorUpdateTimestamp);
		}
		if(HasOutdoorLevel())
		{
			ret.put("outdoor_level", mOutdoorLevel);
		}
		if(HasOutdoorScore())
		{
			ret.put("outdoor_score", mOutdoorScore);
		}
		if(HasOutdoorUpdateTimestamp())
		{
			ret.put("outdoor_update_timestamp", mOutdoorUpdateTimestamp);
		}
		if(HasFlag())
		{
			ret.put("flag", mFlag);
		}
		
		return ret;
	}
	
}
