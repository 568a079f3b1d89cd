/*
 * Reads date fields, formats dates and does day arithmetic in the fixed zone GMT+09:00, whatever
 * the device's default zone is. Each static method builds a fresh Calendar per call. Most movement
 * helpers (week, previous/next day, month) pass their result through GetDayBegin, so callers get
 * midnight in that zone. Month numbers follow java.util.Calendar and are zero-based, and
 * day-of-week values run from 1 for Sunday to 7 for Saturday. Month-grid helpers combine these to
 * find the Sunday-to-Saturday span and row count of a month view.
 */
package com.nortarex.fitevolutionpro.ui.calendar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class MyCalendar
{	
	private static MyCalendar 		mInstance				= null;
	private static final String 	TAG 					= "MyCalendar";
	/**
	 * Fixed offset used by every Calendar and formatter here; a GMT+hh:mm zone has no daylight
	 * saving, so every day is exactly 24 hours long, which GetDiffDay relies on.
	 */
	private static final String		DEAULT_UTC				= "GMT+09:00";
	
	/**
	 * Creates the single instance lazily on the first call; every other member is static, so the
	 * instance carries no state.
	 */
	public static MyCalendar GetInstance()
	{
		if ( null == mInstance )
			mInstance = new MyCalendar();
		
		return mInstance;
	}

	private MyCalendar()
	{

	}
	
	// Print Date : "yyyy-MM-dd:HH:mm:ss(E)"
	public static String PrintDate(Date date)
	{
		// No locale is passed, so the (E) day name follows the device's default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss(E)");
		
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(date);  
        
        dateFormat.setTimeZone(TimeZone.getTimeZone(DEAULT_UTC));
        
        return dateFormat.format(cal.getTime());  
	}
	
	public static String PrintWeekForCalendar(Date date)
	{
		Date sunWeek = GetWeekSunday(date);
		Date satWeek = GetWeekSaturday(date);
		
		SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat dateFormat4 = new SimpleDateFormat("MM-dd");
		
		dateFormat3.setTimeZone(TimeZone.getTimeZone(DEAULT_UTC));
		dateFormat4.setTimeZone(TimeZone.getTimeZone(DEAULT_UTC));
		
		// The start shows the year and the end does not, e.g. a date in the week of 10 March 2024
		// gives "2024-03-10 ~ 03-16".
		String strWeek = String.format("%s ~ %s", dateFormat3.format(sunWeek) ,dateFormat4.format(satWeek));

		return strWeek;
	}
	
	public static String PrintDayForDayDetail(Date date)
	{
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd (E)");
		
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(date);
                
        dateFormat1.setTimeZone(TimeZone.getTimeZone(DEAULT_UTC));
        
        return dateFormat1.format(cal.getTime());
	}
    
	public static String PrintDayForTopMain(Date date)
	{
		SimpleDateFormat dateFormat1 = new SimpleDateFormat("MM-dd HH:mm");
		
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(date);
                
        dateFormat1.setTimeZone(TimeZone.getTimeZone(DEAULT_UTC));
        
        return dateFormat1.format(cal.getTime());
	}
	
	public static Date GetCurrentDate()
	{
		long curSystemtime = System.currentTimeMillis();
        Date curDate = new Date(curSystemtime);
        
        return curDate;
	}
	
	public static int GetYear(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        
        return year;
	}
	
	public static int GetMonth(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
		cal.setTime(date);
        // Zero-based, so January is 0 and December is 11.
        int month = cal.get(Calendar.MONTH);
        
        return month;
	}
	
	public static int GetDay(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
		cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        
        return day;
	}
	
	public static int GetHour(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
		cal.setTime(date);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        
        return hour;
	}	
	
	public static int GetMinute(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
		cal.setTime(date);
        int minute = cal.get(Calendar.MINUTE);
        
        return minute;
	}
	
	/* Week */
	public static Date GetWeekSunday(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
		cal.setTime(date);
        // DAY_OF_WEEK is 1 for Sunday, so adding 1 minus it moves back to Sunday: a Wednesday (4)
        // moves back 3 days, and a Sunday stays put.
        cal.add(Calendar.DATE, 1 - cal.get(Calendar.DAY_OF_WEEK));
        
        Date ret = GetDayBegin(cal.getTime());

        return ret;
	}
	
	public static Date GetWeekSaturday(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(date);
        // Moves forward to Saturday: a Wednesday (4) moves ahead 3 days, and a Saturday (7) stays.
        cal.add(Calendar.DATE, 7 - cal.get(Calendar.DAY_OF_WEEK));
        
        Date ret = GetDayBegin(cal.getTime());
        
        return ret;
	}
	    
	/* Month */
    public static Date GetMonthFirstDay(Date date)
    {
        int year = GetYear(date);
        int month = GetMonth(date);
        
        Date ret = GetDate(year, month, 1);
        return ret;
    }
    
    public static Date GetMonthLastDay(Date date)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));  
        cal.setTime(date);
        
        int year = GetYear(date);
        int month = GetMonth(date);
        // Actual length of the date's month in this zone, e.g. 29 for February 2024 and 30 for
        // April.
        int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        
        // Update cal
        cal.set(Calendar.DAY_OF_MONTH, lastDay);
        
        Date ret = GetDate(year, month, lastDay);
        return ret;
    }
    
    public static Date GetCalendarFirstDay(Date date)
    {
        Date monthFirstDay = GetMonthFirstDay(date);
        
        int dayOfWeek = GetDayOfWeek(monthFirstDay);
        // Steps back to the Sunday that opens the month grid; if the 1st is a Wednesday (4) this
        // goes back 3 days, and if it is a Sunday it stays.
        Date calendarFirstDay = GetPreviousDay(monthFirstDay, dayOfWeek - 1);
        
        return calendarFirstDay;
    }

    public static Date GetCalendarLastDay(Date date)
    {
        Date monthLastDay = GetMonthLastDay(date);
        
        int dayOfWeek = GetDayOfWeek(monthLastDay);
        // Steps forward to the Saturday that closes the grid; a last day on Thursday (5) gives
        // (7-5)%7 = 2 days, and Saturday (7) gives 0.
        Date calendarLastDay = GetNextDay(monthLastDay, (7 - dayOfWeek) % 7);
        
        return calendarLastDay;
    }
	
	public static long GetTimeStamp(Date date) 
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));  
        cal.setTime(date); 
        
        long time = cal.getTimeInMillis();
        
        return time;
	}
	
	public static long GetTimeStampForDB(Date date) 
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));  
        cal.setTime(date); 
        
        // Whole seconds, with the milliseconds truncated; GetDateForDB multiplies back by 1000.
        long time = cal.getTimeInMillis() / 1000;
        
        return time;
	}
	
	public static Date GetDate(long timestamp)
	{
	    Date ret = new Date(timestamp);
	    return ret;
	}
	
	public static Date GetDateForDB(long timestamp)
	{
	    Date ret = new Date(timestamp*1000);
	    return ret;
	}
    
	public static Date GetDate(int year, int month, int day)
	{
	    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));    
	    
	    // clear() zeros the hour, minute, second and millisecond fields, so the result is midnight
	    // of that day in GMT+09:00. The month is zero-based, and since Calendar is lenient by
	    // default, an out-of-range day rolls into a neighbouring month.
	    cal.clear();
	    cal.set(Calendar.YEAR, year);
	    cal.set(Calendar.MONTH, month);
	    cal.set(Calendar.DAY_OF_MONTH, day);
	    return cal.getTime();
	}

	public static Date GetDate(Date date, int weekOffset, int dayOfWeek)
    {
        // Goes back weekOffset weeks, snaps to that week's Sunday, then moves forward dayOfWeek-1
        // days. So weekOffset 1 with dayOfWeek 2 gives the Monday of the previous week, and a
        // negative weekOffset moves forward.
        Date targetDate = GetPreviousWeek(date, weekOffset);
        Date sunDay = GetWeekSunday(targetDate);
        
        return (GetNextDay(sunDay, dayOfWeek - 1));
    }
	
	public static Date GetDayBegin(Date date)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(date);
        
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        
        Date beginDate = GetDate(year, month, day);
        
        return beginDate;
    }
    
    public static Date GetDayEnd(Date date)
    {
        Date nextDate = GetNextDay(date, 1);
        Date nextBeginDate = GetDayBegin(nextDate);
        // One millisecond before the next midnight, i.e. 23:59:59.999 of the given day in this
        // zone.
        long endSystemtime = nextBeginDate.getTime() - 1;
        Date endDate = GetDate(endSystemtime);
        
        return endDate;
    }
    
	public static Date GetPreviousDay(Date base, int offset)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(base);
        // A negative offset moves forward instead; the result is always truncated to midnight.
        cal.add(Calendar.DATE, -offset);
     
        Date ret = GetDayBegin(cal.getTime());
        
        return ret;
    }

    public static Date GetNextDay(Date base, int offset)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(base);
        cal.add(Calendar.DATE, offset);

        Date ret = GetDayBegin(cal.getTime());
        
        return ret;
    }

    public static Date GetPreviousWeek(Date base, int offset)
    {
        Date date = GetPreviousDay(base, 7*offset);
        return date;
    }

    public static Date GetNextWeek(Date base, int offset)
    {
        Date date = GetNextDay(base, 7*offset);
        return date;
    }

    public static Date GetPreviousMonth(Date base, int offset)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(base);
        // Calendar.add clamps the day to the target month's length, so 31 March minus one month
        // gives the last day of February; the time of day is then dropped.
        cal.add(Calendar.MONTH, -offset);
        
        Date ret = GetDayBegin(cal.getTime());
        
        return ret;
    }

    public static Date GetNextMonth(Date base, int offset)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(base);
        cal.add(Calendar.MONTH, offset);
        
        Date ret = GetDayBegin(cal.getTime());
        
        return ret;
    }
	
	public static int GetDiffDay(Date day1, Date day2)
	{
		Date beginDay = GetDayBegin(day1);
		Date endDay = GetDayBegin(day2);
		
		long beginTimestamp = GetTimeStamp(beginDay);
		long endDayTimestamp = GetTimeStamp(endDay);
		
		final long baseTime = (long)24 * 60 * 60 * 1000;
		// Both values are midnights in a zone without daylight saving, so the division is exact.
		// The result is positive when day2 is later, e.g. 1 March to 4 March gives 3.
		int diffDay = (int)((endDayTimestamp - beginTimestamp) / baseTime);
		
		return diffDay;
	}
	
	public static int GetDiffWeek(Date day1, Date day2)
	{
		Date beginDay = GetDayBegin(day1);
		Date endDay = GetDayBegin(day2);
		
		// Counts from the Sunday of day1's week, so weeks are Sunday-based: a Wednesday and the
		// following Monday are 8 days apart from that Sunday, giving 1. floor keeps earlier dates
		// negative, e.g. -3 days gives -1 rather than 0.
		Date beginSunDay = GetWeekSunday(beginDay);
		int diffDay = GetDiffDay(beginSunDay, endDay);
		
		return (int) Math.floor(diffDay / 7.0);
	}
	
	public static int GetDiffMonth(Date day1, Date day2)
	{
	    Date beginDay = GetMonthFirstDay(day1);
	    Date endDay = GetMonthFirstDay(day2);
	    
	    int beginYear = GetYear(beginDay);
	    // Months counted from year 0, so spans across a year boundary subtract correctly: November
	    // 2023 (10 + 24276) to February 2024 (1 + 24288) gives 3.
	    int beginMonth = GetMonth(beginDay) + (beginYear * 12);
	    
	    int endYear = GetYear(endDay);
	    int endMonth = GetMonth(endDay) + (endYear * 12);
	    
	    return (endMonth - beginMonth);
	}
	
	public static int GetDayOfWeek(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(date);  
        
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);  
         
        return dayOfWeek;
	}
	
	public static int GetCalendarRowSize(Date date)
	{
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(DEAULT_UTC));
        cal.setTime(date);
        
        Date firstDate = GetMonthFirstDay(date);
        Date lastDate = GetMonthLastDay(date);
        
		int offset = GetDayOfWeek(firstDate);
		// Cells from the grid's first Sunday to the month's last day, then rounded up to whole
		// weeks. A 31-day month starting on Saturday (7) needs 37 cells and (37+6)/7 = 6 rows; a
		// 28-day February starting on Sunday needs 4.
		int dayCount = GetDay(lastDate) + offset - 1;
		int rowSize = (dayCount + 6) / 7;
		
		return rowSize;
	}
	
	public static boolean IsInFromToDate(Date from, Date to, Date target)
	{
	    long left = MyCalendar.GetTimeStamp(MyCalendar.GetDayBegin(from));
        long right = MyCalendar.GetTimeStamp(MyCalendar.GetDayBegin(to));
        long center = MyCalendar.GetTimeStamp(MyCalendar.GetDayBegin(target));
        
        // Compares calendar days only, with both ends included; when from is after to, no target
        // matches.
        return (left <= center && center <= right);
	}
	
	public static int GetCompDate(Date day1, Date day2)
    {
        long left = MyCalendar.GetTimeStamp(MyCalendar.GetDayBegin(day1));
        long right = MyCalendar.GetTimeStamp(MyCalendar.GetDayBegin(day2));
        
        // Orders by calendar day only: 0 on the same day, 1 when day1 is later, -1 when it is
        // earlier.
        return (left == right ? 0 : (left > right ? 1 : -1));
    }
	
}
