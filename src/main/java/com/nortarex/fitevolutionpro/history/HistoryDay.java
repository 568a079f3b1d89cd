/*
 * Collects one calendar day's workouts into HistoryItem objects and sums their durations,
 * intensity time and calories. The constructor fixes the day's timestamp range for the database.
 * BuildData loads the workout rows once and fills the totals, the per-type time slots and a
 * per-item type map. PrepareDetailData then asks each item to load its exercise details. ResetData
 * clears the items and totals so that BuildData can run again.
 */
package com.nortarex.fitevolutionpro.history;

import android.content.Context;

import com.nortarex.fitevolutionpro.db.ExerciseDAO;
import com.nortarex.fitevolutionpro.db.WorkoutDAO;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.WorkoutModel;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;

import java.util.ArrayList;
import java.util.Date;

public class HistoryDay {
	
	Context mContext;
	
	MyCalendar mCal;
	Date mDate;
	
	boolean mDataReady;
	/**
	 * Slots 0, 1 and 2 hold the summed durations of item types 1, 2 and 4.
	 */
	int[] mWorkoutTime;
	
	int mTotalTime;
	int mItemCount;	
	/**
	 * Holds one entry per kept item, giving that item's type.
	 */
	int[] mDayMap;
	
	int mIntensity;
	int mIntensityTime;
	
	double mCalorie;
	
	long mStartTime;
	long mEndTime;
	
	ArrayList<HistoryItem> mList;
	
	public HistoryDay(Context context, Date date){
		mWorkoutTime = new int[3];
		mList = new ArrayList<HistoryItem>();
		
		mContext = context;
		mDate = date;
		
		mStartTime = MyCalendar.GetTimeStampForDB(MyCalendar.GetDayBegin(date));
		mEndTime = MyCalendar.GetTimeStampForDB(MyCalendar.GetDayEnd(date));
		
		InitialData();
	}
	
	public void InitialData(){
		mDataReady = false;
		
		mCalorie = 0;
		
		mIntensity = 0;
		mTotalTime = 0;
		mItemCount = 0;
		mIntensityTime = 0;
		
		for(int i = 0 ; i < 3 ; i++){
			mWorkoutTime[i] = 0;
		}
	}
	
	public double GetCalorie() {
		return mCalorie;
	}
	
	public int GetIntensityDuration(){
		return mIntensityTime;
	}
	
	public int GetDuration(){
		return mTotalTime;
	}
	
	public int GetWorkoutCount(){
		return mItemCount;
	}
	
	public int GetIntensity(){
		int ret = -1;
		if(mTotalTime != 0){
			// Gives the share of time at intensity as a percentage. For example, 300 out of 600
			// gives 50. When there is no time, the result is -1.
			ret = (mIntensityTime * 100) / mTotalTime; 
		}
		
		return ret;
	}
	
	public int[] GetWorkoutTime(){
		return mWorkoutTime.clone();
	}
	
	public void BuildData(){		
		if(mDataReady == false){
			ArrayList<BaseModel> retArray = null;
			
			retArray = WorkoutDAO.GetInstance(mContext).GetFromToDB(mStartTime, mEndTime);
			
			HistoryItem item = null;
			WorkoutModel workout = null;
			// With no workout rows, mDataReady stays false and mDayMap stays null, so GetDayMap
			// returns null until data exists.
			if(retArray != null && retArray.size() >= 1){
				for(int i = 0 ; i < retArray.size() ; i++){
					workout = (WorkoutModel)retArray.get(i);
					
					// This query covers the whole day and does not depend on the current workout.
					// A workout is therefore kept whenever the day has at least one exercise row.
					ArrayList<BaseModel> detailArray = ExerciseDAO.GetInstance(mContext).GetFromToDB(mStartTime, mEndTime);
					
					if(detailArray.size() >= 1){
						// Only stored workout types 1 to 3 are kept. AddWorkout turns them into
						// item types 1, 4 and 2.
						int sub_work_type = workout.GetWorkoutType() - 1;
   						if(0 <= sub_work_type && sub_work_type <= 2){				
							item = new HistoryItem(mContext);
							item.AddWorkout(workout);
							mList.add(item);
						}
					}
				}
				
				// Counts only the kept items, not all the workout rows.
				mItemCount = mList.size();
				mDayMap = new int[mItemCount];
				
				int time = 0;
				for(int i = 0 ; i < mList.size() ; i++){
					item = mList.get(i);
					time = item.GetDuration();
					
					// Item types 1, 2 and 4 are summed into slots 0, 1 and 2
					switch(item.GetWorkoutType()){
					case 1:
						mDayMap[i] = 1;
						mWorkoutTime[0] += time;
						break;
					case 2:
						mDayMap[i] = 2;
						mWorkoutTime[1] += time;
						break;
					case 4:
						mDayMap[i] = 4;
						mWorkoutTime[2] += time;
						break;
					default:
						break;
					}
					
					mTotalTime += time;
					mIntensityTime += item.GetIntensityDuration();
					mCalorie += item.GetCalorie();
				}
				
				if(mTotalTime == 0){
					mIntensity = -1;
				}else{
					mIntensity = (mIntensityTime * 100) / mTotalTime;
				}
				
				mDataReady = true;
			}
		}
	}
	
	public int[] GetDayMap(){
		return mDayMap == null ? null : mDayMap.clone();
	}
	
	public void PrepareDetailData(boolean force){
		HistoryItem item = null;
		for(int i = 0 ; i < mList.size() ; i++){
			item = mList.get(i);
			item.PrepareDetailData(force);
		}
	}
	
	public void ResetData(){
		HistoryItem item = null;
		for(int i = 0 ; i < mList.size() ; i++){
			item = mList.get(i);
			item.ResetData();
		}
		
		mList.clear();
		
		InitialData();
	}
	
	public ArrayList<HistoryItem> GetWorkouts(){
		// A shallow copy: the caller gets a new list, but the HistoryItem objects in it are
		// shared.
		return (ArrayList<HistoryItem>)mList.clone();
	}
	
	public ArrayList<HistoryComponent> GetWorkoutDetail(int index){
		// index must lie within the list, or get throws IndexOutOfBoundsException.
		HistoryItem item = mList.get(index);
		return item.GetWorkoutDetail();
	}
}
