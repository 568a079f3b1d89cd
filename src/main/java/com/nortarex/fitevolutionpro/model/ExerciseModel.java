/*
 * Holds one exercise record as plain mutable fields: session and exercise ids, name, time span,
 * target, duration, count, calorie, intensity, weight, distances and average heart rate. Callers
 * fill it through the Set methods and read it back through the matching Get methods, with no
 * checks or derived values in between. toString flattens every field into one comma-separated line
 * in declaration order.
 */
package com.nortarex.fitevolutionpro.model;

public class ExerciseModel extends BaseModel {
	private long mFromTime;
	private long mToTime;
	private int mSessionID;
	private int mExerciseID;
	private String mExerciseName;
	private int mTargetType;
	private int mTarget;
	private int mDuration;
	private int mCount;
	private double mCalorie;
	private int mIntensity;
	private double mWeight;
	private double mTargetDistance;
	private int mAverageHRM;
	private double mAchieveDistance;

	/**
	 * Every numeric field starts at -1 and the name at null, so toString on a fresh instance gives
	 * -1,-1,-1,-1,null,-1,-1,-1,-1,-1.0,-1,-1.0,-1.0,-1,-1.0, with the double fields printed with
	 * a trailing .0.
	 */
	public ExerciseModel() {
		mFromTime = -1;
		mToTime = -1;
		mSessionID = -1;
		mExerciseID = -1;
		mExerciseName = null;
		mTargetType = -1;
		mTarget = -1;
		mDuration = -1;
		mCount = -1;
		mCalorie = -1;
		mIntensity = -1;
		mWeight = -1;
		mTargetDistance = -1;
		mAverageHRM = -1;
		mAchieveDistance = -1;
	}

	/**
	 * Copies each field from item; the name goes through new String, which throws
	 * NullPointerException when item's name is still null, so only a source whose name has been
	 * set can be copied this way.
	 */
	public ExerciseModel(ExerciseModel item) {
		mFromTime = item.mFromTime;
		mToTime = item.mToTime;
		mSessionID = item.mSessionID;
		mExerciseID = item.mExerciseID;
		mExerciseName = new String(item.mExerciseName);
		mTargetType = item.mTargetType;
		mTarget = item.mTarget;
		mDuration = item.mDuration;
		mCount = item.mCount;
		mCalorie = item.mCalorie;
		mIntensity = item.mIntensity;
		mWeight = item.mWeight;
		mTargetDistance = item.mTargetDistance;
		mAverageHRM = item.mAverageHRM;
		mAchieveDistance = item.mAchieveDistance;
	}

	public void SetFromTime(long time) {
		mFromTime = time;
	}

	public void SetToTime(long time) {
		mToTime = time;
	}

	public void SetSessionID(int id) {
		mSessionID = id;
	}

	public void SetExerciseID(int id) {
		mExerciseID = id;
	}

	/**
	 * new String(name) builds a separate String and throws NullPointerException on null, so this
	 * setter needs a non-null name and cannot put the field back to null.
	 */
	public void SetExerciseName(String name) {
		mExerciseName = new String(name);
	}

	public void SetTargetType(int type) {
		mTargetType = type;
	}

	public void SetTarget(int target) {
		mTarget = target;
	}

	public void SetDuration(int duration) {
		mDuration = duration;
	}

	public void SetCount(int count) {
		mCount = count;
	}

	public void SetCalorie(double calorie) {
		mCalorie = calorie;
	}

	public void SetIntensity(int intensity) {
		mIntensity = intensity;
	}

	public void SetWeight(double weight) {
		mWeight = weight;
	}

	public void SetTargetDistance(double distance) {
		mTargetDistance = distance;
	}

	public void SetAverageHRM(int hrm) {
		mAverageHRM = hrm;
	}

	public void SetAchieveDistance(double achieveDistance) {
		mAchieveDistance = achieveDistance;
	}

	public long GetFromTime() {
		return mFromTime;
	}

	public long GetToTime() {
		return mToTime;
	}

	public int GetSessionID() {
		return mSessionID;
	}

	public int GetExerciseID() {
		return mExerciseID;
	}

	public String GetExerciseName() {
		return mExerciseName;
	}

	public int GetTargetType() {
		return mTargetType;
	}

	public int GetTarget() {
		return mTarget;
	}

	public int GetDuration() {
		return mDuration;
	}

	public int GetCount() {
		return mCount;
	}

	public double GetCalorie() {
		return mCalorie;
	}

	public int GetIntensity() {
		return mIntensity;
	}

	public double GetWeight() {
		return mWeight;
	}

	public double GetTargetDistance() {
		return mTargetDistance;
	}

	public int GetAverageHRM() {
		return mAverageHRM;
	}

	public double GetAchieveDistance() {
		return mAchieveDistance;
	}

	@Override
	public String toString() {
		// Appends the fifteen fields in declaration order with a comma after each but the last, so
		// a reader splitting on commas finds the name in the fifth column.
		StringBuffer sb = new StringBuffer();
		sb.append(mFromTime + ",");
		sb.append(mToTime + ",");
		sb.append(mSessionID + ",");
		sb.append(mExerciseID + ",");
		sb.append(mExerciseName + ",");
		sb.append(mTargetType + ",");
		sb.append(mTarget + ",");
		sb.append(mDuration + ",");
		sb.append(mCount + ",");
		sb.append(mCalorie + ",");
		sb.append(mIntensity + ",");
		sb.append(mWeight + ",");
		sb.append(mTargetDistance + ",");
		sb.append(mAverageHRM + ",");
		sb.append(mAchieveDistance);
		return sb.toString();
	}
}
