/*
 * Models one exercise row of the workout list, holding an exercise ID plus a target value and its
 * kind. It turns these into the icon resource and the display strings the row shows. Name, level,
 * difficulty and icon come from static ExerciseInfo lookups keyed by the ID. The target text is
 * formatted locally, as mm:ss for durations or as a rep count.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview.model;

import android.content.Context;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

public class ExerciseItem extends Item
{
	private static final String TAG = "ExerciseItem";

	/**
	 * The -1 defaults remain only when the no-argument constructor is used.
	 */
	private int mExerciseID = -1;
	private int mTargetInfo = -1;
	private int mTargetType = -1;

	public ExerciseItem()
	{
		super(EXERCISE_TYPE);
	}

	public ExerciseItem(Context context, int nExerciseID, int nTargetInfo, int nTargetType)
	{
		super(EXERCISE_TYPE);
		mContext = context;
		mExerciseID = nExerciseID;
		mTargetInfo = nTargetInfo;
		mTargetType = nTargetType;
	}

	public int GetExerciseID()
	{
		Fitness.logi(TAG, "GetExerciseID");
		return mExerciseID;
	}

	/**
	 * Builds a drawable name by prefixing the ExerciseInfo resource name with ic_, so abc gives
	 * ic_abc, and resolves it through getIdentifier, which returns 0 when no such drawable exists.
	 * 0 is also returned when the resource name is null.
	 */
	public int GetIconResourceID()
	{
		Fitness.logi(TAG, "GetIconResourceID");
		ExerciseInfo.GetInstance(mContext);

		int nRsourceID = 0;
		String strResourceName = ExerciseInfo.GetResourceName(mExerciseID);
		if(strResourceName != null)
		{
			String strIconName = String.format("ic_%s", strResourceName);
			nRsourceID = mContext.getResources().getIdentifier(strIconName, "drawable", mContext.getPackageName());
			if(nRsourceID == 0)
			{
				Fitness.loge(TAG, "icon id is null : " + strIconName);
			}
		}
		else
		{
			Fitness.loge(TAG, "resource name is null : " + mExerciseID);
		}

		return nRsourceID;
	}

	public String GetExerciseName()
	{
		ExerciseInfo.GetInstance(mContext);
		String strExerciseName = ExerciseInfo.GetExerciseName(mExerciseID);
		Fitness.logi(TAG, "GetExerciseName : " + strExerciseName);
		return strExerciseName;
	}

	public String GetExerciseLevel()
	{
		Fitness.logi(TAG, "GetExerciseLevel");
		ExerciseInfo.GetInstance(mContext);
		int nLevel = ExerciseInfo.GetExerciseLevel(mExerciseID);
		String strLevel = null;
		// Codes 0 to 2 map to localized labels. Any other code gives an empty string, which the
		// exercise row hides.
		switch(nLevel)
		{
			case 0: //Level_Beginner
				strLevel = mContext.getString(R.string.level_beginner);
				break;
			case 1: //Level_Intermediate
				strLevel = mContext.getString(R.string.level_intermediate);
				break;
			case 2: //Level_Advanced
				strLevel = mContext.getString(R.string.level_advanced);
				break;
			default:
				strLevel = new String("");
				break;
		}
		return strLevel;
	}

	public String GetExerciseDifficulty()
	{
		Fitness.logi(TAG, "GetExerciseDifficulty");
		ExerciseInfo.GetInstance(mContext);
		int nDifficulty = ExerciseInfo.GetExerciseDifficulty(mExerciseID);
		String strDifficulty = null;
		// Unlike the level, an unrecognized difficulty falls back to the basic label instead of an
		// empty string.
		switch(nDifficulty)
		{
			case 0: //Difficulty_Easy
				strDifficulty = mContext.getString(R.string.difficulty_easy);
				break;
			case 1: //Difficulty_Medium
				strDifficulty = mContext.getString(R.string.difficulty_medium);
				break;
			case 2: //Difficulty_Difficult
				strDifficulty = mContext.getString(R.string.difficulty_difficult);
				break;
			default:
				strDifficulty = mContext.getString(R.string.difficulty_basic);
				break;
		}
		return strDifficulty;
	}

	public String GetTargetInfo()
	{
		Fitness.logi(TAG, "GetTargetInfo");
		String strTargetInfo = null;
		// mTargetInfo is seconds for durations, so 95 gives 01:35, and a repetition count for
		// counters, so 12 gives 12 followed by the reps label. An unknown type leaves the result
		// null.
		switch(mTargetType)
		{
			case TARGET_DURATION:
				strTargetInfo = String.format("%02d:%02d", mTargetInfo/60, (mTargetInfo%60));
				break;
			case TARGET_COUNTER:
				strTargetInfo = String.format("%d %s", mTargetInfo, mContext.getString(R.string.count_reps));
				break;
			default:
				Fitness.loge(TAG, "target type is error : " + mTargetType);
				break;
		}
		return strTargetInfo;
	}
}
