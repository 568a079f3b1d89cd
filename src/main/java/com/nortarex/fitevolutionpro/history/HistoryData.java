/*
 * Holds a date range, its timestamps, an item count and a ready flag.
 */
package com.nortarex.fitevolutionpro.history;

import java.util.Date;

public class HistoryData {
	
	boolean mReady;
	Date mStartDate;
	Date mEndDate;
	
	long mStartTimestamp;
	long mEndTimestamp;
	
	int mItemCount;
}
