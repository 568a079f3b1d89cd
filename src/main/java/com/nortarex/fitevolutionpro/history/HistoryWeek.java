/*
 * Holds the seven day objects of one week, starting at the given start date and stepping one day
 * at a time, and totals their data. BuildData first builds each day, then adds up duration,
 * intensity time, calories and workout counts. It also keeps each day's three-slot workout times,
 * finds the first and last day with workouts, and turns intensity into a percentage. A ready flag
 * makes this happen once per object. Getters then serve these totals and pass day lookups through
 * by day index 0 to 6.
 */
package com.nortarex.fitevolutionpro.history;

import android.content.Context;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;

import java.util.ArrayList;
import java.util.Date;

public class HistoryWeek
{
	MyCalendar mCal = null;

	private ArrayList<HistoryDay> mList = new ArrayList<HistoryDay>();
	
	private Date mStartDay = null;
	private Date mEndDay = null;
	
	/**
	 * Start of the first day and end of the last day, as database timestamps, bounding the whole
	 * week.
	 */
	private long mStartTime = 0;
	private long mEndTime = 0;
	
	Context mContext = null;
	
	private double mCalorie = 0.0;
	
	private int mTotalTime = 0;
	private int mIntensity = 0;
	private int mIntensityTime = 0;

	private int mWorkoutCount = 0;
	
	/**
	 * Indexes of the first and last day with workouts; InitialData sets them to -1, and BuildData
	 * leaves them unchanged when no day has any.
	 */
	private int mMinDay = 0;
	private int mMaxDay = 0;
	
	/**
	 * Three slot durations per day, taken from each day; GetDailyWorkout turns them into bits.
	 */
	private int[][] mWorkoutTime = new int[7][3];
	
	private int[] mItemCount = new int[7];
	
	private boolean mDataReady = false;
	
	public HistoryWeek(Context context, Date start, Date end)
	{
		mContext = context;
		mStartDay = start;
		mEndDay = end;
		mStartTime = mCal.GetTimeStampForDB(mCal.GetDayBegin(start));
		mEndTime = mCal.GetTimeStampForDB(mCal.GetDayEnd(end));
		mDataReady = false;

		Date current = mStartDay;
		for (int i = 0; i < 7; i++) // there are 7 days
		{        	
			HistoryDay day = new HistoryDay(context, current);
			mList.add(day);
			current = mCal.GetNextDay(current, 1);
		}
	}
	
	/**
	 * Neither the constructor nor BuildData calls this, so BuildData adds onto the field defaults
	 * unless this runs first.
	 */
	public void InitialData()
	{
		mMinDay = -1;
		mMaxDay = -1;
		mCalorie = 0.0;
		mIntensity = 0;
		mTotalTime = 0;
		mWorkoutCount = 0;
		mIntensityTime = 0;
		for (int i = 0; i < 7; i++)
		{
			mItemCount[i] = 0;
			for (int j = 0; j < 3; j++)
			{
				mWorkoutTime[i][j] = 0;
			}
		}
	}
	
