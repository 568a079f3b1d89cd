/*
 * Keeps a rolling window of MAX_WEEK week objects counting back from today, with index 0 holding
 * today's week, and serves workout history and selection state to the screens. InitialData creates
 * the weeks. BuildData fills each one, picks the most recent week with workouts as the current
 * week, and then flattens per-week counts and per-day slot bits into arrays used for navigation
 * and the calendar. Navigation methods move a shared HistoryUIHandle through weeks, days and items
 * using those counts. UpdateDataToServer and UpdateServerSyncTime form a two-step upload: first
 * build a JSON payload for the range between the server and workout sync marks, then advance the
 * server mark once the upload succeeds.
 */
package com.nortarex.fitevolutionpro.history;

import android.content.Context;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.db.DBContract;
import com.nortarex.fitevolutionpro.db.ExerciseDAO;
import com.nortarex.fitevolutionpro.db.SyncDAO;
import com.nortarex.fitevolutionpro.db.WorkoutDAO;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.ExerciseModel;
import com.nortarex.fitevolutionpro.model.WorkoutModel;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryMain
{
	private static final String TAG = "HistoryMain";
	
	/**
	 * Number of weeks held; it sizes mList and mWeekData, and mCalendar at 7 entries per week.
	 */
	static final int MAX_WEEK = 30;
	
	static final boolean DEBUG = false;
	
	private Context mContext = null;
	
	private static long mCurrentTime = 0;
	
	private static Date mToday = null;
	
	private static int mCurrentWeekIndex;
	
	private MyCalendar mCal = null;
	
	private	boolean		mNoData = false;

	private static HistoryMain mInstance = null;

	/**
	 * Workout sync mark used for the last built payload; it stays 0 until UpdateDataToServer gets
	 * past its early returns.
	 */
	private long mUploadTimestamp = 0;

	/**
	 * Selection state that callers hold by reference through GetHistoryHandle; every move and
	 * change method writes into this one object.
	 */
	public class HistoryUIHandle
	{
		public int	mWeek = 0; // [MAX_WEEK - 1 .. 0] 
		public int	mDay = 0; // [0 ... 6]
		public int mItem = 0;
		public int	mFocus = 0; // link to the focus item in detail screen. [0 ... items]
	}

	/**
	 * Weeks ordered newest first: index 0 holds today, and each next index lies seven days
	 * earlier.
	 */
	private ArrayList<HistoryWeek> mList = new ArrayList<HistoryWeek>();
	
	/**
	 * Currently selected week; it is null until BuildData finds a week with workouts or a week is
	 * chosen, and most getters return defaults while it is null.
	 */
	private HistoryWeek mWeek = null;
	
	private HistoryUIHandle	mUIHandle = new HistoryUIHandle();
	
	/**
	 * Per-day slot bits from HistoryWeek.GetDailyWorkout, laid out week by week from day 6 down to
	 * day 0; week 0 day 6 sits at index 0 and week 1 day 0 at index 13.
	 */
	private int[] mCalendar = new int[MAX_WEEK * 7];
	
	/**
	 * Total workout count per week, in the same order as mList; week navigation skips any week
	 * whose entry is 0.
	 */
	private int[] mWeekData = new int[MAX_WEEK];
	
	/**
	 * Lazily creates one shared instance; the context from the first call is kept and later
	 * contexts are ignored.
	 */
	public static synchronized HistoryMain GetInstance(Context context)
	{
	   if(mInstance == null)
	   {
        mInstance = new HistoryMain(context);
	   }
	   return mInstance;
	}
	
    public HistoryMain(Context context)
    {
    	mContext = context;
    	InitialData();
    }
    
    //////////////////////////////////////////////////////////////////
    /////////// S Y N C    W I T H    S E R V E R
    //////////////////////////////////////////////////////////////////
    public JSONObject UpdateDataToServer()
    {
    	JSONObject retval = null;
    	// The server mark is the start of the range to send and the workout mark is its end.
    	long server_timestamp = SyncDAO.GetInstance(mContext).GetLastSyncTimestamp(DBContract.TABLE_ID_SERVER);
    	long workout_timestamp = SyncDAO.GetInstance(mContext).GetLastSyncTimestamp(DBContract.TABLE_ID_WORKOUT);
    	Fitness.logi(TAG, "UpdateDataToServer : " + server_timestamp + " " + workout_timestamp);
    	
    	// Nothing new since the last upload, so null is returned.
    	if (server_timestamp >= workout_timestamp)
    		return retval;

    	// Workouts and exercises are read for the same range; if either list is empty the method
    	// returns null and sends neither.
    	ArrayList<BaseModel> ret = WorkoutDAO.GetInstance(mContext).GetFromToDB(server_timestamp, workout_timestamp);    	
    	ArrayList<BaseModel> retDetail = ExerciseDAO.GetInstance(mContext).GetFromToDB(server_timestamp, workout_timestamp);

    	if (ret == null || ret.size() < 1)
    		return retval;    		
    	if (retDetail == null || retDetail.size() < 1)
    		return retval;

		WorkoutModel workout = null;
		ExerciseModel exercise = null;
		
		retval = new JSONObject();
		try 
		{
			JSONArray workoutitems = new JSONArray();
			for (int i = 0; i < ret.size(); i++)
			{
				workout = (WorkoutModel)ret.get(i);
				JSONObject obj = new JSONObject();
				// Program and workout ids are sent as 1, and a workout's heart-rate fields as 0.
				obj.put("program_id", 1);
				obj.put("workout_id", 1);
				obj.put("from_time", workout.GetFromtime());
				obj.put("to_time", workout.GetToTime());
				obj.put("duration", workout.GetDuration());
				obj.put("calorie", workout.GetCalorie());				
				obj.put("hrm_min", 0);
				obj.put("hrm_max", 0);
				obj.put("hrm_avg", 0);
				workoutitems.put(obj);			
			}
			retval.put("workout", workoutitems);

			JSONArray items = new JSONArray();
			for (int i = 0; i < retDetail.size(); i++)
			{
				exercise = (ExerciseModel)retDetail.get(i);
				JSONObject obj = new JSONObject();
				obj.put("exercise_id", exercise.GetExerciseID());
				obj.put("from_time", exercise.GetFromTime());
				obj.put("to_time", exercise.GetToTime());
				obj.put("duration", exercise.GetDuration());
				obj.put("calorie", exercise.GetCalorie());
				// All three heart-rate fields carry the exercise average.
				obj.put("hrm_min", exercise.GetAverageHRM());
				obj.put("hrm_max", exercise.GetAverageHRM());
				obj.put("hrm_avg", exercise.GetAverageHRM());				
				items.put(obj);
			}
			retval.put("exercise", items);
		}
		catch (JSONException e) 
		{
			// On a JSON error the object built so far is still returned, and the mark below is
			// still recorded.
			Fitness.loge(TAG, e.toString());
		}
		// Recorded only here, so UpdateServerSyncTime moves the server mark to exactly the range
		// just packed.
		mUploadTimestamp = workout_timestamp;
    	return retval;
    }
    
    /**
     * Call this only after a successful upload. It moves the server mark up to the workout mark
     * used for the last built payload, so the same range is not sent again.
     */
    public void UpdateServerSyncTime()
    {
    	// Stays 0 until a payload has been built, so in that case nothing is written.
    	long workout_timestamp = mUploadTimestamp;
    	if (workout_timestamp > 0)
    		SyncDAO.GetInstance(mContext).UpdateLastSyncTimestamp(DBContract.TABLE_ID_SERVER, workout_timestamp);
    }
    //////////////////////////////////////////////////////////////////
    
    private void InitialData()
    {
    	// Setting the no-data flag makes the next BuildData choose a current week again.
    	mCurrentWeekIndex = - 1;
    	mNoData = true;
    	mToday = mCal.GetCurrentDate();
    	mCurrentTime = mCal.GetTimeStamp(mToday);
    	Date current = mToday;
    	
    	// Steps back seven days per pass from today; week i is the span the calendar helpers give
    	// for the date i*7 days before today.
    	for (int i=0; i < MAX_WEEK; i++)
    	{
    		mWeekData[i] = 0;
    		Date start = mCal.GetWeekSunday(current);
    		Date end = mCal.GetWeekSaturday(current);
	    	HistoryWeek week = new HistoryWeek(mContext, start, end);
	    	mList.add(week);
	    	current = mCal.GetPreviousDay(current, 7);
    	}
    }
    
    /**
     * Releases every week's days, then rebuilds the window from the current date; BuildData must
     * run again before any data is available.
     */
    public void ResetData()
    {
    	for (int i=0; i < MAX_WEEK; i++)
    	{
    		HistoryWeek week = mList.get(i);
    		week.ResetData();
    	}
    	mList.clear();
    	InitialData();
    }
    
    /**
     * Selects a week, puts the day on its last day with workouts, and clears item and focus.
     */
    private void SetCurrentWeek(int index)
    {
    	if (index >= 0 && index <= mList.size())
    	{
    		mWeek = mList.get(index);
    		mUIHandle.mWeek = index;
    		mUIHandle.mDay = mWeek.GetMaxDay();
    		mUIHandle.mItem = 0;
    		mUIHandle.mFocus = 0;
    	}
    }

    /**
     * Runs in two passes: the first builds every week and selects the lowest index with workouts,
     * which is the most recent such week; the second copies counts and slot bits into mWeekData
     * and mCalendar.
     */
    public void BuildData()
    {
    	int index = 0;
    	for (int i = 0; i < MAX_WEEK; i++)
    	{
    		HistoryWeek week = mList.get(i);
    		// HistoryWeek.BuildData returns false once a week is built, so calling this again
    		// without ResetData keeps the current week.
    		if (week.BuildData() && mNoData == true)
    		{
    			// Set current week to first data exist
    			mNoData = false;
    			SetCurrentWeek(i);
    		}
    	}
    	
    	for (int i=0; i < MAX_WEEK; i++)
    	{
    		HistoryWeek week = mList.get(i);
    		mWeekData[i] = week.GetTotalWorkoutCount();
    		for (int j=6; j >= 0; j--)
    		{
    			// Day 6 goes first, so each week's block runs from its last day back to its first.
    			mCalendar[index++] = week.GetDailyWorkout(j);
    		}
    	}
    }
    
    // for calendar
    public int[] GetWorkoutHistoryForCalendar()
    {
    	// Returns a copy, so callers cannot change the stored calendar.
    	return mCalendar.clone();
    }
    
    public Date GetLastDateOfWorkoutHistory()
    {
    	// Index 0 is the week holding today, so this is the end of the whole window.
    	HistoryWeek history = mList.get(0);
    	return history.GetLastDay();
    }
    
    public void ChangeCurrentWeek(int index)
    {
    	if (index >= 0 && index < MAX_WEEK)
    	{
    		mUIHandle.mWeek = index;
    		SetCurrentWeek(index);
    	}
    }
    
    /**
     * "Next" means more recent: this scans the indices below the current week for any with
     * workouts.
     */
    public boolean IsDataExistOnNextWeeks()
    {
    	boolean retval = false;
    	if (mWeek != null)
    	{
    		for (int i = mUIHandle.mWeek - 1; i >= 0; i--)
			{
    			if (mWeekData[i] != 0)
    			{
    				retval = true;
    				break;
    			}
			}
    	}
    	return retval;
    }
    
    /**
     * "Previous" means older: this scans the indices above the current week.
     */
    public boolean IsDataExistOnPreviousWeeks()
    {
    	boolean retval = false;
    	if (mWeek != null)
    	{
    		for (int i = mUIHandle.mWeek + 1; i < MAX_WEEK; i++) // One week before
			{
    			if (mWeekData[i] != 0)
    			{
    				retval = true;
    				break;
    			}
			}
    	}
    	return retval;
    }
    
    
    /**
     * Jumps to the nearest more recent week with workouts and lands on its first day with
     * workouts, replacing the last day that SetCurrentWeek chose; if there is none it returns
     * false and changes nothing.
     */
    public boolean MoveNextWeek()
    {
    	boolean retval = false;
    	for (int i = mUIHandle.mWeek - 1; i >= 0; i--)
		{
    		if (mWeekData[i] != 0)
    		{
    			SetCurrentWeek(i);
    			retval = true;
    			mUIHandle.mDay = mWeek.GetMinDay();
    			break; 			
    		}
    	}
    	return retval;
    }
    
    /**
     * Same as MoveNextWeek but toward older weeks, at higher indices.
     */
    public boolean MovePreviousWeek()
    {
    	boolean retval = false;
		for (int i = mUIHandle.mWeek + 1; i < MAX_WEEK; i++) // One week before
		{
    		if (mWeekData[i] != 0)
    		{
    			SetCurrentWeek(i);
        		retval = true;
        		mUIHandle.mDay = mWeek.GetMinDay();
    			break; 			
    		}
    	}
    	return retval;
    }
    
    /**
     * Steps to the next workout in the current week: either the next item of the same day, or item
     * 0 of the next day with workouts. With counts {0,2,0,1,0,0,0}, day 1 item 1 is the last item
     * of its day, so the scan finds day 3 and gives day 3 item 0. From day 3 item 0 nothing
     * follows, so it returns false and leaves the handle unchanged.
     */
    public boolean MoveNextItem()
    {
    	boolean retval = false;
    	if (mWeek != null)
    	{
    		int day = mUIHandle.mDay;
    		int item = mUIHandle.mItem;
    		int[] map = mWeek.GetWorkoutCount();
    		
    		// the current day has one item at the last.
    		if (day < 0 || (map[day] - 1) <= item)
    		{
	    		for(int i = day + 1; i < map.length; i++)
	    		{
	    			if (map[i] > 0)
	    			{
	    				day = i;
	    				item = 0;
	    				retval = true;
	    				break;
	    			}
	    		}
    		}
    		else
    		{
    			item++;
    			retval = true;
    		}
    		
    		// Focus is cleared whenever the item changes.
    		if (retval)
    		{
    			mUIHandle.mDay = day;
    			mUIHandle.mItem = item;
    			mUIHandle.mFocus = 0;
    		}
    	}
    	return retval;
    }

    /**
     * Mirror of MoveNextItem: from item 0 it goes to the last item of the nearest earlier day with
     * workouts. With counts {0,2,0,1,...}, day 3 item 0 becomes day 1 item 1.
     */
    public boolean MovePreviousItem()
    {
    	boolean retval = false;
    	if (mWeek != null)
    	{
    		int day = mUIHandle.mDay;
    		int item = mUIHandle.mItem;
    		int[] map = mWeek.GetWorkoutCount();
    		
    		// the current day has one item at first
    		if (item <= 0)
    		{
	    		for(int i = day - 1; i >= 0; i--)
	    		{
	    			if (map[i] > 0)
	    			{
	    				day = i;
	    				item = map[i] - 1;
	    				retval = true;
	    				break;
	    			}
	    		}
    		}
    		else
    		{
    			item--;
    			retval = true;
    		}
    		
    		if (retval)
    		{
    			mUIHandle.mDay = day;
    			mUIHandle.mItem = item;
    			mUIHandle.mFocus = 0;
    		}
    	}
    	return retval;
    }

    /**
     * Takes the day as given, with no range check; item and focus restart at 0.
     */
    public void ChangeDay(int day)
    {
    	mUIHandle.mDay = day;
    	mUIHandle.mItem = 0;
    	mUIHandle.mFocus = 0;
    }
    
    public void ChangeFocusDetail(int index)
    {
    	mUIHandle.mFocus = index;
    }
    
    /**
     * Returns the live handle, not a copy, so every later move is visible to whoever holds it.
     */
    public HistoryUIHandle GetHistoryHandle()
    {
    	return mUIHandle;
    }

    public void PrepareDetailDayData(int day, boolean force)
    {
    	if (mWeek != null)
    	{
    		mWeek.PrepareDetailData(day, force);
    	}
    }
    
    /**
     * Needs a current week to be selected first.
     */
    public void PrepareDetailWeekData(boolean force)
    {
    	mWeek.PrepareDetailWeekData(force);
    }    

    public boolean IsNoData()
    {
    	return mNoData;
    }
    
    public Date GetCurrentDateForCalendar()
    {
    	return mToday;
    }
    
    public Date GetFirstDayOfCurrentWeek()
    {
       	return mWeek.GetFirstDay();
    }

    public Date GetLastDayOfCurrentWeek()
    {
	   	return mWeek.GetLastDay();
    }
    
    public double GetCalorieOfCurrentWeek()
    {
    	double retval = 0.0;
    	if (mWeek != null)
    	{
    		retval = mWeek.GetCalorie();
    	}
    	return retval;
    }
    
    public int GetIntesnityOfCurrentWeek()
    {
    	int retval = 0;
    	if (mWeek != null)
    	{
    		retval = mWeek.GetIntesnity();
    	}
    	return retval;
    }
    
    public int GetTotalTimeOfCurrentWeek()
    {
    	int retval = 0;
    	if (mWeek != null)
    	{
    		retval = mWeek.GetTotalTime();
    	}
    	return retval;
    }
    
    public int GetTotalCountOfCurrentWeek()
    {
    	int retval = 0;
    	if (mWeek != null)
    	{
    		retval = mWeek.GetTotalWorkoutCount();
    	}
    	return retval;
    }
    
    public int[][] GetWorkoutsTimeOfCurrentWeek()
    {
    	int[][] retval = null;
    	if (mWeek != null)
    	{
    		retval = mWeek.GetWorkoutsTime();
    	}
    	return retval;
    }
    
    /**
     * Gives the same result as GetWorkoutsTimeOfCurrentWeek.
     */
    public int[][] GetWorkoutsTime()
    {
    	int[][] retval = null;
    	if (mWeek != null)
    	{
    		retval = mWeek.GetWorkoutsTime();
    	}
    	return retval;
    }
    
    public long GetCurrentTimestamp()
    {
    	return mCurrentTime;
    }
    
    public int[] GetDayMap(int index)
    {
       	int[] retval = null;
    	if (mWeek != null)
    	{
    		retval = mWeek.GetDayMap(index);
    	}
    	return retval;
    }
    
    /**
     * Reads any week of the window by index, not only the current one; week 0 is today's week.
     */
    public ArrayList<HistoryItem> GetWorkouts(int week, int index)
    {
    	ArrayList<HistoryItem> retval = null;
    	HistoryWeek current_week = mList.get(week);
    	retval = current_week.GetWorkouts(index);
    	return retval;
    }
    
    public ArrayList<HistoryComponent> GetWorkoutDetail(int week, int day, int index)
    {
    	ArrayList<HistoryComponent> retval = null;
    	HistoryWeek current_week = mList.get(week);
    	retval = current_week.GetWorkoutDetail(day, index);
    	return retval;
    }
}
