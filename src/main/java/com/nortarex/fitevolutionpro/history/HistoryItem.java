/*
 * Combines one or more workout rows into a single history entry and, on request, builds its
 * per-segment detail list with heart-rate averages. AddWorkout turns the stored workout type into
 * item type 1, 2 or 4 and adds up the time window, duration, intensity time and calories.
 * PrepareDetailData reads the exercise rows in that window. Types 1 and 2 turn each exercise into
 * one component, while type 4 splits the detail samples into distance segments and collects their
 * positions. When a rebuild reaches the end of the switch, mHRM, mMinHRM and mMaxHRM are filled
 * from the components.
 */
package com.nortarex.fitevolutionpro.history;

import android.content.Context;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.db.ExerciseDAO;
import com.nortarex.fitevolutionpro.db.ExerciseDetailDAO;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.ExerciseDetailModel;
import com.nortarex.fitevolutionpro.model.ExerciseModel;
import com.nortarex.fitevolutionpro.model.WorkoutModel;
import com.nortarex.fitevolutionpro.ui.map.PositionInfo;

import java.util.ArrayList;

public class HistoryItem {
	
	private static final String TAG = "HistoryItem";
	
	private final Context mContext;
	
	private ArrayList<HistoryComponent> mList;
	
	private ArrayList<WorkoutModel> mWorkouts;
	/**
	 * Filled only by the type 4 path; for other types it stays empty.
	 */
	private ArrayList<PositionInfo> mLocation = null;
	
	private int mIntensity;
	private int mIntensityTime;
	private int mTotalTime;
	private double mCalorie;
	
	private long mStartTime;
	private long mEndTime;
	
	private double mDistance;
	private int mPace;
	
	/**
	 * Holds one average heart rate per component, in the same order as mList.
	 */
	private int[] mHRM;
	private int mMinHRM;
	private int mMaxHRM;
	
    private boolean mDataReady;
    
    private int mWorkoutType;
    private int mListSize;
    
    public HistoryItem(Context context){
    	mList = new ArrayList<HistoryComponent>();
    	mWorkouts = new ArrayList<WorkoutModel>();
    	mContext = context;
    	
    	if(mLocation == null) {
        	mLocation = new ArrayList<PositionInfo>();
        } else {
        	mLocation.clear();
        }
    }
    
    public void InitialData(){
    	mDataReady = false;
    	
    	mTotalTime = 0;
		mIntensityTime = 0;
		mIntensity = 0;
		
		mCalorie = 0;
		
		mDistance = 0;
		mPace = 0;
		
		mListSize = 0;
		
		mMinHRM = -1;
		mMaxHRM = -1;
		
		mWorkouts.clear();
		mList.clear();
    }
	
	public ArrayList<HistoryComponent> GetWorkoutDetail(){
		return (ArrayList<HistoryComponent>)mList.clone();
	}
	
	public int[] GetHRMData(){
		if(mHRM == null){
			// With no data yet, returns a one-element array holding 0.
			return new int[1];
		}else{
			return (int[])mHRM.clone();
		}
	}
	
	public int GetMinHRM(){
		return mMinHRM;
	}
	
	public int GetMaxHRM(){
		return mMaxHRM;
	}
	
	public int GetWorkoutType(){
		return mWorkoutType;
	}
	
	public long GetStartTime(){
		return mStartTime;
	}
	
	public long GetEndTime(){
		return mEndTime;
	}
	
	public double GetCalorie() {
		return mCalorie;
	}
	
	public int GetIntensityDuration() {
		return mIntensityTime;
	}
	
	public int GetIntensity() {
		return mIntensity;
	}

	public int GetDuration() {
		return mTotalTime;
	}
	
	public int GetPace(){
		return mPace;
	}

	/****************************************************** 
	 * AddWorkout
	 *****************************************************/
	public void AddWorkout(WorkoutModel workout){
		Fitness.logi(TAG, "AddWorkout : " + workout.GetWorkoutType());
		
		switch(workout.GetWorkoutType()){
		case 1:
			mWorkoutType = 1;
			break;
		case 2:
			mWorkoutType = 4;
			break;
		case 3:
			mWorkoutType = 2;
			break;
		default:
			mWorkoutType = 2;
			break;
		}
		
		// The start time is the earliest from_time seen. The end time is the to_time of the last
		// workout added, which need not be the latest.
		if(mWorkouts.isEmpty() || (workout.GetFromtime() < mStartTime)){
			mStartTime = workout.GetFromtime();
		}
		mEndTime = workout.GetToTime();
		
		// Each added workout overwrites the intensity, so the intensity time added below uses this
		// workout's value.
		mIntensity = workout.GetIntensity();
		
		mTotalTime += workout.GetDuration();

		// Intensity time adds intensity percent times this workout's duration. For example, 600
		// seconds at 50 gives 300.
		if((mTotalTime == 0) || (mIntensity == 0)){
			mIntensityTime += 0;
		}else{
			// Integer division truncates. For example, 125 seconds at 33 gives 41.
			mIntensityTime += ((workout.GetDuration() * mIntensity) / 100);
		}
		
		mCalorie += workout.GetCalorie();
		
		mWorkouts.add(workout);
	}
	
