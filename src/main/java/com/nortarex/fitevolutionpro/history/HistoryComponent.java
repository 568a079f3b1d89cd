/*
 * Holds one detail row of a workout's history, built either from a stored exercise record or from
 * the values of one running segment. mType records which group of fields was filled: 1 and 2 come
 * from exercise records, and 3 comes from running segments.
 */
package com.nortarex.fitevolutionpro.history;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.ExerciseModel;

public class HistoryComponent {
	
	// Common
	int mType;
	int mExerciseID;
	int mExerciseTime;
	int mAverageHRM;
	int mIntensity;
	
	// Count target
	int mTargetCount;
	int mExerciseCount;
	double mCalorie;
	
	// Running
	int mDistance;
	int mPace;
	
	int mWeight;
	int mTargetTime;
	
	public int GetDataType(){
		return mType;
	}
	
	public int GetExerciseID(){
		return mExerciseID;
	}
	
	public int GetExerciseTime(){
		return mExerciseTime;
	}
	
	public int GetAverageHRM(){
		return mAverageHRM;
	}
	
	public int GetIntensity(){
		return mIntensity;
	}
	
	public int GetTargetCount(){
		return mTargetCount;
	}
	
	public int GetExerciseCount(){
		return mExerciseCount;
	}
	
	public int GetDistance(){
		return mDistance;
	}
	
	public int GetRunningPace(){
		return mPace;
	}
	
	/**
	 * Target type 1 sets only the common fields. Target type 2 also copies target, count and
	 * calorie. Any other target type leaves mType at 0 and those fields at zero.
	 */
	public HistoryComponent(ExerciseModel data){
		mExerciseID = data.GetExerciseID();
		mExerciseTime = data.GetDuration();
		mAverageHRM = data.GetAverageHRM();
		mIntensity = data.GetIntensity();
		
		Fitness.logi("HistoryMain", " mExerciseID  : "+mExerciseID+ " mExerciseTime :"+mExerciseTime + " mAverageHRM : " + mAverageHRM + " mIntensity : " + mIntensity);
		
		switch(data.GetTargetType()){
		case 1:
			mType = 1;
			break;
		case 2:
			mType = 2;
			mTargetCount = data.GetTarget();
			mExerciseCount = data.GetCount();
			mCalorie = data.GetCalorie();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The exercise ID and intensity are left at 0 on this path.
	 */
	public HistoryComponent(int exercise_time, int hrm, int distance, int pace){
		mType = 3;
		mExerciseTime = exercise_time;
		mAverageHRM = hrm;
		mDistance = distance; 
		mPace = pace;
		Fitness.logi("HistoryMain", " exercise Time  : "+exercise_time+ " Hrm :"+hrm + " distance : " + distance + " pace : " + pace);
	}
}