	public boolean BuildData()
	{
		boolean retval = false;
		// Once built, this returns false even when the week has workouts, so only the first call
		// can report data.
		if (mDataReady)
			return retval;
		
		for (int i = 0; i < mList.size(); i++)
		{
			HistoryDay day = mList.get(i);
			day.BuildData();
		}
		
		// Totals are added onto the current field values, which is why the ready flag limits this
		// to one pass.
		for (int i = 0; i < mList.size(); i++)
		{
			HistoryDay day = mList.get(i);
			mWorkoutTime[i] = day.GetWorkoutTime();
			mIntensityTime += day.GetIntensityDuration();
			mTotalTime += day.GetDuration();
			mCalorie += day.GetCalorie();
			mItemCount[i] = day.GetWorkoutCount();
			mWorkoutCount += day.GetWorkoutCount();
		}
		
		for (int i = 0; i < mList.size(); i++)
		{
			HistoryDay day = mList.get(i);
			if (day.GetWorkoutCount() > 0)
			{
				mMinDay = i;			
				break;
			}
		}
	
		for (int i = mList.size() - 1; i >= 0; i--)
		{
			HistoryDay day = mList.get(i);
			if (day.GetWorkoutCount() > 0)
			{
				mMaxDay = i;
				break;
			}
		}
		
		// Integer percentage of time spent at intensity: 45 out of 180 gives 25. A week with no
		// time gives 0, which avoids dividing by zero.
		if (mTotalTime == 0)
			mIntensity = 0;
		else
			mIntensity = (mIntensityTime * 100) / mTotalTime;

		for (int i = 0; i < 7; i++)
		{
			Fitness.logi("TEST", "WEEK " + mWorkoutTime[i][0] + " | " + mWorkoutTime[i][1] + " | " + mWorkoutTime[i][2]);
		}
		Fitness.logi("TEST","WEEK " + mIntensityTime + " | " + mTotalTime + " | " + mCalorie + " | " + mIntensity);
		
		mDataReady = true;
		if (mWorkoutCount > 0)
			retval = true;
		return retval;
	}
	
	public void PrepareDetailData(int day, boolean force)
	{
		HistoryDay data = mList.get(day);
		data.PrepareDetailData(force);
	}
	
	public void PrepareDetailWeekData(boolean force)
	{
		for (int i = 0; i < 7; i++)
		{
			HistoryDay data = mList.get(i);
			data.PrepareDetailData(force);
		}
	}
	
	public void ResetData()
	{
		for (int i = 0; i < 7; i++)
		{
			HistoryDay data = mList.get(i);
			data.ResetData();
		}
		mList.clear();
	}

	/**
	 * Slot 0 gives 1, slot 1 gives 2 and slot 2 gives 4, so a day with time in slots 0 and 2
	 * yields 5.
	 */
	public int GetDailyWorkout(int index)
	{
		// one bit for each of the three workout time slots
		int val = 0;
		if(mWorkoutTime[index][0] > 0)
		{
			val += 0x01;
		}
		if(mWorkoutTime[index][1] > 0)
		{
			val += 0x02;
		}
		if(mWorkoutTime[index][2] > 0)
		{
			val += 0x04;
		}			
		return val;
	}
	
	public long GetFirstTimestamp()
	{
		return mStartTime;
	}

	public long GetLastTimestamp()
	{
		return mEndTime;
	}
	
	public int[][] GetWorkoutsTime()
	{
		// clone copies only the outer array; each row is still the array held here.
		return mWorkoutTime.clone();
	}
	
	public Date GetFirstDay()
	{
		return mStartDay;
	}

	public Date GetLastDay()
	{
		return mEndDay;
	}
	
	public double GetCalorie()
	{
		return mCalorie;
	}
	
	public int GetIntesnity()
	{
		return mIntensity;
	}
	
	public int GetTotalTime()
	{
		return mTotalTime;
	}
	
	public int GetTotalWorkoutCount()
	{
		return mWorkoutCount;
	}
	
	public int GetMinDay()
	{
		return mMinDay;
	}
	
	public int GetMaxDay()
	{
		return mMaxDay;
	}
	
	public int[] GetWorkoutCount()
	{
		// A copy of the per-day counts, which the item moves in HistoryMain read to find days with
		// workouts.
		return mItemCount.clone();
	}
	
	public int[] GetDayMap(int index)
	{
		HistoryDay today = mList.get(index);
		return today.GetDayMap();
	}
	
	public ArrayList<HistoryItem> GetWorkouts(int index)
	{
		HistoryDay today = mList.get(index);
		return today.GetWorkouts();
	}

	public ArrayList<HistoryComponent> GetWorkoutDetail(int day, int index)
	{
		HistoryDay today = mList.get(day);
		return today.GetWorkoutDetail(index);
	}
}