	public void PrepareDetailData(boolean force){
		ArrayList<BaseModel> retArray = null;
		
		Fitness.logi(TAG, "PrepareDetailData : " + mWorkoutType);
		// Skips the rebuild when data is ready unless forced. A rebuild clears mList first, so
		// rows are not appended to the existing ones.
		if((force == true) || (mDataReady == false)){
			mList.clear();
			switch(mWorkoutType){
			// Case 2 falls through to case 1, so both types build one component per exercise row.
			case 2:
				   
			case 1:
				retArray = ExerciseDAO.GetInstance(mContext).GetFromToDB(mStartTime, mEndTime);
				
				if(retArray.size() >= 1){
					ExerciseModel data = null;
					HistoryComponent item = null;
					
					for(int i = 0 ; i < retArray.size() ; i++){
						data = (ExerciseModel)retArray.get(i);
						int averageHRM = 0;
						// Samples are read only for this exercise's own time window.
						ArrayList<BaseModel> detailret = ExerciseDetailDAO.GetInstance(mContext).GetFromToDB(data.GetFromTime(), data.GetToTime());
						
						if (detailret.size() < 1) { 
							data.SetAverageHRM(60);
							Fitness.logi("HistoryMain", " Recovering HRM as Default 60");
						} else {							
							ExerciseDetailModel detaildata = null; 
							
							int hrm_sum = 0;
							int hrm_count = 0;

							for (int j = 0; j < detailret.size(); j++) {
								detaildata = (ExerciseDetailModel) detailret.get(j);
								int temp_hrm = detaildata.GetHRM();
								// Readings below 60 are ignored, and the mean of the rest is then
								// clamped to the range 60 to 200. For example, the samples 0, 80
								// and 100 give 180 / 2 = 90.
								if( temp_hrm >= 60 ){									
									hrm_sum += detaildata.GetHRM();
									hrm_count++;									
								}																
							} // for j
							
							if (hrm_count > 0){
								hrm_sum /= hrm_count;
							}
							
							if (hrm_sum < 60){
								hrm_sum = 60;
							}
								
							if( hrm_sum > 200){
								hrm_sum = 200;
							}
							
							averageHRM = hrm_sum;
							data.SetAverageHRM(averageHRM);
							Fitness.logi("HistoryMain", " AverageHRM : " + averageHRM);
						}
						
						item = new HistoryComponent(data);
						mList.add(item);
					}
				}else{
					// With no exercise rows, returns before mHRM is built and without setting
					// mDataReady, so the next call tries again.
					return;
				}
				
				break;
			case 4:
				
				retArray = ExerciseDAO.GetInstance(mContext).GetFromToDB(mStartTime, mEndTime);
				if(retArray.size() >= 1){
					// Only the first exercise row supplies the distance, calories and total time.
					ExerciseModel data = (ExerciseModel)retArray.get(0);
					HistoryComponent item = null;
					
					mDistance = data.GetAchieveDistance() * 1000;
					mCalorie = data.GetCalorie();
					mTotalTime = data.GetDuration();
					// Distance per hour over the total time. For example, 5000 over 1800 gives
					// 10000.
					mPace = (int)((mDistance / (double)mTotalTime) * 3600);
					
					Fitness.logi("HistoryMain", " the number of exercise in workout : " +  retArray.size());
					Fitness.logi("HistoryMain", " Distance : "+mDistance+"  Calorie : "+mCalorie+ " Total Time : "+mTotalTime+ " Pace : "+mPace);
					retArray.clear();
					
					int distance = (int)mDistance;
					int base = 1000;
					
					// Sets the segment length by total distance: up to 5000 gives 100, up to 25000
					// gives 500, and anything larger gives 1000. For example, 3200 gives segments
					// of 100.
					if(distance <= 5000){
						base = 100;
					}else if(distance <= 25000){
						base = 500;
					}
					
					retArray = ExerciseDetailDAO.GetInstance(mContext).GetFromToDB(mStartTime, mEndTime);
					ExerciseDetailModel detail = null;
					
					// With no samples, stores a single default value of 60 and marks the data
					// ready. mList stays empty, and min and max are not computed.
					if(retArray.size() < 1){
						mHRM = new int[1];
						mHRM[0] = 60;
						mDataReady = true;
						
						return;
					}
				
					
					int hrm_sum = 0;
					double last_distance = 0;
					double distance_sum = 0;
							
					int item_index = 0;
					int item_count = 0;
					int item_size = (distance / base) + 1;

					if(mLocation == null) {
			        	mLocation = new ArrayList<PositionInfo>();
			        } else {
			        	mLocation.clear();
			        }	
					
					Fitness.logi("HistoryMain", " detail Item size : " + retArray.size());
					while(item_index < retArray.size()){
						hrm_sum = 0;
						distance_sum = 0.0;
						int hrm_count = 0;
						
						item_count = 0;
						
						while(item_index < retArray.size()){
							detail = (ExerciseDetailModel)retArray.get(item_index);
							
							// Overwritten with each sample's distance times 1000, not added up.
							// The segment therefore ends at the first sample whose value reaches
							// last_distance plus base.
							distance_sum = detail.GetDistance() * 1000;
							
							double temp_location_latitude = detail.GetLatitude();
							double temp_location_longitude = detail.GetLongitude();
							double temp_location_altitude = detail.GetAltitude();
							 
							// -1 marks a missing location value
							if ((temp_location_latitude != -1.0 ) && (temp_location_longitude != -1.0) && (temp_location_altitude != -1.0)){
								// Coordinates of 200 or more are also dropped; altitude has no
								// upper bound here.
								if ((temp_location_latitude < 200.0 ) && (temp_location_longitude < 200.0)){									
									PositionInfo position = new PositionInfo(detail.GetTimeStamp(), temp_location_latitude, temp_location_longitude, temp_location_altitude);
									mLocation.add(position);
								}
							}								
									
							int temp_hrm = detail.GetHRM();
							if( temp_hrm >= 60){								
								hrm_sum += detail.GetHRM();
								hrm_count++;
							}
																							
							item_index++;
							item_count++;
								
							// Close the segment once it covers one more base distance
							if(distance_sum >= (base + last_distance)){
								break;
							}					
						}
						
						// Each sample counts as 5 seconds, so 20 samples give 100. The inner loop
						// always consumes at least one sample, so this value is never 0.
						int sub_duration = item_count * 5;
						
						if (hrm_count > 0){							
							hrm_sum /= hrm_count;
						}
						
						if (hrm_sum < 60){							
							hrm_sum = 60;
						}
							
						if( hrm_sum > 200){							
							hrm_sum = 200;
						}
						
						// The final segment keeps the exact last distance. For example, with
						// last_distance 1000, distance_sum 1230 and 12 samples (60 seconds), the
						// pace is 230 / 60 * 3600 = 13800.
						if(item_index == retArray.size()){
							Fitness.logi("HistoryMain", " distance_sum : "+(int)distance_sum+ " base : "+ base + " last_distance : " + last_distance + "duration : "+sub_duration+"result :" + (int)(((int)(distance_sum) - last_distance) / sub_duration * 3600));
							Fitness.logi("HistoryMain", " hrm sum: "+hrm_sum+ " item count : "+item_count);
							item = new HistoryComponent(sub_duration, hrm_sum, (int)distance_sum, (int)(((int)(distance_sum) - last_distance) / sub_duration * 3600));
							mList.add(item);
							break;
						}else{
							// Rounds down to a multiple of base. For example, 1040 with base 100
							// gives 1000, and over 100 seconds from last_distance 0 the pace is
							// 1000 / 100 * 3600 = 36000.
							int current_distance = (((int)distance_sum / base) * base);
							
							Fitness.logi("HistoryMain", " distance_sum : "+current_distance+ " base : "+ base + " last_distance : " + last_distance + "duration : "+sub_duration+"result :" + (int)((current_distance - last_distance) /sub_duration * 3600));
							Fitness.logi("HistoryMain", " hrm sum: "+hrm_sum+ " item count : "+item_count);
										
							item = new HistoryComponent(sub_duration, hrm_sum, current_distance, (int)((current_distance - last_distance) /sub_duration * 3600));
							mList.add(item);
							last_distance = current_distance;
						}
					}					
				}else{
					return;
				}
				break;
			default:
				break;
			}
			
			mListSize = mList.size();
			
			HistoryComponent item = null;
			
			mHRM = new int[mListSize];
			
			for(int i = 0 ; i < mListSize ; i++){
				item = mList.get(i);
				mHRM[i] = item.GetAverageHRM();

				// A value of -1 means unset, so the first component seeds both the minimum and the
				// maximum.
				if((mMinHRM == -1) || (item.GetAverageHRM() < mMinHRM)){
					mMinHRM = item.GetAverageHRM();
				}
				
				if((mMaxHRM == -1) || (item.GetAverageHRM() > mMaxHRM)){
					mMaxHRM = item.GetAverageHRM();
				}
			}		
			
			mDataReady = true;
		}
	}
	
	/**
	 * Returns the item to a state where PrepareDetailData rebuilds the details. mHRM and
	 * mWorkoutType keep their old values until then.
	 */
	public void ResetData(){
		mList.clear();
		mWorkouts.clear();
		
		InitialData();
	}
	
	public ArrayList<PositionInfo> GetLocation(){
		// Returns the internal list, not a copy, so callers share it with later rebuilds.
		return mLocation;
	}
	
	public boolean HasLocation(){
		return !mLocation.isEmpty();
	}
}
