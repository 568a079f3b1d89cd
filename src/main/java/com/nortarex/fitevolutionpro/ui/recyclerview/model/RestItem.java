/*
 * Models a rest row whose only data is a duration in seconds. It supplies a fixed label string and
 * formats the duration as mm:ss.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview.model;

import android.content.Context;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

public class RestItem extends Item
{
	private static final String TAG = "RestItem";

	private int mTargetInfo = -1;

	public RestItem()
	{
		super(REST_TYPE);
	}

	public RestItem(Context context, int nTargetInfo)
	{
		super(REST_TYPE);
		mContext = context;
		mTargetInfo = nTargetInfo;
	}

	public String GetRestText()
	{
		Fitness.logi(TAG, "GetRestText");
		String strRestText = mContext.getString(R.string.exercise_name_000);
		return strRestText;
	}

	public String GetTargetInfo()
	{
		Fitness.logi(TAG, "GetTargetInfo");
		// For example, 30 gives 00:30 and 600 gives 10:00. %02d sets only a minimum width, so 6000
		// seconds or more shows three minute digits.
		String strTargetInfo = String.format("%02d:%02d", mTargetInfo/60, (mTargetInfo%60));
		return strTargetInfo;
	}
}
