/*
 * Stores one workout summary: start and end times, workout type, level, duration, calorie,
 * intensity and acquired score. Values pass through the Set and Get methods unchanged, and
 * toString joins the eight fields with commas in declaration order.
 */
package com.nortarex.fitevolutionpro.model;

public class WorkoutModel extends BaseModel {

	private long mFromTime;
	private long mToTime;
	private int mWorkoutType;
	private int mLevel;
	private int mDuration;
	private double mCalorie;
	private int mIntensity;
	private double mAcquireScore;

	/**
	 * Every field starts at -1, the doubles as -1.0, giving -1,-1,-1,-1,-1,-1.0,-1,-1.0 for a
	 * fresh instance.
	 */
	public WorkoutModel() {
		mFromTime = -1;
		mToTime = -1;
		mWorkoutType = -1;
		mLevel = -1;
		mDuration = -1;
		mCalorie = -1.0;
		mIntensity = -1;
		mAcquireScore = -1.0;
	}

	/**
	 * All fields are primitives, so the copy is independent of item once made.
	 */
	public WorkoutModel(WorkoutModel item) {
		mFromTime = item.mFromTime;
		mToTime = item.mToTime;
		mWorkoutType = item.mWorkoutType;
		mLevel = item.mLevel;
		mDuration = item.mDuration;
		mCalorie = item.mCalorie;
		mIntensity = item.mIntensity;
		mAcquireScore = item.mAcquireScore;
	}

	public void SetFromTime(long time) {
		mFromTime = time;
	}
	
	public void SetToTime(long time) {
		mToTime = time;
	}
	
	public void SetWorkoutType(int workoutType) {
		mWorkoutType = workoutType;
	}
	
	public void SetLevel(int level) {
		mLevel = level;
	}
	
	public void SetDuration(int duration) {
		mDuration = duration;
	}
	
	public void SetCalorie(double calorie) {
		mCalorie = calorie;
	}

	public void SetIntensity(int intensity) {
		mIntensity = intensity;
	}

	public void SetAcquireScore(double acquireScore) {
		mAcquireScore = acquireScore;
	}
	
	/**
	 * The start time is read through GetFromtime, with a lower-case t, while the end time uses
	 * GetToTime; callers must use these exact names.
	 */
	public long GetFromtime() {
		return mFromTime;
	}
	
	public long GetToTime() {
		return mToTime;
	}
	
	public int GetWorkoutType() {
		return mWorkoutType;
	}	
	
	public int GetLevel() {
		return mLevel;
	}
	
	public int GetDuration() {
		return mDuration;
	}
	
	public double GetCalorie() {
		return mCalorie;
	}

	public int GetIntensity() {
		return mIntensity;
	}
	
	public double GetAcquireScore() {
		return mAcquireScore;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(mFromTime + ",");
		sb.append(mToTime + ",");
		sb.append(mWorkoutType + ",");
		sb.append(mLevel + ",");
		sb.append(mDuration + ",");
		sb.append(mCalorie + ",");
		sb.append(mIntensity + ",");
		sb.append(mAcquireScore);
		return sb.toString();
	}	
}
