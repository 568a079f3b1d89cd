/*
 * Holds a user profile: account id, name, phone number, age, height and weight with their unit
 * codes, gender, a stable HRM value, agree and verified values, and a timestamp. The Set and Get
 * methods store and return values unchanged, and toString writes all thirteen fields as one
 * comma-separated line in declaration order.
 */
package com.nortarex.fitevolutionpro.model;

public class UserProfileModel extends BaseModel {

	private long mTimeStamp;
	private String mAccountId;
	private String mName;
	private int mAge;
	private double mHeight;
	private double mWeight;
	private int mHeightUnit;
	private int mWeightUnit;
	private int mGender;
	private int mStableHRM;
	private String mPhoneNumber;
	private int mAgree;
	private int mVerified;

	/**
	 * Unlike the other numeric fields, both unit codes start at 1 rather than -1, so a fresh
	 * profile prints as -1,null,null,-1,-1.0,-1.0,1,1,-1,-1,null,-1,-1.
	 */
	public UserProfileModel() {
		mTimeStamp = -1;
		mAccountId = null;
		mName = null;
		mAge = -1;
		mHeight = -1;
		mWeight = -1;
		mHeightUnit = 1;
		mWeightUnit = 1;
		mGender = -1;
		mStableHRM = -1;
		mPhoneNumber = null;
		mAgree = -1;
		mVerified = -1;
	}

	/**
	 * Each String is copied only when it is non-null, so a profile whose account id, name or phone
	 * number was never set can still be copied and keeps null in those fields.
	 */
	public UserProfileModel(UserProfileModel item) {
		mTimeStamp = item.mTimeStamp;
		if (item.mAccountId != null)
			mAccountId = new String(item.mAccountId);
		
		if (item.mName != null)
			mName = new String(item.mName);
		
		mAge = item.mAge;
		mHeight = item.mHeight;
		mWeight = item.mWeight;
		mHeightUnit = item.mHeightUnit;
		mWeightUnit = item.mWeightUnit;
		mGender = item.mGender;
		mStableHRM = item.mStableHRM;
		if (item.mPhoneNumber != null)
			mPhoneNumber = new String(item.mPhoneNumber);
		mAgree = item.mAgree;
		mVerified = item.mVerified;
	}

	public void SetTimestamp(long time) {
		mTimeStamp = time;
	}

	/**
	 * new String(id) throws NullPointerException on null, and the name and phone number setters
	 * work the same way, so all three need a non-null argument and none of them can store null.
	 */
	public void SetAccountId(String id) {
		mAccountId = new String(id);
	}

	public void SetName(String name) {
		mName = new String(name);
	}

	public void SetAge(int age) {
		mAge = age;
	}

	public void SetHeight(double height) {
		mHeight = height;
	}

	public void SetWeight(double weight) {
		mWeight = weight;
	}

	public void SetHeightUnit(int unit) {
		mHeightUnit = unit;
	}

	public void SetWeightUnit(int unit) {
		mWeightUnit = unit;
	}

	public void SetGender(int gender) {
		mGender = gender;
	}

	public void SetStableHRM(int hrm) {
		mStableHRM = hrm;
	}

	public void SetPhoneNumber(String phoneNumber) {
		mPhoneNumber = new String(phoneNumber);
	}

	public void SetAgree(int agree) {
		mAgree = agree;
	}

	public void SetVerified(int verified) {
		mVerified = verified;
	}

	public long GetTimeStamp() {
		return mTimeStamp;
	}

	public String GetAccountId() {
		return mAccountId;
	}

	public String GetName() {
		return mName;
	}

	public int GetAge() {
		return mAge;
	}

	public double GetHeight() {
		return mHeight;
	}

	public double GetWeight() {
		return mWeight;
	}

	public int GetHeightUnit() {
		return mHeightUnit;
	}

	public int GetWeightUnit() {
		return mWeightUnit;
	}

	public int GetGender() {
		return mGender;
	}

	public int GetStableHRM() {
		return mStableHRM;
	}

	public String GetPhoneNumber() {
		return mPhoneNumber;
	}

	public int GetAgree() {
		return mAgree;
	}

	public int GetVerified() {
		return mVerified;
	}

	@Override
	public String toString() {
		// The timestamp comes first and the two unit codes sit in the seventh and eighth columns,
		// right after height and weight.
		StringBuffer sb = new StringBuffer();
		sb.append(mTimeStamp + ",");
		sb.append(mAccountId + ",");
		sb.append(mName + ",");
		sb.append(mAge + ",");
		sb.append(mHeight + ",");
		sb.append(mWeight + ",");
		sb.append(mHeightUnit + ",");
		sb.append(mWeightUnit + ",");
		sb.append(mGender + ",");
		sb.append(mStableHRM + ",");
		sb.append(mPhoneNumber + ",");
		sb.append(mAgree + ",");
		sb.append(mVerified);
		return sb.toString();
	}
}
