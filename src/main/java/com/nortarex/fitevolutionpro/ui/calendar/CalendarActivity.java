/*
 * Shows a month-by-month calendar covering the last FOR_DAY days and hands a chosen workout day
 * back to the caller. onCreate reads the launch extras (GetIntent), then builds the month list
 * (InitCalendar), and only then wires the views and draws the month at mIndex. That order matters
 * because InitCalendar needs mCurrentDate and a filled workout map. mMonthInfo runs from newest
 * (index 0, the current month) to oldest. The header arrows move mIndex and redraw the grid and
 * the week highlight together. Tapping a day with a positive workout type finishes with that day's
 * timestamp and week offset.
 */
package com.nortarex.fitevolutionpro.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends AppCompatActivity {

    private final static String TAG = "CalendarActivity";
    /**
     * Number of days back from the current date that the calendar covers; InitCalendar turns it
     * into a month count.
     */
    private final int FOR_DAY = 180;
    private MyCalendar mMyCalendar = null;
    private ArrayList<MonthInfo> mMonthInfo = null;
    /**
     * Position in mMonthInfo of the month on screen: 0 is the current month and larger values are
     * older months.
     */
    private int mIndex = 0;
    private GridView mGridViewDay = null;
    private CalendarAdapter mCalendarAdapter = null;
    private RelativeLayout mRlAreaCalDailyLeft = null;
    private RelativeLayout mRlAreaCalDailyRight = null;
    private ImageView mIvCalDailyLeft = null;
    private ImageView mIvCalDailyRight = null;
    private TextView mTvYearMonth = null;
    private LinearLayout mLlWeekSelect = null;
    private Date mTargetDate = null;
    private Date mCurrentDate = null;
    /**
     * Workout type per day, keyed by Date. Lookups use Date.equals, which compares exact
     * milliseconds, so keys must be the same instants MyCalendar produces for grid days or they
     * will not match.
     */
    private Map<Date, Integer> mWorkoutType = null;

    public CalendarActivity() {
        // Field initialisers run before this body, so mMyCalendar is always null here and
        // GetInstance always runs.
        if (mMyCalendar == null) {
            mMyCalendar = MyCalendar.GetInstance();
        }
        mWorkoutType = new HashMap<Date, Integer>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        GetIntent();
        InitCalendar();

        RelativeLayout rlPopupClose = (RelativeLayout) findViewById(R.id.rl_popup_close);
        rlPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mLlWeekSelect = (LinearLayout) findViewById(R.id.ll_week_select);

        mTvYearMonth = (TextView) findViewById(R.id.tv_year_month);

        mRlAreaCalDailyLeft = (RelativeLayout) findViewById(R.id.rl_area_cal_daily_left);
        mRlAreaCalDailyRight = (RelativeLayout) findViewById(R.id.rl_area_cal_daily_right);

        mIvCalDailyLeft = (ImageView) findViewById(R.id.iv_cal_daily_left);
        mIvCalDailyRight = (ImageView) findViewById(R.id.iv_cal_daily_right);

        mRlAreaCalDailyLeft.setOnClickListener(mCalenerHeaderListener);
        mRlAreaCalDailyRight.setOnClickListener(mCalenerHeaderListener);

        ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.gridview_day_of_week_item_view,
                R.id.tv_day_of_week, GetDayOfWeekString());
        GridView gvDayOfWeek = (GridView) findViewById(R.id.gv_day_of_week);
        gvDayOfWeek.setAdapter(adapter);

        mGridViewDay = (GridView) findViewById(R.id.gv_day);
        mGridViewDay.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The tapped position indexes straight into the shown month's day list, which
                // includes leading and trailing days of neighbouring months.
                DayInfo dayinfo = mMonthInfo.get(mIndex).GetDayInfo(position);
                Date targetDay = dayinfo.GetDate();

                // Days missing from the map or with type 0 do nothing and the calendar stays open.
                if (mWorkoutType.containsKey(targetDay)) {
                    int workoutType = mWorkoutType.get(targetDay);
                    if (workoutType > 0) {
                        int difWeek = MyCalendar.GetDiffWeek(targetDay, mCurrentDate);
                        Fitness.logi(TAG, "send onActivityResult : date : "
                                + MyCalendar.PrintDate(targetDay) + " Diff Week : " + difWeek);
                        // The caller receives, with RESULT_OK, the day as a timestamp plus the
                        // week difference between it and the current date.
                        Intent sendIntent = new Intent();
                        sendIntent.putExtra("timestamp", MyCalendar.GetTimeStamp(targetDay));
                        sendIntent.putExtra("index", difWeek);
                        setResult(Activity.RESULT_OK, sendIntent);
                        finish();
                    }
                }
            }
        });

        UpdateCalendar(mIndex);
        DrawWeekSelectView(mTargetDate);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mMonthInfo != null) {
            mMonthInfo.clear();
            mMonthInfo = null;
        }

        if (mWorkoutType != null) {
            mWorkoutType.clear();
            mWorkoutType = null;
        }

        super.onDestroy();
    }

    /**
     * A missing extra or a timestamp of -1 leaves the matching date null. The workout array is
     * converted last because ConvertWorkoutType works from mCurrentDate. InitCalendar clones
     * mCurrentDate, so current_time must be supplied.
     */
    private void GetIntent() {
        Intent getIntent = getIntent();
        mCurrentDate = null;
        mTargetDate = null;
        if (getIntent.hasExtra("current_time")) {
            long timestamp = getIntent.getLongExtra("current_time", -1);
            if (timestamp != -1) {
                mCurrentDate = mMyCalendar.GetDate(timestamp);
            }
        }

        if (getIntent.hasExtra("target_time")) {
            long timestamp = getIntent.getLongExtra("target_time", -1);
            if (timestamp != -1) {
                mTargetDate = mMyCalendar.GetDate(timestamp);
            }
        }

        if (getIntent.hasExtra("workout_type_array")) {
            int[] temp = getIntent.getIntArrayExtra("workout_type_array");
            ConvertWorkoutType(temp);
        }
    }

    /**
     * Maps array entries onto dates counted back from the current date: entries below offsetDay
     * are skipped, and entry i goes to GetPreviousDay with offset i - offsetDay. Example: if
     * GetDayOfWeek returns 3, offsetDay is 4, so workoutType[4] gets offset 0 (the current date),
     * workoutType[5] offset 1, and workoutType[0..3] are unused.
     */
    private void ConvertWorkoutType(int[] workoutType) {
        int dayOfWeek = MyCalendar.GetDayOfWeek(mCurrentDate);
        int offsetDay = 7 - dayOfWeek;
        Fitness.logi(TAG, "Current Date : " + MyCalendar.PrintDate(mCurrentDate));
        Fitness.logi(TAG, "Day Of Week : " + MyCalendar.GetDayOfWeek(mCurrentDate));
        Fitness.logi(TAG, "Offset Day : " + offsetDay);

        for (int i = offsetDay; i < workoutType.length; i++) {
            Date date = MyCalendar.GetPreviousDay(mCurrentDate, i - offsetDay);
            mWorkoutType.put(date, workoutType[i]);
        }
    }

    /**
     * Builds one MonthInfo per calendar month, newest first, from the current month back to the
     * month holding the day FOR_DAY days earlier, then chooses the starting month.
     */
    private void InitCalendar() {
        Date today = (Date) mCurrentDate.clone();
        Date pastday = MyCalendar.GetPreviousDay(today, FOR_DAY);

        // The +1 counts both end months: if GetDiffMonth yields 6, seven months are built.
        int countMonth = MyCalendar.GetDiffMonth(pastday, today);
        countMonth += 1;
        mMonthInfo = new ArrayList<MonthInfo>(countMonth);

        int i = 0;
        // Steps back one month per pass. Each MonthInfo reads mWorkoutType only here, in its
        // constructor, so the map must already be filled.
        for (Date date = (Date) today.clone(); i < countMonth; i++) {
            int year = MyCalendar.GetYear(date);
            int month = MyCalendar.GetMonth(date);
            mMonthInfo.add(new MonthInfo(year, month, mWorkoutType));
            date = MyCalendar.GetPreviousMonth(date, 1);
        }

        // Because the list runs newest first, the target's month distance back from the current
        // month is directly its index. A target outside the range falls back to the current month
        // and is logged; if either date is null, mIndex stays 0.
        if ((mCurrentDate != null) && (mTargetDate != null)) {
            int difMonth = MyCalendar.GetDiffMonth(mTargetDate, mCurrentDate);
            if (difMonth >= 0 && difMonth < mMonthInfo.size()) {
                mIndex = difMonth;
            } else {
                mIndex = 0;
                Fitness.loge(TAG, "Calenar Parameter Error");
                Fitness.loge(TAG, "    TargetDate : " + MyCalendar.PrintDate(mTargetDate));
                Fitness.loge(TAG, "    CurrentDate : " + MyCalendar.PrintDate(mCurrentDate));
                Fitness.loge(TAG, "    DiffMonth : " + difMonth);
            }
        }
    }

    /**
     * Installs a fresh adapter for the month at index. It only disables arrows at the two ends;
     * re-enabling them happens in mCalenerHeaderListener.
     */
    private void UpdateCalendar(int index) {
        MonthInfo monthInfo = mMonthInfo.get(index);
        String title = monthInfo.GetYearMonth();
        mTvYearMonth.setText(title);

        mCalendarAdapter = new CalendarAdapter(monthInfo, mCurrentDate);
        mGridViewDay.setAdapter(mCalendarAdapter);

        // The last index is the oldest month, so there is nothing further back.
        if (index + 1 == mMonthInfo.size()) {
            mIvCalDailyLeft.setEnabled(false);
        }
        if (index == 0) {
            mIvCalDailyRight.setEnabled(false);
        }
    }

    /**
     * Places the highlight bar over the row holding targetDate, or hides it when that date is
     * outside the shown grid. The grid spans whole weeks, so a target in the spill-over days of a
     * neighbouring month is still highlighted.
     */
    private void DrawWeekSelectView(Date targetDate) {
        MonthInfo monthInfo = mMonthInfo.get(mIndex);
        Date first = monthInfo.GetCalendarFirstDay();
        Date last = monthInfo.GetCalendarLastDay();

        boolean isValid = MyCalendar.IsInFromToDate(first, last, targetDate);
        if (isValid) {
            // The row is counted from the grid's first day. For example, row 3 on a density-2
            // screen gives a top margin of round(55 * 3 * 2) = 330 px.
            int y = monthInfo.GetConvertRow(targetDate);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlWeekSelect.getLayoutParams();
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // each calendar row is 55dp high
            layoutParams.topMargin = Math.round(55 * y * dm.density);
            mLlWeekSelect.setLayoutParams(layoutParams);
            mLlWeekSelect.setVisibility(View.VISIBLE);
        } else {
            mLlWeekSelect.setVisibility(View.GONE);
        }
    }

    /**
     * The left area steps to the older month (mIndex + 1) and the right area to the newer one.
     * Each step redraws the grid and the highlight and updates both arrow icons.
     */
    View.OnClickListener mCalenerHeaderListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.rl_area_cal_daily_left: {
                    // The click listener sits on the surrounding layout while only the icon is
                    // disabled, so this bound check is what keeps mIndex inside mMonthInfo.
                    if (mIndex + 1 < mMonthInfo.size()) {
                        mIndex += 1;
                        UpdateCalendar(mIndex);
                        DrawWeekSelectView(mTargetDate);

                        if (mIndex + 1 == mMonthInfo.size()) {
                            mIvCalDailyLeft.setEnabled(false);
                        }
                        mIvCalDailyRight.setEnabled(true);
                    }
                }
                break;
                case R.id.rl_area_cal_daily_right: {
                    if (mIndex > 0) {
                        mIndex -= 1;
                        UpdateCalendar(mIndex);
                        DrawWeekSelectView(mTargetDate);

                        if (mIndex == 0) {
                            mIvCalDailyRight.setEnabled(false);
                        }
                        mIvCalDailyLeft.setEnabled(true);
                    }
                }
                break;
            }
        }
    };

    /**
     * Single-letter headers in grid column order; MonthInfo places each day in column GetDayOfWeek
     * - 1.
     */
    private List<String> GetDayOfWeekString() {
        List<String> strings = new ArrayList<String>();
        strings.add("S");
        strings.add("M");
        strings.add("T");
        strings.add("W");
        strings.add("T");
        strings.add("F");
        strings.add("S");

        return strings;
    }
}
