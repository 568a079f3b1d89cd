/*
 * Models a running row holding a distance, a pace and a target in seconds, and formats each of
 * them as display text.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview.model;

import android.content.Context;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

public class RunningItem extends Item
{
	private static final String TAG = "RunningItem";

	private int mDistance = -1;
	private int mPace = -1;
	private int mTargetInfo = -1;

	public RunningItem()
	{
		super(RUNNING_TYPE);
	}

	public RunningItem(Context context, int nDistance, int nPace, int nTargetInfo)
	{
		super(RUNNING_TYPE);
		mContext = context;
		mDistance = nDistance;
		mPace = nPace;
		mTargetInfo = nTargetInfo;
	}

	public String GetDistanceText()
	{
		Fitness.logi(TAG, "GetDistanceText");
		String strDistance = "";

		// Distance is in meters: 2000 gives 2 Km, 1500 gives 1.5 Km and 750 gives 750 m. The
		// decimal form uses the default locale, so the separator may be a comma.
		if(mDistance >= 1000)
		{
			if(mDistance%1000 == 0)
			{
				strDistance = String.format("%d Km", (mDistance/1000));
			}
			else
			{
				strDistance = String.format("%.1f Km", (mDistance/1000.0));
			}
		}
		else
		{
			strDistance = String.format("%d m", mDistance);
		}

		return strDistance;
	}

	public String GetPaceText()
	{
		// mPace packs two parts split at 1000: 5030 prints the pace label followed by 5" 30'.
		String strPace = String.format("%s %d\" %d' km/h", mContext.getString(R.string.pace), (mPace/1000), (mPace%1000));
		return strPace;
	}

	public String GetTargetInfo()
	{
		Fitness.logi(TAG, "GetTargetInfo");
		// Uses the same mm:ss form as RestItem, so 125 gives 02:05.
		String strTargetInfo = String.format("%02d:%02d", mTargetInfo/60, (mTargetInfo%60));
		return strTargetInfo;
	}
}
