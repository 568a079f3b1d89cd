/*
 * Records one exercise sample: a timestamp, the exercise ID, mHRM, latitude, longitude, altitude,
 * speed, distance and step count. Every field starts at -1 to mark it unset and is read and
 * written through plain accessors. The copy constructor is the one Command108Model uses to store
 * these rows. toString writes all fields as one comma-separated line.
 */
package com.nortarex.fitevolutionpro.model;

public class ExerciseDetailModel extends BaseModel{
	
	private long mTimeStamp;
	
	private int mExerciseID;
	
	private int mHRM;
	
	private double mLatitude;
	
	private double mLongitude;
	
	private double mAltitude;
	
	private double mSpeed;
	
	private double mDistance;
	
	private int mStep;
	
	public ExerciseDetailModel(){
		mTimeStamp = -1;
		mExerciseID = -1;
		mHRM = -1;
		mLatitude = -1;
		mLongitude = -1;
		mAltitude = -1;
		mSpeed = -1;
		mDistance = -1;
		mStep = -1;
	}
	
	/**
	 * All nine fields are primitives, so the copy shares nothing with the source.
	 */
	public ExerciseDetailModel(ExerciseDetailModel clsModel){
		mTimeStamp = clsModel.mTimeStamp;
		mExerciseID = clsModel.mExerciseID;
		mHRM = clsModel.mHRM;
		mLatitude = clsModel.mLatitude;
		mLongitude = clsModel.mLongitude;
		mAltitude = clsModel.mAltitude;
		mSpeed = clsModel.mSpeed;
		mDistance = clsModel.mDistance;
		mStep = clsModel.mStep;
	}
	
	/**
	 * The setter is spelled SetTimestamp while the getter is GetTimeStamp, and callers must use
	 * each spelling as written.
	 */
	public void SetTimestamp(long i64Timestamp){
		mTimeStamp = i64Timestamp;
	}
	
	public void SetExerciseID(int nExerciseID){
		mExerciseID = nExerciseID;
	}
	
	public void SetHRM(int nHRM){
		mHRM = nHRM;
	}
	
	public void SetLatitude(double dbLatitude){
		mLatitude = dbLatitude;
	}
	
	public void SetLongitude(double dbLongitude){
		mLongitude = dbLongitude;
	}
	
	public void SetAltitude(double dbAltitude){
		mAltitude = dbAltitude;
	}
	
	public void SetSpeed(double dbSpeed){
		mSpeed = dbSpeed;
	}
	
	public void SetDistance(double dbDistance){
		mDistance = dbDistance;
	}
	
	public void SetStep(int nStep){
		mStep = nStep;
	}
	
	public long GetTimeStamp(){
		return mTimeStamp;
	}
	
	public int GetExerciseID(){
		return mExerciseID;
	}
	
	public int GetHRM(){
		return mHRM;
	}
	
	public double GetLatitude(){
		return mLatitude;
	}
	
	public double GetLongitude(){
		return mLongitude;
	}
	
	public double GetAltitude(){
		return mAltitude;
	}
	
	public double GetSpeed(){
		return mSpeed;
	}
	
	public double GetDistance(){
		return mDistance;
	}
	
	public int GetStep(){
		return mStep;
	}
	
	@Override
	public String toString(){
		// Writes nine values in field order with no trailing comma. Doubles print in Java's Double
		// format, so a fresh object gives "-1,-1,-1,-1.0,-1.0,-1.0,-1.0,-1.0,-1".
		StringBuffer strData = new StringBuffer();
		
		strData.append(mTimeStamp+",");
		strData.append(mExerciseID+",");
		strData.append(mHRM+",");
		strData.append(mLatitude+",");
		strData.append(mLongitude+",");
		strData.append(mAltitude+",");
		strData.append(mSpeed+",");
		strData.append(mDistance+",");
		strData.append(mStep);
		
		return strData.toString();
	}
}
