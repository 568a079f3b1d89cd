/*
 * ViewPager that tells its adapter which page is selected before moving there, so the adapter can
 * start that page's video and pause the others. When its height spec is AT_MOST, it also sizes its
 * height to its first child. setAdapter stores the adapter as a WorkoutListTopViewPagerAdapter, so
 * setAdapter must run before setCurrentItem, and any other adapter type fails the cast.
 */
package com.nortarex.fitevolutionpro.ui.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nortarex.fitevolutionpro.Fitness;

public class WorkoutListTopViewPager extends ViewPager
{
	private static final String TAG = "WorkoutListTopViewPager";

	private WorkoutListTopViewPagerAdapter mWorkoutListTopViewPagerAdapter = null;

	public WorkoutListTopViewPager(Context context)
	{
		super(context);

		Fitness.logi(TAG, "WorkoutListTopViewPager");
	}
	
	public WorkoutListTopViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Fitness.logi(TAG, "WorkoutListTopViewPager2");
	}

	@Override
	public void setCurrentItem(int item)
	{
		Fitness.logi(TAG, "setCurrentItem : " + item);

		mWorkoutListTopViewPagerAdapter.SetItem(item);

		super.setCurrentItem(item);
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		Fitness.logi(TAG, "setAdapter");

		mWorkoutListTopViewPagerAdapter = (WorkoutListTopViewPagerAdapter)adapter;
		super.setAdapter(adapter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// AT_MOST usually comes from a wrap_content height; EXACTLY and UNSPECIFIED keep the first
		// pass result.
		boolean wrapHeight = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST);
		
		Fitness.logi(TAG, "onMeasure : wrapHeight : " + wrapHeight);
		Fitness.logi(TAG, "onMeasure : widthMeasureSpec : " + widthMeasureSpec);
		Fitness.logi(TAG, "onMeasure : heightMeasureSpec : " + heightMeasureSpec);

		if (wrapHeight)
		{
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();

			Fitness.logi(TAG, "onMeasure : width : " + width);
			Fitness.logi(TAG, "onMeasure : height : " + height);

			// Width is fixed at what the first pass measured, so the child is measured at the
			// pager's own width.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

			if (getChildCount() > 0)
			{
				View firstChild = getChildAt(0);
				// The first attached child, whichever page that is, is measured with the
				// first-pass height as a cap; for example, a 600 px cap and a child wanting 250 px
				// gives a height of 250.
				firstChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
				height = firstChild.getMeasuredHeight();
			}

			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

			Fitness.logi(TAG, "onMeasure : widthMeasureSpec : " + widthMeasureSpec);
			Fitness.logi(TAG, "onMeasure : heightMeasureSpec : " + heightMeasureSpec);
 
			// Second pass with exact specs, so the pager and its pages take the child's height.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
