/*
 * Feeds one MonthInfo's day grid to a GridView. Each cell shows the day number and is disabled
 * when it belongs to a neighbouring month. The cell for the current day turns black. Each cell
 * also shows small icons for the workout flags set in its DayInfo marker type. Callers read days
 * from MonthInfo by position, so getItem and getItemId carry no data.
 */
package com.nortarex.fitevolutionpro.ui.calendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

import java.util.Date;

public class CalendarAdapter extends BaseAdapter {

    private final static String TAG = "CalendarAdapter";
    private MyCalendar mMyCalendar = null;
    private MonthInfo mMonthInfo = null;
    private TextView mTvDay = null;
    private Date mCurrentDay = null;
    private Context mContext = null;

    public CalendarAdapter(MonthInfo monthInfo, Date currentDate) {
        mMonthInfo = monthInfo;
        // Keeps its own copy, so later changes to the caller's Date do not move the highlighted
        // day.
        mCurrentDay = (Date)currentDate.clone();
        Fitness.logi(TAG, MyCalendar.PrintDate(mCurrentDay));

        if (mMyCalendar == null) {
            mMyCalendar = MyCalendar.GetInstance();
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mMonthInfo.GetDayCount();
    }

    @Override
    public Object getItem(int position) {
        // Callers use MonthInfo.GetDayInfo(position) instead of this.
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mContext == null)
            mContext = parent.getContext();

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_day_item_view, null);
        }

        // mTvDay is reassigned on every call and refers only to the cell being built now.
        mTvDay = (TextView) convertView.findViewById(R.id.tv_day);
        if (mTvDay.getTag() == null)
            mTvDay.setTag(mTvDay.getTextColors());
        DayInfo dayInfo = mMonthInfo.GetDayInfo(position);
        Date date = dayInfo.GetDate();

        // Appending an empty string turns the day number into text rather than passing it as a
        // resource id.
        mTvDay.setText(mMyCalendar.GetDay(date) + "");
        if (mMonthInfo.GetMonth() != mMyCalendar.GetMonth(date)) {
            mTvDay.setEnabled(false);
        } else {
            mTvDay.setEnabled(true);
        }

        // A day difference of zero marks the current day.
        if (mMyCalendar.GetDiffDay(mCurrentDay, date) == 0) {
            int colorTextBlack = mContext.getResources().getColor(R.color.op_100_text_black);
            mTvDay.setTextColor(colorTextBlack);
        } else {
            mTvDay.setTextColor((ColorStateList) mTvDay.getTag());
        }

        int markerType = dayInfo.GetMarkerType();
        DisplayMarkerType(convertView, markerType);
        return convertView;
    }

    /**
     * Rebuilds the marker row from the bits in markerType in a fixed order: training, exercise,
     * running. Icons are 6dp squares, and every icon after the first gets a 2dp left gap. For
     * example, markerType 5 (TRAINING | RUNNING) gives two icons, and the running one has the gap.
     */
    private void DisplayMarkerType(View rootView, int markerType) {
        final int ICON_SIZE = 6;
        final int ICON_MARGIN = 2;
        DisplayMetrics dm = rootView.getContext().getResources().getDisplayMetrics();
        int iconSize = Math.round(ICON_SIZE * dm.density);
        int iconMargin = Math.round(ICON_MARGIN* dm.density);
        LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.ll_marker_view);
        // Recycled cells still hold the previous day's icons, so they are removed first.
        parentLayout.removeAllViews();

        boolean isTraining = (markerType & DayInfo.TRAINING) != 0 ? true : false;
        boolean isExercise = (markerType & DayInfo.EXERCISE) != 0 ? true : false;
        boolean isRunning = (markerType & DayInfo.RUNNING) != 0 ? true : false;

        if (isTraining) {
            ImageView ivMarker = new ImageView(rootView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            ivMarker.setLayoutParams(params);
            ivMarker.setImageResource(R.drawable.ic_main_page_navi_training_foc);
            parentLayout.addView(ivMarker);
        }

        if (isExercise) {
            ImageView ivMarker = new ImageView(rootView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            if (isTraining)
                params.leftMargin = iconMargin;
            ivMarker.setLayoutParams(params);
            ivMarker.setImageResource(R.drawable.ic_main_page_navi_workout_foc);
            parentLayout.addView(ivMarker);
        }

        if (isRunning) {
            ImageView ivMarker = new ImageView(rootView.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            if (isTraining || isExercise)
                params.leftMargin = iconMargin;
            ivMarker.setLayoutParams(params);
            ivMarker.setImageResource(R.drawable.ic_main_page_navi_running_foc);
            parentLayout.addView(ivMarker);
        }
    }
}
