/*
 * Describes one calendar month as a grid of whole weeks. It keeps the month's own first and last
 * days, the grid's first and last days (which may fall in neighbouring months), and one DayInfo
 * per cell in row-major order. Positions, rows and columns are all measured from
 * mCalendarFirstDay. The workout map passed in is read only once, in the constructor.
 */
package com.nortarex.fitevolutionpro.ui.calendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class MonthInfo {

    private static final String TAG = "MonthInfo";
    private int mCurYear = -1;
    private int mCurMonth = -1;
    private Date mMonthFirstDay = null;
    private Date mMonthLastDay = null;
    private Date mCalendarFirstDay = null;
    private Date mCalendarLastDay = null;
    private int mRowSize = -1;
    private ArrayList<DayInfo> mDayInfo = null;

    public MonthInfo(int year, int month, Map<Date, Integer> workoutType) {
        mCurYear = year;
        mCurMonth = month;

        MyCalendar myCalendar = MyCalendar.GetInstance();
        Date date = myCalendar.GetDate(mCurYear, mCurMonth, 1);
        mMonthFirstDay = myCalendar.GetMonthFirstDay(date);
        mMonthLastDay = myCalendar.GetMonthLastDay(date);

        mCalendarFirstDay = myCalendar.GetCalendarFirstDay(date);
        mCalendarLastDay = myCalendar.GetCalendarLastDay(date);

        mRowSize = myCalendar.GetCalendarRowSize(date);

        if (mDayInfo == null) {
            mDayInfo = new ArrayList<DayInfo>(mRowSize * 7);
            // Adds one day per pass from the grid's first day until GetDiffDay against the grid's
            // last day returns -1. A day absent from the map gets 0 (REST_DAY).
            for (Date iter = (Date) mCalendarFirstDay.clone(); myCalendar.GetDiffDay(iter, mCalendarLastDay) != -1; iter = myCalendar.GetNextDay(iter, 1)) {
                int workouttype = 0;
                if (workoutType.containsKey(iter) == true)
                    workouttype = workoutType.get(iter);
                mDayInfo.add(new DayInfo(iter, workouttype));
            }
        }
    }

    /**
     * The row is the number of whole weeks since the grid's first day; for example, 16 days in
     * gives row 2. Dates outside the grid give -1.
     */
    public int GetConvertRow(Date date){
        MyCalendar myCalendar = MyCalendar.GetInstance();

        boolean isvalid = myCalendar.IsInFromToDate(mCalendarFirstDay, mCalendarLastDay, date);
        int row = -1;
        if (isvalid) {
            int diffDay = myCalendar.GetDiffDay(mCalendarFirstDay, date);
            row = diffDay / 7;
        }

        return row;
    }

    /**
     * The column comes from the weekday, not from the distance. So row * 7 + column equals the
     * list position only while the grid's first day sits in column 0.
     */
    public int GetConverColumn(Date date) {
        MyCalendar myCalendar = MyCalendar.GetInstance();

        boolean isvalid = myCalendar.IsInFromToDate(mCalendarFirstDay, mCalendarLastDay, date);
        int column = -1;
        if (isvalid)
            column = myCalendar.GetDayOfWeek(date) - 1;

        return column;
    }

    /**
     * Dates outside the grid are ignored. Changes here affect later getView calls but not the map
     * given to the constructor.
     */
    public void SetMarkerType(Date date, int workoutType) {
        MyCalendar myCalendar = MyCalendar.GetInstance();

        boolean isvalid = myCalendar.IsInFromToDate(mCalendarFirstDay, mCalendarLastDay, date);
        if (isvalid) {
            int row = GetConvertRow(date);
            int column = GetConverColumn(date);
            DayInfo dayInfo = mDayInfo.get(row * 7 + column);
            dayInfo.SetMarkerType(workoutType);
        }
    }

    public int GetMarkerType(Date date) {
        MyCalendar myCalendar = MyCalendar.GetInstance();

        boolean isvalid = myCalendar.IsInFromToDate(mCalendarFirstDay, mCalendarLastDay, date);
        int workoutType = 0;
        if (isvalid) {
            int row = GetConvertRow(date);
            int column = GetConverColumn(date);
            DayInfo dayInfo = mDayInfo.get(row * 7 + column);
            workoutType = dayInfo.GetMarkerType();
        }

        return workoutType;
    }

    public int GetMarkerType(int position) {
        DayInfo dayInfo = mDayInfo.get(position);
        int workoutType = dayInfo.GetMarkerType();
        return workoutType;
    }

    public int GetDayCount() {
        return mDayInfo.size();
    }

    public DayInfo GetDayInfo(int posision) {
        return mDayInfo.get(posision);
    }

    public String GetYearMonth() {
        // The month is stored zero-based, so month 0 of year Y is shown as Y/1.
        String yearMonth = new String(mCurYear + "/" + (mCurMonth + 1));
        return yearMonth;
    }

    public int GetYear() {
        return mCurYear;
    }

    public int GetMonth() {
        return mCurMonth;
    }

    public Date GetCalendarFirstDay() {
        return mCalendarFirstDay;
    }

    public Date GetCalendarLastDay() {
        return mCalendarLastDay;
    }
}
