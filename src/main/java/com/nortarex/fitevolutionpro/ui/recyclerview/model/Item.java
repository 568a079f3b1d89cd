/*
 * Base type for list rows: a fixed type tag chosen by each subclass constructor and read by the
 * adapter to pick layouts, plus a context that subclasses fill.
 */
package com.nortarex.fitevolutionpro.ui.recyclerview.model;

import android.content.Context;

public class Item
{
	public static final int EXERCISE_TYPE = 1;
	public static final int REST_TYPE = 2;
	public static final int RUNNING_TYPE = 3;

	public static final int TARGET_DURATION = 1;
	public static final int TARGET_COUNTER = 2;

	private int mType = -1;
	protected Context mContext = null;

	protected Item(int nType)
	{
		mType = nType;
	}

	public int GetType()
	{
		return mType;
	}
}
