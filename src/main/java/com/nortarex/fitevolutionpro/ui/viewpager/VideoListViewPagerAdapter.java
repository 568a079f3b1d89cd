/*
 * Supplies a ViewPager with three video list fragments: stretching at page 0, basic at page 1 and
 * level training at page 2. The sub page stored by SetSubPage reaches the level training fragment
 * only at the moment getItem builds it, so it must be set before page 2 is created.
 */
package com.nortarex.fitevolutionpro.ui.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.ui.fragment.BaseFragment;
import com.nortarex.fitevolutionpro.ui.fragment.VideoListBasicViewFragment;
import com.nortarex.fitevolutionpro.ui.fragment.VideoListLevelTrainingViewFragment;
import com.nortarex.fitevolutionpro.ui.fragment.VideoListStretchingViewFragment;

public class VideoListViewPagerAdapter extends FragmentPagerAdapter
{
	private static final String TAG = "VideoListViewPagerAdapter";

	/**
	 * Fixed at 3 to match the cases 0 to 2 in getItem.
	 */
	private int mVideoListCount = 3;

	private FragmentManager mFragmentManager = null;

	/**
	 * -1 means no sub page has been chosen, and getItem then makes no SetSubPage call on the
	 * fragment.
	 */
	private int mSubPageIndex = -1;

	public VideoListViewPagerAdapter(FragmentManager fm)
	{
		super(fm);

		mFragmentManager = fm;
	}

	@Override
	public Fragment getItem(int position)
	{
		Fitness.logi(TAG, "getItem : " + position);

		BaseFragment fm = null;

		switch (position)
		{
			case 0:
				fm = new VideoListStretchingViewFragment();
			break;

			case 1:
				fm = new VideoListBasicViewFragment();
			break;

			case 2:
				fm = new VideoListLevelTrainingViewFragment();
				if (mSubPageIndex != -1)
					((VideoListLevelTrainingViewFragment)fm).SetSubPage(mSubPageIndex);
			break;
			
			// Unreachable while getCount returns 3; any other position would return null.
			default:
			break;
		}

		return fm;
	}

	@Override
	public int getCount()
	{
		return mVideoListCount;
	}
	
	public void SetSubPage(int position)
	{
		mSubPageIndex = position;
	}
}
