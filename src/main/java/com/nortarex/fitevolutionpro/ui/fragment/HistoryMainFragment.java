/*
 * Drives a history screen that shows one week of workouts, one selected day and one selected
 * workout inside a sliding-up panel, with a week summary, a week bar chart, a heart-rate chart, an
 * exercise list and paging dots. HistoryMain holds the data and a shared handle whose week, day,
 * item and focus fields it moves. After each move the fragment reads that handle, redraws the
 * affected views and copies it into the mPrevious fields, so later events can tell whether
 * anything changed. Sync results arrive from the hosting activity through the public Display
 * methods, and LoginHandler receives the upload reply.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.SyncDAO;
import com.nortarex.fitevolutionpro.db.WorkoutDAO;
import com.nortarex.fitevolutionpro.history.HistoryComponent;
import com.nortarex.fitevolutionpro.history.HistoryItem;
import com.nortarex.fitevolutionpro.history.HistoryMain;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.ui.calendar.CalendarActivity;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.nortarex.fitevolutionpro.ui.chart.component.DailyChartLayout;
import com.nortarex.fitevolutionpro.ui.chart.component.OnChartSelectedCallback;
import com.nortarex.fitevolutionpro.ui.chart.component.WeekChartLayout;
import com.nortarex.fitevolutionpro.ui.map.MapActivity;
import com.nortarex.fitevolutionpro.ui.map.PositionInfo;
import com.nortarex.fitevolutionpro.ui.recyclerview.HistoryRecyclerViewAdapter;
import com.nortarex.fitevolutionpro.ui.recyclerview.IRecyclerViewListener;
import com.nortarex.fitevolutionpro.ui.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

/**
 * Listens to list row clicks (IRecyclerViewListener) and to TouchAreaLayout drags and taps. Every
 * view field below is looked up in onCreateView, so no redraw method may run before that call has
 * finished.
 */
public class HistoryMainFragment extends BaseFragment implements IRecyclerViewListener, TouchAreaLayout.ITouchAreaLayoutListener {

    ////////////////////////////////////////////////////////////////////////////
    // Constants
    private final static String TAG = "HistoryMainFragment";

    /**
     * Smallest horizontal distance, in the pixel units of MotionEvent.getX, between finger down
     * and finger up that OnTouchPanelHistoryDayView treats as a swipe rather than a tap.
     */
    static final int MIN_DISTANCE       = 100;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Status
    private final int DAY_VIEW_COLLAPSED    = 1;
    /**
     * Values of mPanelSate. They mirror the sliding panel's collapsed and expanded states and pick
     * the colour scheme and best icon for the day view.
     */
    private final int DAY_VIEW_EXPANDED     = 2;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Workout Type
    private static final int WORKOUT_TYPE_TRAINING          = 1;
    /**
     * Workout type codes as returned by HistoryItem.GetWorkoutType and held in the day map arrays
     * used for the paging dots. They are compared with ==, so any other value falls through every
     * branch and leaves the matching views unchanged.
     */
    private static final int WORKOUT_TYPE_EXERCISE          = 2;
    private static final int WORKOUT_TYPE_RUNNING           = 4;

    /**
     * Request code passed to startActivityForResult when the calendar opens; onActivityResult only
     * handles results that carry this code.
     */
    private static final int TO_CALENDAR_ACTIVITY           = 1;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // declaration about uiss and so on
    private                     View                        mRootView               = null;
    private Context mContext = null;
    private                     RecyclerView                mRecyclerView           = null;
    private HistoryRecyclerViewAdapter mRecyclerAdapter = null;

    /**
     * X coordinates of the last finger down and finger up on the day panel.
     * OnTouchPanelHistoryDayView compares them on ACTION_UP to choose between an item swipe and a
     * panel toggle.
     */
    private                     float                       mDayViewPanelDown       = -1.f;
    private                     float                       mDayViewPanelUp         = -1.f;

    /**
     * Tracks the panel state as this fragment knows it. Only the panel slide listener flips it,
     * and only on a real collapsed-to-expanded or expanded-to-collapsed change, so a repeated
     * state event does not redraw twice.
     */
    private int mPanelSate = DAY_VIEW_COLLAPSED;

    private                     TextView                    mTvDBSyncFlag           = null;

    private                     TextView                    mTvDBSyncDate           = null;

    private                     ImageView                   mIvMenuRefresh          = null;

    ////////////////////////////////////////////////////////////////////////////
    // for week

    private                     TextView                    mTvWeekDate             = null;
    /**
     * Units, tens and hundreds digit images of the week's total time, filled by
     * DisplayTargetWeekInfo.
     */
    private                     ImageView                   mIvWeekDuration_0       = null;
    private                     ImageView                   mIvWeekDuration_00      = null;
    private                     ImageView                   mIvWeekDuration_000     = null;
    private                     TextView                    mTvWeekExerciseCount    = null;
    private                     TextView                    mTvWeekCalorie          = null;
    private                     TextView                    mTvWeekIntensity        = null;
    /**
     * Touch areas for the week label and the previous and next controls. Their click listeners do
     * the work, and OnClick reaches them through performClick.
     */
    private                     TouchAreaLayout             mTalWeekDate            = null;
    private                     TouchAreaLayout             mTalWeekPrevious        = null;
    private                     TouchAreaLayout             mTalWeekNext            = null;

    ////////////////////////////////////////////////////////////////////////////
    // for main panel

    private                     RelativeLayout              mRlMainBackground       = null;

    private                     LinearLayout                mLlSubBackground        = null;
    /**
     * Overlay over the sub background. Its colour is switched between transparent and opaque black
     * whenever the panel opens or closes.
     */
    private                     LinearLayout                mLlSubBackgroundCover   = null;

    private                     LinearLayout                mLlItemViewNoData       = null;

    private                     RelativeLayout              mRlDayViewRoot          = null;

    ////////////////////////////////////////////////////////////////////////////
    // for history day view - top


    private                     LinearLayout                mLlLeftBackground       = null;
    private                     TextView                    mTvLeftDuration         = null;
    private                     TextView                    mTvLeftDurationUnit     = null;
    private                     TextView                    mTvLeftExerciseType     = null;
    private                     LinearLayout                mLlRightBackground      = null;
    private                     LinearLayout                mLlRightRunningPaceView = null;
    private                     TextView                    mTvRightDate            = null;
    private                     TextView                    mTvRightStartExerciseTime = null;
    private                     TextView                    mTvRightCalorie         = null;
    private                     TextView                    mTvRightBurningRate     = null;

    private                     ImageView                   mIvRightBestIcon        = null;
    private                     TextView                    mTvRightRunningPace     = null;

    ////////////////////////////////////////////////////////////////////////////
    // for history day view - sub
    private                     ImageButton                 mIbSubMap               = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Indicator
    private                     LinearLayout                mLlIndicatorLayout      = null;
    /**
     * Paging dots for the workouts of the selected day, rebuilt by CreateIndicator and recoloured
     * by SelectIndicator. The array length is capped at ten.
     */
    private                     ImageView[]                 mIvIndicator            = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // for week chart
    private                     WeekChartLayout             mWeekChartLayout        = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // for daily chart
    private                     DailyChartLayout            mItemChartLayout        = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // for dbsync popup
    private                     AlertDialog                 mDBSyncDlg              = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // for db sync precessing popup
    private                     AlertDialog                 mDBSyncProcessingDlg    = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // for account id check popup
    private                     AlertDialog                 mAccountIDCheckDlg      = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Presenter
    private                     IMainActivity               mIMainActivityView      = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Calendar
    private                     MyCalendar                  mMyCalendar             = null;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // HistoryManager
    private                     HistoryMain                 mHistoryMain            = null;
    /**
     * Handle shared with HistoryMain. Its mWeek, mDay, mItem and mFocus fields are only read here
     * and change whenever HistoryMain moves or changes the week, day or item.
     */
    private                     HistoryMain.HistoryUIHandle mHistoryUIHandle        = null;
    /**
     * Copy of the handle taken by CopyHistoryUIHandle after each redraw. Click and chart callbacks
     * compare the live handle against these values and skip a redraw when nothing moved. The -1
     * start makes the first comparison always differ.
     */
    private                     int                         mPreviousWeek           = -1;
    private                     int                         mPreviousDay            = -1;
    private                     int                         mPreviousItem           = -1;
    private                     int                         mPreviousWorkoutType    = -1;
    private                     int                         mPreviousFocus          = -1;
    /**
     * Whether any workout exists in the last 180 days. It picks between the day view and the empty
     * view in InitHistoryMain and is recomputed after a completed sync.
     */
    private                     boolean                     mHasDBData              = false;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Http Service
    private                     HttpServiceBindManager      mHttpServiceBindManager = null;
    /**
     * Receives upload replies while the fragment is resumed. onResume pushes it to the bind
     * manager and onPause pops it.
     */
    private                     LoginHandler                mLoginHandler           = null;

    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Animation
    private                     LinearLayout                mAniArea1               = null;
    /**
     * Views being animated. Both animation methods reassign these to different layouts, so their
     * meaning depends on which animation ran last.
     */
    private                     LinearLayout                mAniArea2               = null;
    private                     LinearLayout                mAniArea3               = null;
    private                     LinearLayout                mAniArea4               = null;
    private                     LinearLayout                mAniArea5               = null;
    private                     Animation                   mFirstAni1              = null;
    private                     Animation                   mFirstAni2              = null;
    private                     Animation                   mFirstAni3              = null;
    private                     Animation                   mSecondAni1             = null;
    private                     Animation                   mSecondAni2             = null;
    private                     Animation                   mSecondAni3             = null;
    private                     int                         mAnimationEvent         = 0;
    ////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////
    // Constructor
    public HistoryMainFragment() {
        // The calendar singleton is fetched here because HasDBData in onCreateView needs it before
        // any other setup.
        Fitness.logi(TAG, "HistoryMainFragment");
        mFragmentID         = HISTORY_MAIN_FRAGMENT;
        mMyCalendar         = MyCalendar.GetInstance();
        mPanelSate          = DAY_VIEW_COLLAPSED;
    }

    /**
     * Sets the activity-side callback for sync requests and profile upload. Every use checks it
     * for null, so those actions are silently skipped until this is called.
     */
    public void SetPresenterListener(IMainActivity view){
        Fitness.logi(TAG, "SetPresenterListener");
        mIMainActivityView = view;
    }
    ////////////////////////////////////////////////////////////////////////////

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the whole screen once per view creation. The order matters: mContext must be set
        // before HasDBData logs it, and every Init*Resource call must come before InitHistoryMain,
        // whose redraw writes into the views they look up.
        Fitness.logi(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_history_main, container, false);

        //get back key in fragment
        mRootView.setFocusableInTouchMode(true);
        // The root view takes focus so its key listener receives the back key.
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;

                // Back collapses an expanded panel and consumes the key. When the panel is
                // collapsed it returns false, so the activity handles back as usual.
                if(keyCode == KeyEvent.KEYCODE_BACK) {
                    if(mPanelSate == DAY_VIEW_EXPANDED) {
                            // The cover turns opaque black at once, before the collapse animation,
                            // the same as the tap path in OnTouchPanelHistoryDayView.
                            mLlSubBackgroundCover.setBackgroundColor(getResources().getColor(R.color.op_100_text_black));
                            ((SlidingUpPanelLayout)mRootView).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                        ret = true;
                    }
                }
                return ret;
            }
        });

        // The handler and the service binding are kept across view recreation; the null checks
        // stop a second bind when onCreateView runs again.
        if(mLoginHandler == null) {
            mLoginHandler = new LoginHandler();
        }

        if(mHttpServiceBindManager == null) {
            mHttpServiceBindManager = HttpServiceBindManager.GetInstance(getActivity().getApplicationContext());
            mHttpServiceBindManager.BindService();
        }

        if(mRootView != null){
            mContext = mRootView.getContext();
            mRecyclerAdapter = new HistoryRecyclerViewAdapter(mContext, this);
            // Checked before HistoryMain exists, because only this flag decides whether
            // InitHistoryMain builds data or shows the empty view.
            mHasDBData = HasDBData();

            // HistoryMain owns the handle; the fragment keeps a reference to it so that moves made
            // inside HistoryMain are visible here without copying.
            mHistoryMain = new HistoryMain(mContext);
            mHistoryUIHandle = mHistoryMain.GetHistoryHandle();

            InitToolbarResource();
            InitWeekInfoResource();
            InitWeekChartResource();
            InitDailyChartResource();
            InitPanelResource();
            InitSubResource();
            // Runs the first full redraw, so every view field used by WeekDataUpdate must already
            // be set at this point.
            InitHistoryMain(mHasDBData);

            // Shows the last sync date from the database when one has been stored; otherwise the
            // layout's default text stays.
            DisplayLastSyncTimestampForDB();

            // The three dialogs are built once here and then only shown or dismissed later.
            InitDBSyncPopup();
            InitDBSyncProcessingPopup();
            InitAccountIDCheckPopup();

            // The root touch area gets the ROOT id, so its drag events reach OnDragEvent and turn
            // into week changes.
            TouchAreaLayout talTouchArea = (TouchAreaLayout)mRootView.findViewById(R.id.tal_touch_area);
            talTouchArea.SetListener(TouchAreaLayout.ROOT, this);
        }

        return mRootView;
    }
    /**
     * Releases in the reverse order of setup: the panel listener added in InitPanelResource, the
     * adapter's resources, then the service binding. The fields are set to null so a later call
     * finds nothing left to release.
     */
    @Override
    public void onDestroy() {

        Fitness.logi(TAG, "onDestroy");

        if(mRootView != null){
            ((SlidingUpPanelLayout) mRootView).removePanelSlideListener(mPanelSlideListener);
        }

        if(mRecyclerAdapter != null){
            mRecyclerAdapter.OnDestroy();
            mRecyclerAdapter = null;
        }

        if(mHttpServiceBindManager != null) {
            mHttpServiceBindManager.UnBindService();
            mHttpServiceBindManager = null;
        }


        super.onDestroy();
    }

    /**
     * Stops receiving upload replies while paused. It relies on onCreateView having created the
     * bind manager.
     */
    @Override
    public void onPause() {
        Fitness.logi(TAG, "onPause");

        mHttpServiceBindManager.PopLoginHandler(mLoginHandler);

        super.onPause();
    }

    /**
     * Starts receiving upload replies again; this pairs with the pop in onPause.
     */
    @Override
    public void onResume() {
        Fitness.logi(TAG, "onResume");

        mHttpServiceBindManager.PushLoginHandler(mLoginHandler);

        super.onResume();
    }

    /**
     * Handles the calendar's answer. A new date is applied only when both a "timestamp" and an
     * "index" extra are present and neither equals the -1 default; otherwise the screen stays on
     * the current selection.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fitness.logi(TAG, "onActivityResult : " + requestCode);
        switch(requestCode) {
            case TO_CALENDAR_ACTIVITY:
                Fitness.logi(TAG, "onActivityResult : " + resultCode);
                if(data != null) {
                    Date date = null;
                    int index = -1;

                    // The timestamp is turned into a Date through the calendar helper; its day of
                    // week later picks the day inside the chosen week.
                    if(data.hasExtra("timestamp")){
                        long timestamp = data.getLongExtra("timestamp", -1);
                        if(timestamp != -1) {
                            date = mMyCalendar.GetDate(timestamp);
                        }
                    }

                    if(data.hasExtra("index")){
                        index = data.getIntExtra("index", -1);
                    }

                    // The index names the week passed to HistoryMain.ChangeCurrentWeek, and the
                    // date picks the day within that week.
                    if(date != null && index != -1) {
                        Fitness.logi(TAG, "onActivityResult : date : " + mMyCalendar.PrintDate(date) + " : index : " + index);
                        OnChangedSelectDate(date, index);
                    }
                }
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // override methods - OnHistoryRecyclerViewItemListener(IRecyclerViewListener)
    @Override
    public void IOnItemClick(int position) {
        // A tapped list row highlights the matching point of the daily chart, moves the adapter's
        // focus and scrolls the list to it.
        Fitness.logi(TAG, "IOnItemClick : " + position);
        mItemChartLayout.setHighlight(position);

        if(mRecyclerAdapter != null) {
            mRecyclerAdapter.SetFocus(position);
            // The previously focused row is redrawn too, so its focus look is cleared; this is why
            // mPreviousFocus has to track the focused row.
            mRecyclerAdapter.notifyItemChanged(mPreviousFocus);
            mRecyclerAdapter.notifyItemChanged(position);
        }

        if(mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }

        // Stored so the next click or chart selection can redraw this row as unfocused.
        mPreviousFocus = position;
    }

    /**
     * A drag on the root touch area pages by week: direct 1 moves to the next week, and any other
     * value moves to the previous one.
     */
    @Override
    public void OnDragEvent(int direct) {
        Fitness.logi(TAG, "OnDragEvent : " + direct);

        if(direct == 1) {
            Fitness.logi(TAG, "Panel from Right to Left Swipe:Next");
            boolean isNext = mHistoryMain.MoveNextWeek();

            // The animation starts only when HistoryMain reports a move and the week in the handle
            // differs from the last drawn week. The redraw itself happens inside the animation,
            // between its fade-out and fade-in.
            if (isNext) {
                // changed item update
                if(mPreviousWeek != mHistoryUIHandle.mWeek) {
                    AnimationForWeek(FadeFrom.RIGHT);
                }
            }
        } else {
            Fitness.logi(TAG, "Panel from Left to Right Swipe:Previous");

            boolean isPrevious = mHistoryMain.MovePreviousWeek();

            if (isPrevious)
            {
                // changed item update
                if(mPreviousWeek != mHistoryUIHandle.mWeek) {
                    AnimationForWeek(FadeFrom.LEFT);
                }
            }
        }
    }

    /**
     * Taps on touch areas are forwarded to the areas' own click listeners through performClick, so
     * tap and click share one code path. Unknown ids are ignored.
     */
    @Override
    public void OnClick(int who) {
        Fitness.logi(TAG, "OnClick : " + who);

        switch(who) {
            case TouchAreaLayout.GO_TO_PREVIOUS_WEEK:
                mTalWeekPrevious.performClick();
                break;

            case TouchAreaLayout.GO_TO_NEXT_WEEK:
                mTalWeekNext.performClick();
                break;

            case TouchAreaLayout.GO_TO_CALENDAR:
                mTalWeekDate.performClick();
                break;
        }
    }
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    private boolean HasDBData() {
        // Counts stored workouts between 180 days before today and today, using the calendar's
        // database timestamps.
        Fitness.logi(TAG, "HasDBData : " + mContext.toString());
        WorkoutDAO dao = WorkoutDAO.GetInstance(mContext);

        boolean ret = false;
        Date curDate = mMyCalendar.GetCurrentDate();
        // Example: with today as the current date, tarDate is the date 180 days earlier, and the
        // query range runs from that date's database timestamp up to today's.
        Date tarDate = mMyCalendar.GetPreviousDay(curDate, 180);
        long beginTimestamp = mMyCalendar.GetTimeStampForDB(tarDate);
        long endTimestamp = mMyCalendar.GetTimeStampForDB(curDate);

        int count = dao.GetItemCount(beginTimestamp, endTimestamp);

        // Any count above zero means there is history to show; zero or a negative count leaves the
        // result false.
        if(count > 0) {
            ret = true;
        }

        Fitness.logi(TAG, "HasDBData : count :"+count+" ret : " + ret);

        return ret;
    }

    /**
     * Switches between the day view and the empty view. HistoryMain data is built only when flag
     * is true, and both branches redraw the week and turn panel dragging off, so the panel opens
     * only through the code paths in this class.
     */
    private void InitHistoryMain(boolean flag) {
        Fitness.logi(TAG, "InitHistoryMain : " + flag);

        // BuildData must run before WeekDataUpdate, which reads totals, charts and workouts from
        // HistoryMain.
        if(flag) {
            mHistoryMain.BuildData();

            mRlDayViewRoot = (RelativeLayout)mRootView.findViewById(R.id.rl_history_day_view);
            mRlDayViewRoot.setVisibility(View.VISIBLE);

            mLlItemViewNoData = (LinearLayout)mRootView.findViewById(R.id.ll_no_data_view);
            mLlItemViewNoData.setVisibility(View.GONE);
            // Runs the same redraw as the empty branch so the week header and chart always match
            // the current handle.
            WeekDataUpdate();
            ((SlidingUpPanelLayout)mRootView).setTouchEnabled(false);
        }
        else {
            mRlDayViewRoot = (RelativeLayout)mRootView.findViewById(R.id.rl_history_day_view);
            mRlDayViewRoot.setVisibility(View.GONE);

            mLlItemViewNoData = (LinearLayout)mRootView.findViewById(R.id.ll_no_data_view);
            mLlItemViewNoData.setVisibility(View.VISIBLE);

            WeekDataUpdate();
            ((SlidingUpPanelLayout)mRootView).setTouchEnabled(false);
        }
    }

    /**
     * Applies a date chosen in the calendar. The calendar's day of week is reduced by one to match
     * the handle's day numbering, the reverse of the +1 applied when the calendar is opened.
     */
    private void OnChangedSelectDate(Date date, int index) {
        Fitness.logi(TAG, "OnChangedSelectDate : " + index);

        // Example: if GetDayOfWeek returns 1 for the first day of the week, dayOfWeek becomes 0,
        // the first column of the week chart.
        int dayOfWeek = mMyCalendar.GetDayOfWeek(date) - 1;

        // The week must change before the day, because the day index is applied inside the new
        // week.
        mHistoryMain.ChangeCurrentWeek(index);
        mHistoryMain.ChangeDay(dayOfWeek);

        WeekDataUpdate();
    }

    /**
     * Full redraw for a new week, going down through the day and item redraws. It is called at
     * start-up, after a calendar pick and in the middle of a week animation.
     */
    private void WeekDataUpdate() {
        Fitness.logi(TAG, "WeekDataUpdate");

        /**************************************************************************************
         * 1. 상단 주간 정보 부분 갱신
         * 2. 주간 차트 갱신
         * 3. 일간 데이터 갱신(일간 데이터 갱신 함수 불러주면됨)
         * 4. 이전 정보 복사
         * 5. 랜덤 인덱스 구하고
         * 6. 메인 배경화면 이미지 변경
         **************************************************************************************/

        DisplayTargetWeekInfo();
        // Resets the week chart with the handle's day as the selected column.
        DisplayWeekChart();
        DayDataUpdate();
        CopyHistoryUIHandle();

        // A random index from 1 to 7 picks one of the numbered main backgrounds. The sub
        // background lookup with the same index has its result discarded.
        int randIndex = GetRandIndex();
        int mainResourceID = GetMainBackgroundResourceID(randIndex);
        GetSubBackgroundResourceID(randIndex);

        // getDrawable with a null theme loads the drawable from this fragment's resources; the id
        // comes from a name lookup, so the drawable must exist under that numbered name.
        mRlMainBackground.setBackground(getResources().getDrawable(mainResourceID, null));
    }

    /**
     * Redraw for a new day within the same week, used when a week chart column is picked.
     */
    private void DayDataUpdate() {
        Fitness.logi(TAG, "DayDataUpdate");

        /**************************************************************************************
         * 1. 아이템 데이터 갱신(아이템 데이터 갱신 함수 불러주면됨)
         * 2. 이전 정보 복사
         **************************************************************************************/
        ItemDataUpdate();
        CopyHistoryUIHandle();
    }

    /**
     * Redraws the selected workout: the day info and paging dots, the best icon and colours, the
     * week chart highlight and the sub page with chart and list. It ends by copying the handle so
     * later callbacks compare against what is now shown.
     */
    private void ItemDataUpdate() {
        Fitness.logi(TAG, "ItemDataUpdate");

        /**************************************************************************************
         * 1. Day 정보 갱신
         * 2. BestType 정보 갱신
         * 3. 컬러 정보 갱신
         * 4. 서브 정보 갱신
         * 5. 이전 정보 복사
         **************************************************************************************/

        DisplayTargetItemInfo();

        // Read fresh from the handle, since HistoryMain may have just moved the item.
        int curWeekOffset = mHistoryUIHandle.mWeek;
        int curDayOfWeek = mHistoryUIHandle.mDay;
        int curItemIndex = mHistoryUIHandle.mItem;

        ArrayList<HistoryItem> curHistoryItems = mHistoryMain.GetWorkouts(curWeekOffset, curDayOfWeek);

        // With no workouts on the selected day, the item views and the chart highlight are left as
        // they were, but the sub page and the handle copy still run.
        if(!curHistoryItems.isEmpty()) {
            HistoryItem curItem = curHistoryItems.get(curItemIndex);
            int curWorkoutType = curItem.GetWorkoutType();
            // Fixed at 1, so the check below always passes and the first best icon is used.
            int bestType = 1;

            if(bestType != 0) {
                DisplayBestType(bestType, curWorkoutType);
            }

            ItemGUIUpdate();

            // mPreviousDay still holds the day drawn before this call, because CopyHistoryUIHandle
            // runs only at the end; the highlight moves only when the day really changed.
            if(curDayOfWeek != mPreviousDay) {
                mWeekChartLayout.changeHighlightInWeek(curDayOfWeek);
            }
        }
        // The sub page is redrawn after the colours, and then the handle is copied.
        DisplaySubPageInfo();
        CopyHistoryUIHandle();
    }

    /**
     * Sets the map button and bottom colours from the current item's workout type. When the day
     * has no workouts, nothing is changed.
     */
    private void ItemGUIUpdate() {
        Fitness.logi(TAG, "ItemGUIUpdate");

        int curWeekOffset = mHistoryUIHandle.mWeek;
        int curDayOfWeek = mHistoryUIHandle.mDay;
        int curItemIndex = mHistoryUIHandle.mItem;

        ArrayList<HistoryItem> curHistoryItems = mHistoryMain.GetWorkouts(curWeekOffset, curDayOfWeek);

        if(curHistoryItems.isEmpty()) {
            return;
        }

        HistoryItem curItem = curHistoryItems.get(curItemIndex);

        int workoutType = curItem.GetWorkoutType();

        // Only a running workout with stored locations shows the map button; training and exercise
        // always hide it.
        if(workoutType == WORKOUT_TYPE_TRAINING) {
            mIbSubMap.setVisibility(View.GONE);
        }
        else if(workoutType == WORKOUT_TYPE_EXERCISE) {
            mIbSubMap.setVisibility(View.GONE);
        }
        else if(workoutType == WORKOUT_TYPE_RUNNING) {

            // Running without location data hides the button as well, so the map screen is never
            // opened with an empty position list.
            if(curItem.HasLocation()) {
                mIbSubMap.setVisibility(View.VISIBLE);
            }
            else {
                mIbSubMap.setVisibility(View.GONE);
            }
        }

        // The colour scheme follows the panel: expanded or collapsed.
        boolean expanded = mPanelSate == DAY_VIEW_EXPANDED;
        if(workoutType == WORKOUT_TYPE_TRAINING) {
            if(expanded) DisplayTrainningExpanded(); else DisplayTrainningBottom();
        }
        else if(workoutType == WORKOUT_TYPE_EXERCISE) {
            if(expanded) DisplayExerciseExpanded(); else DisplayExerciseBottom();
        }
        else if(workoutType == WORKOUT_TYPE_RUNNING) {
            if(expanded) DisplayRunningExpanded(); else DisplayRunningBottom();
        }

        // Focus goes back to the first list row, matching the reset of mPreviousFocus to 0 in
        // DisplaySubPageInfo.
        mRecyclerAdapter.SetFocus(0);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Gives a random number from 1 to 7 for the background image names.
     */
    private int GetRandIndex() {
        Fitness.logi(TAG, "GetRandIndex");
        Random r = new Random();
        // nextInt(7) yields 0 to 6, so adding 1 gives 1 to 7; for example a draw of 0 selects
        // img_main_1.
        return r.nextInt(7)+1;
    }

    /**
     * Turns the index into a drawable id by name. getIdentifier returns 0 when no drawable has
     * that name.
     */
    private int GetMainBackgroundResourceID(int randIndex) {
        Fitness.logi(TAG, "GetMainBackgroundResourceID : " + randIndex);
        String resourceName = String.format(Locale.US, "img_main_%d", randIndex);

        // Locale.US keeps the digits in ASCII, so the built name matches the resource name
        // whatever the device locale is.
        int resourceID = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());

        return resourceID;
    }

    /**
     * Builds the sub background drawable id the same way, from the name img_main_sub_ plus the
     * index.
     */
    private int GetSubBackgroundResourceID(int randIndex) {
        Fitness.logi(TAG, "GetSubBackgroundResourceID : " + randIndex);

        String resourceName = String.format(Locale.US, "img_main_sub_%d", randIndex);

        int resourceID = mContext.getResources().getIdentifier(resourceName, "drawable", mContext.getPackageName());

        Fitness.logi(TAG, "GetSubBackgroundResourceID : rand index : " + randIndex);

        return resourceID;
    }

    /**
     * Shows the newest sync time among the sync records read below.
     */
    private void DisplayLastSyncTimestampForDB() {
        Fitness.logi(TAG, "DisplayLastSyncTimestampForDB");

        SyncDAO dao = SyncDAO.GetInstance(getContext());
        long syncTimestamp = -1;
        // Takes the largest timestamp over keys 1 to 4; starting from -1 means that if no key has
        // a record, the result stays -1.
        for(int i = 1; i < 5; i++) {
            syncTimestamp = Math.max(syncTimestamp, dao.GetLastSyncTimestamp(i));
        }

        // Only a positive timestamp updates the label, so without any sync the label keeps its
        // earlier text.
        if(syncTimestamp > 0) {

            Date date = mMyCalendar.GetDateForDB(syncTimestamp);
            String strDate = mMyCalendar.PrintDayForTopMain(date);
            mTvDBSyncDate.setText(strDate);
        }
    }

    /**
     * Fills the week header: the date range, the total time as three digit images, the workout
     * count, calories, intensity and whether the previous and next arrows show.
     */
    private void DisplayTargetWeekInfo()
    {
        Fitness.logi(TAG, "DisplayTargetWeekInfo");
        int weekOffset = mHistoryUIHandle.mWeek;
        Date curDate = mHistoryMain.GetCurrentDateForCalendar();
        // The week label is built from day 1 of the week at the handle's week offset from the
        // current calendar date.
        Date targetDay = mMyCalendar.GetDate(curDate, weekOffset, 1);
        String strWeek = mMyCalendar.PrintWeekForCalendar(targetDay);
        mTvWeekDate.setText(strWeek);

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Duration

        int duration = mHistoryMain.GetTotalTimeOfCurrentWeek() /60;

        // The total is divided by 60 and split into digits. Example: a total of 7530 gives 125, so
        // the units image is number_5, tens number_2 and hundreds number_1.
        String img_number_0 = "img_main_number_" + duration % 10;
        String img_number_00 = "img_main_number_" + (duration / 10) % 10;
        String img_number_000 = "img_main_number_" + (duration / 100);

        int number_0 = mContext.getResources().getIdentifier(img_number_0, "drawable", mContext.getPackageName());
        int number_00 = mContext.getResources().getIdentifier(img_number_00, "drawable", mContext.getPackageName());
        int number_000 = mContext.getResources().getIdentifier(img_number_000, "drawable", mContext.getPackageName());

        mIvWeekDuration_0.setImageResource(number_0);
        mIvWeekDuration_00.setImageResource(number_00);
        mIvWeekDuration_000.setImageResource(number_000);

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Count
        int count = mHistoryMain.GetTotalCountOfCurrentWeek();
        // The count is placed into the localized week_total_count format string.
        String strCount = String.format(getString(R.string.week_total_count), count);
        mTvWeekExerciseCount.setText(strCount);
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Calorie

        int calorie = (int)(mHistoryMain.GetCalorieOfCurrentWeek() + 0.5);
        // The calorie total above was rounded half-up by adding 0.5 before the int cast: 12.4
        // shows 12 and 12.5 shows 13.
        mTvWeekCalorie.setText(calorie + "");
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////

        ////////////////////////////////////////////////////////////////////////////////////////////////////////////
        // Intensity

        int intensity = mHistoryMain.GetIntesnityOfCurrentWeek();
        mTvWeekIntensity.setText(intensity + "");
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////

        ImageButton prvWeeekBtn = (ImageButton)mRootView.findViewById(R.id.ib_main_previous_btn);
        ImageButton nextWeeekBtn = (ImageButton)mRootView.findViewById(R.id.ib_main_next_btn);

        // Arrows show only when HistoryMain reports data in later or earlier weeks, so the user
        // cannot page into weeks with nothing in them.
        if(mHistoryMain.IsDataExistOnNextWeeks()) {
            nextWeeekBtn.setVisibility(View.VISIBLE);
        }
        else {
            nextWeeekBtn.setVisibility(View.GONE);
        }

        if(mHistoryMain.IsDataExistOnPreviousWeeks()) {
            prvWeeekBtn.setVisibility(View.VISIBLE);
        }
        else {
            prvWeeekBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the week chart with per-day workout times and the selected day. A null array leaves
     * the chart as it was.
     */
    private void DisplayWeekChart()
    {
        Fitness.logi(TAG, "DisplayWeekChart");

        int dayOfWeek = mHistoryUIHandle.mDay;

        int WeekChartInfo[][] = mHistoryMain.GetWorkoutsTimeOfCurrentWeek();

        if(WeekChartInfo != null) {
            mWeekChartLayout.init(WeekChartInfo, dayOfWeek);
        }
    }

    /**
     * Loads the daily chart with heart-rate samples over the range from 0 to the workout duration.
     */
    private void DisplayItemChart(int[] hrmData, int duration)
    {
        Fitness.logi(TAG, "DisplayItemChart");

        mItemChartLayout.initData(hrmData, 0, duration);
    }

    /**
     * Reacts to the account id check result from the activity: 0 asks the user through a dialog,
     * while 1 and 2 send the user profile straight away. Other codes do nothing.
     */
    public void DisplayAccountIDSyncResult(int result) {
        Fitness.logi(TAG, "DisplayAccountIDSyncResult : " + result);

        switch(result) {
            case 0:
                ShowAccountIDCheckPopup();
                break;

            case 1:
                if(mIMainActivityView != null) {
                    mIMainActivityView.ISendUserProfileInfo();
                }
                break;

            case 2:
                if(mIMainActivityView != null) {
                    mIMainActivityView.ISendUserProfileInfo();
                }
                break;
        }
    }

    /**
     * Shows the outcome of the sync check in the toolbar: 1 hides both the flag and the refresh
     * icon, 2 shows only the flag, and 3 shows only the refresh icon and opens the sync request
     * dialog. Other codes change nothing.
     */
    public void DisplayPrepareDBSyncResult(int result) {
        Fitness.logi(TAG, "DisplayPrepareDBSyncResult : " + result);

        switch (result)
        {
            case 1:
                mTvDBSyncFlag.setVisibility(View.GONE);
                mIvMenuRefresh.setVisibility(View.GONE);
                break;

            case 2:
                mTvDBSyncFlag.setVisibility(View.VISIBLE);
                mIvMenuRefresh.setVisibility(View.GONE);
                break;

            case 3:
                mTvDBSyncFlag.setVisibility(View.GONE);
                mIvMenuRefresh.setVisibility(View.VISIBLE);

                // DB동기화 요청 POPUP 창 띄우기
                ShowDBSyncPopup();
                break;
        }
    }

    /**
     * Handles the end of a database sync. Result 1 uploads the newly changed data, resets and
     * rebuilds the whole history view, and refreshes the sync date. The processing dialog closes
     * for every result.
     */
    public void DisplayDBSyncComplete(int result) {
        Fitness.logi(TAG, "DisplayDBSyncComplete : " + result);

        // The upload happens first, while HistoryMain still holds its pre-reset state; the reply
        // arrives at LoginHandler.
        if(result == 1) {
            //DB 새로 갱신된 데이터 서버로 전송.
            JSONObject obj = mHistoryMain.UpdateDataToServer();
            if(obj != null) {
                mHttpServiceBindManager.RequestUploadActivityData(obj);
            }

            mTvDBSyncFlag.setVisibility(View.VISIBLE);
            mIvMenuRefresh.setVisibility(View.GONE);

            // ResetData followed by a fresh HasDBData check lets the screen switch from empty to
            // filled, or the reverse, after new data arrives.
            mHistoryMain.ResetData();
            mHasDBData = HasDBData();
            InitHistoryMain(mHasDBData);

            DisplayLastSyncTimestampForDB();
        }

        CloseDBSyncProcessingPopup();
    }

    /**
     * Fills the left and right day info for the workout at the handle's item index and rebuilds
     * the paging dots for that day.
     */
    private void DisplayTargetItemInfo()
    {
        Fitness.logi(TAG, "DisplayTargetItemInfo");

        int weekOffset = mHistoryUIHandle.mWeek;
        int dayOfWeek = mHistoryUIHandle.mDay;
        int itemIndex = mHistoryUIHandle.mItem;

        // The day map gives one workout type per workout of the day, and it drives both the number
        // and the icons of the paging dots.
        int[] indicatorInfo = mHistoryMain.GetDayMap(dayOfWeek);
        
        CreateIndicator(mLlIndicatorLayout, indicatorInfo);
        SelectIndicator(indicatorInfo, itemIndex);

        // HistoryMain prepares the detail data for the day before its workouts are read below.
        mHistoryMain.PrepareDetailDayData(dayOfWeek, false);

        ArrayList<HistoryItem> workoutInfo = mHistoryMain.GetWorkouts(weekOffset, dayOfWeek);

        if(!workoutInfo.isEmpty())
        {
            mHistoryMain.GetWorkouts(weekOffset, dayOfWeek);
            HistoryItem historyItem = workoutInfo.get(itemIndex);

            long startTimestamp = historyItem.GetStartTime();
            int duration = historyItem.GetDuration();

            // The duration is shown in whole minutes by integer division: 150 shows 2 and 119
            // shows 1.
            if (duration >= 60) {
                duration = duration / 60;

                String leftDuration = String.format("%d", duration);
                mTvLeftDuration.setText(leftDuration);
                mTvLeftDurationUnit.setText(R.string.min);
            } else {
                // Anything under 60 is shown as 1, so a short workout never reads 0 minutes.
                String leftDuration = String.format("1");
                mTvLeftDuration.setText(leftDuration);
                mTvLeftDurationUnit.setText(R.string.min);
            }

            // Calories are rounded half-up the same way as in the week header.
            int calorie = (int) (historyItem.GetCalorie() + 0.5);
            int intensity = historyItem.GetIntensity();
            Date targetDate = mMyCalendar.GetDateForDB(startTimestamp);
            int hour = mMyCalendar.GetHour(targetDate);
            int minute = mMyCalendar.GetMinute(targetDate);

            // The start time is shown as zero-padded 24-hour time, for example 7 and 5 give
            // "07:05".
            String strStartExerciseTime = String.format("%02d:%02d", hour, minute);

            mTvRightDate.setText(mMyCalendar.PrintDayForDayDetail(targetDate));
            mTvRightStartExerciseTime.setText(strStartExerciseTime);
            mTvRightCalorie.setText(calorie + "");
            mTvRightBurningRate.setText(intensity + "");

            // The pace text is set only for running. The value is split at 1000: 5030 gives 5 and
            // 30 and shows as 5"30'km/h.
            if(historyItem.GetWorkoutType() == WORKOUT_TYPE_RUNNING) {
                int pace = historyItem.GetPace();

                String strPace = String.format("%d\"%02d'km/h", pace/1000, pace%1000);

                mTvRightRunningPace.setText(strPace);
            }
        }
    }

    /**
     * Picks the best icon. When the panel is expanded, one set of sub icons is used for every
     * workout type; when collapsed, the icon depends on the workout type. Best type 3 reuses the
     * second icon for training and exercise but has its own icon for running.
     */
    private void DisplayBestType(int bestType, int workoutType){
        Fitness.logi(TAG, "DisplayBestType : " +  bestType + " : " + workoutType);


        // Unmatched best types leave the icon unchanged.
        if(mPanelSate == DAY_VIEW_EXPANDED) {
            switch(bestType){
                case 1:
                    mIvRightBestIcon.setImageResource(R.drawable.ic_sub_training_best_1);
                    break;

                case 2:
                    mIvRightBestIcon.setImageResource(R.drawable.ic_sub_training_best_2);
                    break;

                case 3:
                    mIvRightBestIcon.setImageResource(R.drawable.ic_sub_training_best_2);
                    break;
            }
        }
        else {
            // Training and exercise share the same collapsed icons; only running has its own set.
            if(workoutType == WORKOUT_TYPE_TRAINING){
                switch(bestType) {
                    case 1:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_training_best_1);
                        break;

                    case 2:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_training_best_2);
                        break;

                    case 3:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_training_best_2);
                        break;
                }
            }

            if(workoutType == WORKOUT_TYPE_EXERCISE){
                switch(bestType) {
                    case 1:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_training_best_1);
                        break;

                    case 2:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_training_best_2);
                        break;

                    case 3:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_training_best_2);
                        break;
                }
            }

            if(workoutType == WORKOUT_TYPE_RUNNING){
                switch(bestType) {
                    case 1:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_running_best_1);
                        break;

                    case 2:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_running_best_2);
                        break;

                    case 3:
                        mIvRightBestIcon.setImageResource(R.drawable.ic_main_running_best_3);
                        break;
                }
            }
        }

    }

    /**
     * Expanded training colours: transparent panels with green duration and type text over the sub
     * background, and white calorie and intensity text. The pace row is hidden.
     */
    private void DisplayTrainningExpanded() {
        Fitness.logi(TAG, "DisplayTrainningExpanded");
        mLlSubBackgroundCover.setBackgroundColor(getResources().getColor(R.color.op_0));

        mLlLeftBackground.setBackgroundColor(getResources().getColor(R.color.op_0));
        mTvLeftDuration.setTextColor(getResources().getColor(R.color.op_100_green));
        mTvLeftDurationUnit.setTextColor(getResources().getColor(R.color.op_100_green));
        mTvLeftExerciseType.setText(R.string.training);
        mTvLeftExerciseType.setTextColor(getResources().getColor(R.color.op_100_green));

        mLlRightBackground.setBackgroundColor(getResources().getColor(R.color.op_0));
        mTvRightCalorie.setTextColor(getResources().getColor(R.color.op_100_white));
        mTvRightBurningRate.setTextColor(getResources().getColor(R.color.op_100_white));
        mLlRightRunningPaceView.setVisibility(View.GONE);
    }

    /**
     * Collapsed training colours: a green left block with white duration, and opaque black right
     * and cover panels with training-coloured numbers. The pace row is hidden.
     */
    private void DisplayTrainningBottom() {
        Fitness.logi(TAG, "DisplayTrainningBottom");
        mLlSubBackgroundCover.setBackgroundColor(getResources().getColor(R.color.op_100_text_black));

        mLlLeftBackground.setBackgroundColor(getResources().getColor(R.color.op_100_green));
        mTvLeftDuration.setTextColor(getResources().getColor(R.color.op_100_white));
        mTvLeftDurationUnit.setTextColor(getResources().getColor(R.color.op_70_white));
        mTvLeftExerciseType.setText(R.string.training);
        mTvLeftExerciseType.setTextColor(getResources().getColor(R.color.op_60_text_black));

        mLlRightBackground.setBackgroundColor(getResources().getColor(R.color.op_100_text_black));
        mTvRightCalorie.setTextColor(getResources().getColor(R.color.op_100_text_traning));
        mTvRightBurningRate.setTextColor(getResources().getColor(R.color.op_100_text_traning));
        mLlRightRunningPaceView.setVisibility(View.GONE);
    }

    /**
     * Expanded exercise colours, the same layout as the expanded training scheme but with the
     * exercise text colour and the exercise label.
     */
    private void DisplayExerciseExpanded() {
        Fitness.logi(TAG, "DisplayExerciseExpanded");
        mLlSubBackgroundCover.setBackgroundColor(getResources().getColor(R.color.op_0));

        mLlLeftBackground.setBackgroundColor(getResources().getColor(R.color.op_0));
        mTvLeftDuration.setTextColor(getResources().getColor(R.color.op_100_text_exercise));
        mTvLeftDurationUnit.setTextColor(getResources().getColor(R.color.op_100_text_exercise));
        mTvLeftExerciseType.setText(R.string.exercise);
        mTvLeftExerciseType.setTextColor(getResources().getColor(R.color.op_100_text_exercise));

        mLlRightBackground.setBackgroundColor(getResources().getColor(R.color.op_0));
        mTvRightCalorie.setTextColor(getResources().getColor(R.color.op_100_white));
        mTvRightBurningRate.setTextColor(getResources().getColor(R.color.op_100_white));
        mLlRightRunningPaceView.setVisibility(View.GONE);
    }

    /**
     * Collapsed exercise colours, the same layout as the collapsed training scheme but with the
     * exercise colour for the left block and the numbers.
     */
    private void DisplayExerciseBottom() {
        Fitness.logi(TAG, "DisplayExerciseBottom");
        mLlSubBackgroundCover.setBackgroundColor(getResources().getColor(R.color.op_100_text_black));

        mLlLeftBackground.setBackgroundColor(getResources().getColor(R.color.op_100_text_exercise));
        mTvLeftDuration.setTextColor(getResources().getColor(R.color.op_100_white));
        mTvLeftDurationUnit.setTextColor(getResources().getColor(R.color.op_70_white));
        mTvLeftExerciseType.setText(R.string.exercise);
        mTvLeftExerciseType.setTextColor(getResources().getColor(R.color.op_60_text_black));

        mLlRightBackground.setBackgroundColor(getResources().getColor(R.color.op_100_text_black));
        mTvRightCalorie.setTextColor(getResources().getColor(R.color.op_100_text_exercise));
        mTvRightBurningRate.setTextColor(getResources().getColor(R.color.op_100_text_exercise));
        mLlRightRunningPaceView.setVisibility(View.GONE);
    }

    /**
     * Expanded running colours in blue, and the only expanded scheme that shows the pace row, here
     * with white pace text.
     */
    private void DisplayRunningExpanded() {
        Fitness.logi(TAG, "DisplayRunningExpanded");
        mLlSubBackgroundCover.setBackgroundColor(getResources().getColor(R.color.op_0));

        mLlLeftBackground.setBackgroundColor(getResources().getColor(R.color.op_0));
        mTvLeftDuration.setTextColor(getResources().getColor(R.color.op_100_blue));
        mTvLeftDurationUnit.setTextColor(getResources().getColor(R.color.op_100_blue));
        mTvLeftExerciseType.setText(R.string.running);
        mTvLeftExerciseType.setTextColor(getResources().getColor(R.color.op_100_blue));

        mLlRightBackground.setBackgroundColor(getResources().getColor(R.color.op_0));
        mTvRightCalorie.setTextColor(getResources().getColor(R.color.op_100_white));
        mTvRightBurningRate.setTextColor(getResources().getColor(R.color.op_100_white));
        mLlRightRunningPaceView.setVisibility(View.VISIBLE);
        mTvRightRunningPace.setTextColor(getResources().getColor(R.color.op_100_white));
    }

    /**
     * Collapsed running colours: a blue left block, running-coloured numbers, and a visible pace
     * row in the same colour.
     */
    private void DisplayRunningBottom() {
        Fitness.logi(TAG, "DisplayRunningBottom");
        mLlSubBackgroundCover.setBackgroundColor(getResources().getColor(R.color.op_100_text_black));

        mLlLeftBackground.setBackgroundColor(getResources().getColor(R.color.op_100_blue));
        mTvLeftDuration.setTextColor(getResources().getColor(R.color.op_100_white));
        mTvLeftDurationUnit.setTextColor(getResources().getColor(R.color.op_70_white));
        mTvLeftExerciseType.setText(R.string.running);
        mTvLeftExerciseType.setTextColor(getResources().getColor(R.color.op_60_text_black));

        mLlRightBackground.setBackgroundColor(getResources().getColor(R.color.op_100_text_black));
        mTvRightCalorie.setTextColor(getResources().getColor(R.color.op_100_text_running));
        mTvRightBurningRate.setTextColor(getResources().getColor(R.color.op_100_text_running));
        mLlRightRunningPaceView.setVisibility(View.VISIBLE);
        mTvRightRunningPace.setTextColor(getResources().getColor(R.color.op_100_text_running));
    }

    /**
     * Redraws the expanded page for the selected workout: the heart-rate chart and the list of its
     * parts. A day with no workouts leaves both as they were.
     */
    private void DisplaySubPageInfo(){
        Fitness.logi(TAG, "DisplaySubPageInfo");

        int weekOffset = mHistoryUIHandle.mWeek;
        int dayOfWeek = mHistoryUIHandle.mDay;
        int itemIndex = mHistoryUIHandle.mItem;

        // Detail data is prepared again here because this method can run on its own through
        // ItemDataUpdate after an item swipe.
        mHistoryMain.PrepareDetailDayData(dayOfWeek, false);

        ArrayList<HistoryItem> workoutInfo = mHistoryMain.GetWorkouts(weekOffset, dayOfWeek);

        if(!workoutInfo.isEmpty()){

            mHistoryMain.GetWorkouts(weekOffset, dayOfWeek);
            HistoryItem historyItem = workoutInfo.get(itemIndex);

            int workoutType = historyItem.GetWorkoutType();

            // Focus tracking restarts at row 0, in line with the adapter focus reset in
            // ItemGUIUpdate.
            mPreviousFocus = 0;

            Fitness.logi(TAG, "init previous focus : " + mPreviousFocus);

            int[] chartInfo = historyItem.GetHRMData();
            int duration = historyItem.GetDuration();

            DisplayItemChart(chartInfo, duration);

            // Each component of the workout becomes one list row; the old rows are cleared first
            // so rows from the previous workout do not stay in the list.
            ArrayList<HistoryComponent> dayDetailInfo = mHistoryMain.GetWorkoutDetail(weekOffset, dayOfWeek, itemIndex);

            RemoveAllExerciseItem();

            for (int i = 0; i < dayDetailInfo.size(); i++) {
                HistoryComponent dayDetailItem = dayDetailInfo.get(i);
                int exerciseID = dayDetailItem.GetExerciseID();
                int durationSec = dayDetailItem.GetExerciseTime();

                // The row kind follows the workout's type and not each component's own type, so
                // one workout gives rows of a single kind.
                switch (workoutType) {
                    case WORKOUT_TYPE_TRAINING:
                        AddTrainingItem(exerciseID, durationSec, 1);
                        break;

                    case WORKOUT_TYPE_EXERCISE:
                        AddExerciseItem(exerciseID, durationSec, 1);
                        break;

                    // Running rows carry distance and pace besides the time; training and exercise
                    // rows pass a target type of 1.
                    case WORKOUT_TYPE_RUNNING:
                        int runningDistance = dayDetailItem.GetDistance();
                        int runningPace = dayDetailItem.GetRunningPace();

                        AddRunningItem(runningDistance, runningPace, durationSec);
                        break;
                }
            }
        }
    }

    /**
     * Decides on ACTION_UP what a touch on the day panel meant: a horizontal move of more than
     * MIN_DISTANCE pages between workouts of the day, and anything shorter toggles the panel.
     */
    private void OnTouchPanelHistoryDayView()
    {
        Fitness.logi(TAG, "OnTouchPanelHistoryDayView");
        // Only the X positions are compared; vertical movement is ignored. Example: down at 400
        // and up at 250 gives 150, which is over 100, and since down is greater this is the
        // next-item swipe.
        float diff = Math.abs(mDayViewPanelDown - mDayViewPanelUp);

        Fitness.logi(TAG, "Panel Touch : " + diff);

        if(diff > MIN_DISTANCE){

            // A leftward swipe, where down is to the right of up, moves to the next workout; the
            // fade animation runs only when HistoryMain reports a move.
            if(mDayViewPanelDown > mDayViewPanelUp){
                Fitness.logi(TAG, "Panel from Right to Left Swipe:Next");
                boolean ret = mHistoryMain.MoveNextItem();

                if (ret) {
                    AnimationForItem(FadeFrom.RIGHT);
                }

            } else {
                Fitness.logi(TAG, "Panel from Left to Right Swipe:Previous");

                boolean ret = mHistoryMain.MovePreviousItem();

                if (ret) {
                    AnimationForItem(FadeFrom.LEFT);
                }
            }
        } else {
            // Touches to the whole window are blocked while the panel animates; the panel listener
            // clears the flag once the new state is reached.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            // Expansion is only requested here, and mPanelSate changes later in the panel listener
            // when the state really changes.
            if(mPanelSate == DAY_VIEW_COLLAPSED) {
                ((SlidingUpPanelLayout)mRootView).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
            else {
                    // On collapse, the cover turns opaque black before the animation starts, so
                    // the sub background is hidden while sliding.
                    mLlSubBackgroundCover.setBackgroundColor(getResources().getColor(R.color.op_100_text_black));
                    ((SlidingUpPanelLayout)mRootView).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }
    }


    /**
     * Adds one training row. An exercise id of 0 becomes a rest row showing only its time. The
     * adapter is notified after every row, and the list returns to the top.
     */
    private void AddTrainingItem(int exerciseID, int targetInfo, int targetType) {
        Fitness.logi(TAG, "AddTrainingItem : " + exerciseID + " : " + targetInfo + " : " + targetType);

        if(mRecyclerAdapter != null) {
            if(exerciseID == 0) {
                mRecyclerAdapter.AddRestItem(targetInfo);
            }
            else {
                mRecyclerAdapter.AddExerciseItem(exerciseID, targetInfo, targetType);
            }

            mRecyclerAdapter.notifyDataSetChanged();
        }

        if(mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Adds one exercise row with the same rest handling as training rows. It does not call
     * notifyDataSetChanged itself, and it jumps the list to the top.
     */
    private void AddExerciseItem(int exerciseID, int targetInfo, int targetType) {
        Fitness.logi(TAG, "AddExerciseItem : " + exerciseID + " : " + targetInfo + " : " + targetType);

        if(mRecyclerAdapter != null) {
            if(exerciseID == 0) {
                mRecyclerAdapter.AddRestItem(targetInfo);
            }
            else {
                mRecyclerAdapter.AddExerciseItem(exerciseID, targetInfo, targetType);
            }


        }

        if(mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Adds one running row with distance in metres, pace and duration, notifies the adapter, and
     * scrolls to the top with animation.
     */
    private void AddRunningItem(int distanceMeter, int runningPace, int durationSec) {
        Fitness.logi(TAG, "AddRunningItem : " + distanceMeter + " : " + runningPace + " : " + durationSec);

        if(mRecyclerAdapter != null) {

            mRecyclerAdapter.AddRunningItem(distanceMeter, runningPace, durationSec);

            mRecyclerAdapter.notifyDataSetChanged();
        }

        if(mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Empties the list and tells the adapter, so rows from the previously shown workout disappear.
     */
    private void RemoveAllExerciseItem() {
        Fitness.logi(TAG, "RemoveAllExerciseItem");

        if(mRecyclerAdapter != null) {
            mRecyclerAdapter.RemoveAllItem();
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the toolbar. The menu area toggles the navigation drawer in the hosting activity's
     * layout, and the refresh area asks the activity to sync the database.
     */
    private void InitToolbarResource()
    {
        Fitness.logi(TAG, "InitToolbarResource");

        if(mRootView != null) {

            RelativeLayout rlAreaBtnMenu = (RelativeLayout)mRootView.findViewById(R.id.rl_area_btn_menu);

            // The drawer belongs to the activity, so this assumes the host layout contains
            // drawer_layout.
            rlAreaBtnMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
                    if (drawer.isDrawerOpen(Gravity.START)) {
                        drawer.closeDrawer(Gravity.START);
                    } else {
                        drawer.openDrawer(Gravity.START);
                    }
                }
            });

            mTvDBSyncFlag = (TextView)mRootView.findViewById(R.id.tv_db_sync_flag);
            mTvDBSyncDate = (TextView)mRootView.findViewById(R.id.tv_db_sync_date);

            RelativeLayout rlAreaMenuRefresh = (RelativeLayout)mRootView.findViewById(R.id.rl_area_menu_refresh);

            mIvMenuRefresh = (ImageView)mRootView.findViewById(R.id.iv_menu_refresh);
            // The refresh icon stays hidden until DisplayPrepareDBSyncResult reports that a sync
            // is needed.
            mIvMenuRefresh.setVisibility(View.GONE);

            // The refresh icon view is handed to the activity with the sync request; nothing
            // happens until SetPresenterListener has been called.
            rlAreaMenuRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(mIMainActivityView != null) {
                        mIvMenuRefresh.setEnabled(true);
                        mIMainActivityView.IRequestDBSync(mIvMenuRefresh);
                    }
                }
            });
        }
    }

    /**
     * Looks up the week header views and wires the three touch areas: previous week, next week,
     * and the week label, which opens the calendar.
     */
    private void InitWeekInfoResource()
    {
        Fitness.logi(TAG, "InitWeekInfoResource");

        if(mRootView != null) {

            mTvWeekDate = (TextView) mRootView.findViewById(R.id.tv_week_date);
            mIvWeekDuration_0 = (ImageView) mRootView.findViewById(R.id.iv_week_duration_0);
            mIvWeekDuration_00 = (ImageView) mRootView.findViewById(R.id.iv_week_duration_00);
            mIvWeekDuration_000 = (ImageView) mRootView.findViewById(R.id.iv_week_duration_000);
            mTvWeekExerciseCount = (TextView) mRootView.findViewById(R.id.tv_for_week_exercise_count);
            mTvWeekCalorie = (TextView) mRootView.findViewById(R.id.tv_week_calorie);
            mTvWeekIntensity = (TextView) mRootView.findViewById(R.id.tv_week_pro_burning_rate);

            // The ids given to SetListener let OnClick tell the areas apart and forward each tap
            // to the right click listener.
            mTalWeekPrevious = (TouchAreaLayout) mRootView.findViewById(R.id.tal_main_previous);
            mTalWeekPrevious.SetListener(TouchAreaLayout.GO_TO_PREVIOUS_WEEK, this);

            mTalWeekNext = (TouchAreaLayout) mRootView.findViewById(R.id.tal_main_next);
            mTalWeekNext.SetListener(TouchAreaLayout.GO_TO_NEXT_WEEK, this);

            // Going back a week shares its rules with OnDragEvent: HistoryMain must report a move,
            // and the week must differ from the last one drawn, before the animation starts.
            mTalWeekPrevious.setOnClickListener(new View.OnClickListener() {
                // 이전 주 갱신
                @Override
                public void onClick(View view) {
                    boolean ret = mHistoryMain.MovePreviousWeek();

                    if (ret)
                    {
                        // changed item update
                        if(mPreviousWeek != mHistoryUIHandle.mWeek) {
                            AnimationForWeek(FadeFrom.LEFT);
                        }
                    }
                }
            });

            mTalWeekNext.setOnClickListener(new View.OnClickListener() {
                // 다음 주 갱신
                @Override
                public void onClick(View view) {

                    boolean ret = mHistoryMain.MoveNextWeek();

                    if (ret) {
                        // changed item update
                        if(mPreviousWeek != mHistoryUIHandle.mWeek) {
                            AnimationForWeek(FadeFrom.RIGHT);
                        }
                    }
                }
            });

            // 캘린더 액티비티 띄우기
            mTvWeekDate = (TextView) mRootView.findViewById(R.id.tv_week_date);

            // The label area opens the calendar. The mTvWeekDate lookup above repeats the one at
            // the start of this method.
            mTalWeekDate = (TouchAreaLayout) mRootView.findViewById(R.id.tal_week_date_view);
            mTalWeekDate.SetListener(TouchAreaLayout.GO_TO_CALENDAR, this);

            // Sends the calendar today's timestamp, the selected day's timestamp and a per-day
            // workout type array for marking days. The result comes back in onActivityResult.
            mTalWeekDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CalendarActivity.class);

                    int weekOffset = mHistoryUIHandle.mWeek;
                    // The handle's day is raised by one for the calendar helper; onActivityResult
                    // subtracts one on the way back.
                    int dayOfWeekForCalendar = mHistoryUIHandle.mDay + 1;
                    Date curDate = mHistoryMain.GetCurrentDateForCalendar();
                    Date targetDate = mMyCalendar.GetDate(curDate, weekOffset, dayOfWeekForCalendar);
                    Fitness.logi(TAG, "Target Day : " + mMyCalendar.PrintDate(targetDate));

                    long curTimeStamp = mMyCalendar.GetTimeStamp(curDate);
                    long targetTimeStamp = mMyCalendar.GetTimeStamp(targetDate);

                    intent.putExtra("current_time", curTimeStamp);
                    intent.putExtra("target_time", targetTimeStamp);

                    int[] workoutType = mHistoryMain.GetWorkoutHistoryForCalendar();
                    intent.putExtra("workout_type_array", workoutType);

                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult with the TO_CALENDAR_ACTIVITY code.
                    startActivityForResult(intent, TO_CALENDAR_ACTIVITY);
                }
            });
        }
    }

    /**
     * Tapping a week chart column selects that day.
     */
    private void InitWeekChartResource()
    {
        Fitness.logi(TAG, "InitWeekChartResource");

        mWeekChartLayout = (WeekChartLayout)mRootView.findViewById(R.id.wc_graph);
        mWeekChartLayout.setOnChartSelectedCallback(new OnChartSelectedCallback() {
            @Override
            public void onChartSelected(int index) {
                Fitness.logi(TAG, "WeekChart Select Index : " + index);

                // The day is changed in HistoryMain first; the redraw follows only if the handle's
                // day now differs from the day last drawn, so tapping the current day does
                // nothing.
                mHistoryMain.ChangeDay(index);

                if(mPreviousDay != mHistoryUIHandle.mDay) {
                    DayDataUpdate();
                }
            }
        });
    }

    /**
     * Selecting a point of the daily chart focuses the matching list row. Unlike IOnItemClick, it
     * does not set the chart highlight, since the chart itself raised the event.
     */
    private void InitDailyChartResource()
    {
        Fitness.logi(TAG, "InitDailyChartResource");

        mItemChartLayout = (DailyChartLayout)mRootView.findViewById(R.id.dc_graph);
        // mPreviousFocus is redrawn to clear its old focus before the new row is drawn focused,
        // then updated to the new index.
        mItemChartLayout.setOnChartSelectedCallback(new OnChartSelectedCallback() {
            @Override
             public void onChartSelected(int index) {

                Fitness.logi(TAG, "DailyChart Select Index : " + index);
                Fitness.logi(TAG, "DailyChart mPreviousFocus Index : " + mPreviousFocus);

                if(mRecyclerAdapter != null) {
                    mRecyclerAdapter.SetFocus(index);
                    mRecyclerAdapter.notifyItemChanged(mPreviousFocus);
                    mRecyclerAdapter.notifyItemChanged(index);
                }

                if(mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(index);
                }

                mPreviousFocus = index;
            }
        });
    }

    /**
     * Looks up every day view field used by the display methods, hooks the swipe and tap handling
     * on the day panel, and adds the panel state listener that onDestroy removes.
     */
    private void InitPanelResource() {

        Fitness.logi(TAG, "InitPanelResource");

        if(mRootView != null) {

            mLlItemViewNoData = (LinearLayout)mRootView.findViewById(R.id.ll_no_data_view);
            mLlItemViewNoData.setVisibility(View.GONE);

            mRlMainBackground = (RelativeLayout)mRootView.findViewById(R.id.rl_main_background);
            mLlSubBackground = (LinearLayout)mRootView.findViewById(R.id.ll_sub_background);
            mLlSubBackgroundCover = (LinearLayout)mRootView.findViewById(R.id.ll_sub_background_for_ani);

            mLlLeftBackground   = (LinearLayout)mRootView.findViewById(R.id.ll_day_left_bg_view);
            mTvLeftDuration     = (TextView)mRootView.findViewById(R.id.tv_left_day_exercise_duration_min);
            mTvLeftDurationUnit = (TextView)mRootView.findViewById(R.id.tv_left_day_exercise_duration_unit);
            mTvLeftExerciseType = (TextView)mRootView.findViewById(R.id.tv_left_day_exercise_type);

            mLlRightBackground  = (LinearLayout)mRootView.findViewById(R.id.ll_day_right_bg_view);
            mLlRightRunningPaceView = (LinearLayout)mRootView.findViewById(R.id.ll_line_04);
            mTvRightDate        = (TextView)mRootView.findViewById(R.id.tv_right_day_date);
            mTvRightStartExerciseTime = (TextView)mRootView.findViewById(R.id.tv_right_day_start_exercise_time);
            mTvRightCalorie     = (TextView)mRootView.findViewById(R.id.tv_right_day_calorie);
            mTvRightBurningRate = (TextView)mRootView.findViewById(R.id.tv_right_day_pro_burning_rate);
            mIvRightBestIcon    = (ImageView)mRootView.findViewById(R.id.iv_best_icon);
            mTvRightRunningPace = (TextView)mRootView.findViewById(R.id.tv_day_running_pace);

            mLlIndicatorLayout  = (LinearLayout)mRootView.findViewById(R.id.ll_indicator_layout);

            LinearLayout llPanelHistoryDayView = (LinearLayout)mRootView.findViewById(R.id.panel_history_day_view);
            llPanelHistoryDayView.setVisibility(View.VISIBLE);

            // Returning true consumes ACTION_DOWN, which is what makes the panel receive the
            // matching ACTION_UP; on ACTION_UP the recorded positions are compared.
            llPanelHistoryDayView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int action = event.getAction();

                    switch (action){

                        case MotionEvent.ACTION_DOWN:
                            mDayViewPanelDown = event.getX();
                            break;

                        case MotionEvent.ACTION_UP:
                            mDayViewPanelUp = event.getX();
                            OnTouchPanelHistoryDayView();
                            break;

                        default:
                            break;
                    }

                    return true;
                }
            });

            ((SlidingUpPanelLayout)mRootView).addPanelSlideListener(mPanelSlideListener);

        }
    }

    /**
     * Wires the map button and the exercise list. The adapter was already created in onCreateView,
     * so the RecyclerView gets the same instance that the Add methods fill.
     */
    private void InitSubResource() {
        Fitness.logi(TAG, "InitSubResource");

        if(mRootView != null) {
            mIbSubMap = (ImageButton)mRootView.findViewById(R.id.ib_sub_map);

            mIbSubMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Fitness.logi(TAG, "sub map Click!!!");

                    Intent intent = new Intent(mContext, MapActivity.class);

                    // The item is taken from the handle at click time, so the map shows the
                    // workout currently on screen.
                    int curWeekOffset = mHistoryUIHandle.mWeek;
                    int curDayOfWeek = mHistoryUIHandle.mDay;
                    int curItemIndex = mHistoryUIHandle.mItem;

                    ArrayList<HistoryItem> curHistoryItems = mHistoryMain.GetWorkouts(curWeekOffset, curDayOfWeek);

                    HistoryItem curItem = curHistoryItems.get(curItemIndex);
                    ArrayList<PositionInfo> locInfo = new ArrayList<>();

                    // Locations are copied into a new ArrayList and passed to the map screen under
                    // "position".
                    locInfo.addAll(curItem.GetLocation());

                    intent.putExtra("position", locInfo);

                    startActivity(intent);
                }
            });

            mRecyclerView = (RecyclerView)mRootView.findViewById(R.id.history_list_view);
            // setHasFixedSize tells the RecyclerView that adapter changes do not change its own
            // size, so it can skip some layout passes.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }
    }

    /**
     * Snapshots the handle into the mPrevious fields, the point of comparison for the change
     * checks in the click and chart callbacks.
     */
    private void CopyHistoryUIHandle()
    {
        Fitness.logi(TAG, "CopyHistoryUIHandle");

        mPreviousWeek = mHistoryUIHandle.mWeek;
        mPreviousDay = mHistoryUIHandle.mDay;
        mPreviousItem = mHistoryUIHandle.mItem;
        // The focus is copied too, so the next row focus change redraws the row HistoryMain
        // considers focused.
        mPreviousFocus = mHistoryUIHandle.mFocus;

        ArrayList<HistoryItem> historyItems = mHistoryMain.GetWorkouts(mPreviousWeek, mPreviousDay);

        // The workout type is updated only when the day has workouts; an empty day keeps the type
        // from before.
        if(!historyItems.isEmpty()){
            HistoryItem item = historyItems.get(mPreviousItem);
            mPreviousWorkoutType = item.GetWorkoutType();
        }
    }

    /**
     * Rebuilds the paging dots for a day, one per workout up to ten, right-aligned by a left
     * offset on the first dot. A null array leaves the old dots in place.
     */
    private void CreateIndicator(LinearLayout parentLayout, int[] indicatorInfo){

        Fitness.logi(TAG, "CreateIndicator");

        if(indicatorInfo != null) {

            Fitness.logi(TAG, "CreateIndicator : length : " + indicatorInfo.length);

            for(int i = 0; i < indicatorInfo.length; i++)
                Fitness.logi(TAG, "indicatorInfo : ["+i+"] : " + indicatorInfo[i]);

            // The offset grows as dots are removed, ten dp for each missing dot. Example: three
            // workouts give 3 dots and (10 - 3) * 10 = 70 dp before the first one.
            int indicatorCount = Math.min(10, indicatorInfo.length);
            int basePositionDP = (10 - indicatorCount) * 10;

            mIvIndicator = null;
            mIvIndicator = new ImageView[indicatorCount];
            // Old dots are removed before the new ones are added, so redraws do not add up.
            parentLayout.removeAllViews();

            DisplayMetrics dm = getResources().getDisplayMetrics();

            // Sizes in dp are turned into pixels with the screen density: at density 2.0 a dot is
            // 12 px with 8 px gaps.
            int sizePx = Math.round(6 * dm.density);
            int leftMarginPx = Math.round(4 * dm.density);
            int basePositionPx = Math.round(basePositionDP * dm.density);

            for(int i = 0; i < indicatorCount; i++) {
                mIvIndicator[i] = new ImageView(mContext);

                LinearLayout.LayoutParams params;

                params = new LinearLayout.LayoutParams(sizePx, sizePx);

                // Only the first dot carries the offset; later dots keep a fixed gap from their
                // neighbour.
                if(i == 0) {
                    params.leftMargin = basePositionPx;
                }
                else {
                    params.leftMargin = leftMarginPx;
                }

                mIvIndicator[i].setLayoutParams(params);

                int workoutType = indicatorInfo[i];

                if(workoutType == WORKOUT_TYPE_TRAINING) {
                    mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_training_nor);
                }
                else if(workoutType == WORKOUT_TYPE_EXERCISE) {
                    mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_workout_nor);
                }
                else if(workoutType == WORKOUT_TYPE_RUNNING) {
                    mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_running_nor);
                }

                parentLayout.addView(mIvIndicator[i]);
            }
        }
    }

    /**
     * Marks the dot for the selected workout. With more than ten workouts, a window of ten dots
     * follows the selection, keeping it fifth from the left where possible.
     */
    private void SelectIndicator(int[] indicatorInfo, int position){

        Fitness.logi(TAG, "SelectIndicator");

        if(mIvIndicator != null && indicatorInfo != null) {

            Fitness.logi(TAG, "SelectIndicator : indicatorInfo.length : " + indicatorInfo.length);
            Fitness.logi(TAG, "SelectIndicator : position : " + position);
            Fitness.logi(TAG, "SelectIndicator : mIvIndicator.length : " + mIvIndicator.length);

            int baseIndex = 0;

            // Example with 15 workouts: at position 12 the base is 8, clamped to 15 - 10 = 5, so
            // dot 7 is marked; at position 2 the base is -2, clamped to 0, so dot 2 is marked.
            if(indicatorInfo.length > 10) {
                baseIndex = position - 4;
                if(baseIndex < 0)
                    baseIndex = 0;

                if(baseIndex > (indicatorInfo.length - 10))
                    baseIndex = indicatorInfo.length - 10;
            }

            // Each dot gets the focused or normal icon for its workout type, so the previous mark
            // is cleared in the same pass.
            for (int i = 0; i < mIvIndicator.length; i++) {
                int workoutType = indicatorInfo[baseIndex+i];

                if (i == position-baseIndex) {
                    if(workoutType == WORKOUT_TYPE_TRAINING) {
                        mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_training_foc);
                    }
                    else if(workoutType == WORKOUT_TYPE_EXERCISE) {
                        mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_workout_foc);
                    }
                    else if(workoutType == WORKOUT_TYPE_RUNNING) {
                        mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_running_foc);
                    }
                } else {
                    if(workoutType == WORKOUT_TYPE_TRAINING) {
                        mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_training_nor);
                    }
                    else if(workoutType == WORKOUT_TYPE_EXERCISE) {
                        mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_workout_nor);
                    }
                    else if(workoutType == WORKOUT_TYPE_RUNNING) {
                        mIvIndicator[i].setImageResource(R.drawable.ic_main_page_navi_running_nor);
                    }
                }
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // DB SYNC POPUP 관련 함수들
    private void InitDBSyncPopup() {
        // Builds the dialog that asks whether to sync the database now; it is shown when
        // DisplayPrepareDBSyncResult receives 3.
        Fitness.logi(TAG, "InitDBSyncPopup");

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

        dlgBuilder.setTitle(R.string.db_sync_popup_title);
        dlgBuilder.setMessage(R.string.db_sync_popup_message);

        dlgBuilder.setPositiveButton(R.string.popup_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Fitness.logi(TAG, "setPositiveButton");

                if(mIMainActivityView != null) {
                    // Yes sends the same sync request as the toolbar refresh area.
                    mIvMenuRefresh.setEnabled(true);
                    mIMainActivityView.IRequestDBSync(mIvMenuRefresh);
                }
            }
        });

        dlgBuilder.setNegativeButton(R.string.popup_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Fitness.logi(TAG, "setNegativeButton");
            }
        });

        // Back is handled only on key down, closing the dialog and consuming the key so the
        // matching key up does nothing further.
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean ret = false;

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    CloseDBSyncPopup();
                    ret = true;
                }

                return ret;
            }
        });

        mDBSyncDlg = dlgBuilder.create();
    }

    /**
     * Shows the sync request dialog and enlarges its message text.
     */
    private void ShowDBSyncPopup() {
        Fitness.logi(TAG, "ShowDBSyncPopup");

        if (mDBSyncDlg != null) {
            mDBSyncDlg.show();

            // The message view is looked up after show, when the dialog's content views exist.
            TextView messageTV = (TextView) mDBSyncDlg.findViewById(android.R.id.message);
            messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    /**
     * Dismisses the sync request dialog; it stays built for later use.
     */
    private void CloseDBSyncPopup() {
        Fitness.logi(TAG, "CloseDBSyncPopup");

        if (mDBSyncDlg != null) {
            mDBSyncDlg.dismiss();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // DB SYNC PROCESSING POPUP 관련 함수들
    private void InitDBSyncProcessingPopup() {
        // Builds the dialog shown while a sync runs. DisplayDBSyncComplete closes it whatever the
        // result, and Cancel only closes it.
        Fitness.logi(TAG, "InitDBSyncProcessingPopup");

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

        dlgBuilder.setTitle(R.string.db_sync_process_popup_title);
        dlgBuilder.setMessage(R.string.db_sync_process_popup_message);

        dlgBuilder.setNegativeButton(R.string.popup_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Fitness.logi(TAG, "setNegativeButton");
            }
        });

        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean ret = false;

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    CloseDBSyncProcessingPopup();
                    ret = true;
                }

                return ret;
            }
        });

        mDBSyncProcessingDlg = dlgBuilder.create();
    }

    /**
     * Public so the hosting activity can show the progress dialog when the sync begins; text size
     * is set after show, as for the other dialogs.
     */
    public void ShowDBSyncProcessingPopup() {
        Fitness.logi(TAG, "ShowDBSyncProcessingPopup");

        if (mDBSyncProcessingDlg != null) {
            mDBSyncProcessingDlg.show();

            TextView messageTV = (TextView) mDBSyncProcessingDlg.findViewById(android.R.id.message);
            messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    /**
     * Called from DisplayDBSyncComplete and from the back key handler.
     */
    private void CloseDBSyncProcessingPopup() {
        Fitness.logi(TAG, "CloseDBSyncProcessingPopup");

        if (mDBSyncProcessingDlg != null) {
            mDBSyncProcessingDlg.dismiss();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Account ID CHECK POPUP 관련 함수들
    private void InitAccountIDCheckPopup() {
        // Builds the dialog shown for account check result 0; Yes sends the user profile through
        // the activity, and No only closes it.
        Fitness.logi(TAG, "InitDBSyncProcessingPopup");

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogTheme);

        dlgBuilder.setTitle(R.string.account_id_check_popup_title);
        dlgBuilder.setMessage(R.string.account_id_check_popup_message);

        dlgBuilder.setPositiveButton(R.string.popup_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Fitness.logi(TAG, "setPositiveButton");

                if(mIMainActivityView != null) {
                    mIMainActivityView.ISendUserProfileInfo();
                }
            }
        });

        dlgBuilder.setNegativeButton(R.string.popup_no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Fitness.logi(TAG, "setNegativeButton");
            }
        });

        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean ret = false;

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    CloseAccountIDCheckPopup();
                    ret = true;
                }

                return ret;
            }
        });

        mAccountIDCheckDlg = dlgBuilder.create();
    }

    /**
     * Shows the account check dialog and enlarges its message after show.
     */
    private void ShowAccountIDCheckPopup() {
        Fitness.logi(TAG, "ShowAccountIDCheckPopup");

        if (mAccountIDCheckDlg != null) {
            mAccountIDCheckDlg.show();

            TextView messageTV = (TextView) mAccountIDCheckDlg.findViewById(android.R.id.message);
            messageTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    /**
     * Dismisses the account check dialog; it stays built for later use.
     */
    private void CloseAccountIDCheckPopup() {
        Fitness.logi(TAG, "CloseAccountIDCheckPopup");

        if (mAccountIDCheckDlg != null) {
            mAccountIDCheckDlg.dismiss();
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Animation 관련 함수
    private static final class FadeFrom {
        /**
         * Direction codes for the animations. RIGHT loads the left fade animations and LEFT the
         * right ones; week and item changes toward later content use RIGHT.
         */
        public static final int RIGHT   = 0;
        public static final int LEFT    = 1;
    }

    /**
     * Animates a week change in two phases. The header and day text fade out, the data is redrawn
     * when the out phase ends, and then the same areas fade back in.
     */
    private void AnimationForWeek(final int direction){

        Fitness.logi(TAG, "AnimationForWeek : " + direction);

        mAniArea1 = (LinearLayout)mRootView.findViewById(R.id.ll_main_history_week_top_view);
        mAniArea2 = (LinearLayout)mRootView.findViewById(R.id.ll_day_left_text_for_ani);
        mAniArea3 = (LinearLayout)mRootView.findViewById(R.id.ll_day_right_text_for_ani);

        // Two animation objects per phase: the first is shared by the header and left text, and
        // the second runs on the right text and carries the listener.
        if(direction == FadeFrom.RIGHT) {
            mFirstAni1  = AnimationUtils.loadAnimation(getActivity(), R.anim.leftfadeout);
            mSecondAni1 = AnimationUtils.loadAnimation(getActivity(), R.anim.leftfadein);

            mFirstAni2  = AnimationUtils.loadAnimation(getActivity(), R.anim.leftfadeout);
            mSecondAni2 = AnimationUtils.loadAnimation(getActivity(), R.anim.leftfadein);

        } else {
            mFirstAni1  = AnimationUtils.loadAnimation(getActivity(), R.anim.rightfadeout);
            mSecondAni1 = AnimationUtils.loadAnimation(getActivity(), R.anim.rightfadein);

            mFirstAni2  = AnimationUtils.loadAnimation(getActivity(), R.anim.rightfadeout);
            mSecondAni2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rightfadein);
        }

        // The listener on the second out animation drives the sequence, so the redraw waits until
        // the right text has faded out.
        mFirstAni2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Data is redrawn while the views are faded out, so the switch to the new week is
                // hidden between the two phases.
                WeekDataUpdate();

                mAniArea1.startAnimation(mSecondAni1);
                mAniArea2.startAnimation(mSecondAni1);
                mAniArea3.startAnimation(mSecondAni2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });


        // All three areas start together; because area 1 and area 2 share an animation instance,
        // they stay in step.
        mAniArea1.startAnimation(mFirstAni1);
        mAniArea2.startAnimation(mFirstAni1);
        mAniArea3.startAnimation(mFirstAni2);
    }

    /**
     * Animates a change to another workout of the same day. The item is redrawn between fade-out
     * and fade-in, and the extra areas used by the expanded panel fade out only when it is open.
     */
    private void AnimationForItem(final int direction) {

        Fitness.logi(TAG, "AnimationForItem : " + direction);

        mAniArea1 = (LinearLayout)mRootView.findViewById(R.id.ll_day_left_bg_view);
        mAniArea2 = (LinearLayout)mRootView.findViewById(R.id.ll_day_left_text_for_ani);
        mAniArea3 = (LinearLayout)mRootView.findViewById(R.id.ll_day_right_text_for_ani);
        mAniArea4 = (LinearLayout)mRootView.findViewById(R.id.ll_day_cheer_up_for_ani);
        mAniArea5 = (LinearLayout)mRootView.findViewById(R.id.ll_day_list_for_ani);

        if(direction == FadeFrom.RIGHT) {
            mFirstAni1 = AnimationUtils.loadAnimation(getActivity(), R.anim.leftfadeout);
            mSecondAni1 = AnimationUtils.loadAnimation(getActivity(), R.anim.leftfadein);

            mFirstAni2 = AnimationUtils.loadAnimation(getActivity(), R.anim.leftfadeout);
            mSecondAni2 = AnimationUtils.loadAnimation(getActivity(), R.anim.leftfadein);

        } else {
            mFirstAni1  = AnimationUtils.loadAnimation(getActivity(), R.anim.rightfadeout);
            mSecondAni1 = AnimationUtils.loadAnimation(getActivity(), R.anim.rightfadein);

            mFirstAni2  = AnimationUtils.loadAnimation(getActivity(), R.anim.rightfadeout);
            mSecondAni2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rightfadein);
        }


        // As with weeks, the end of the second out animation on the right text triggers the redraw
        // and the fade-in.
        mFirstAni2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Only the item redraw runs, since the week and day have not changed.
                ItemDataUpdate();
                mAniArea2.startAnimation(mSecondAni1);
                mAniArea3.startAnimation(mSecondAni2);
                // The left background, cheer-up area and list fade in even when they did not fade
                // out, which is the case when the panel is collapsed.
                mAniArea1.startAnimation(mSecondAni2);
                mAniArea4.startAnimation(mSecondAni2);
                mAniArea5.startAnimation(mSecondAni2);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });



        // The left text always fades out; the left background is not faded out here.
        mAniArea2.startAnimation(mFirstAni1);

        // The cheer-up and list areas belong to the expanded panel, so they fade out only when it
        // is open.
        if(mPanelSate == DAY_VIEW_EXPANDED) {
            mAniArea4.startAnimation(mFirstAni1);
            mAniArea5.startAnimation(mFirstAni1);
        }

        mAniArea3.startAnimation(mFirstAni2);
    }

    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Listener for sliding panel
    final SlidingUpPanelLayout.PanelSlideListener mPanelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {
        // Only state changes matter; slide offsets are ignored.
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            Fitness.logi(TAG, "onPanelStateChanged : "+ previousState + " -> " + newState);

            // mPanelSate changes only on a real move from collapsed to expanded or back; the
            // colours are then redrawn for the new state.
            if(newState == SlidingUpPanelLayout.PanelState.EXPANDED && mPanelSate == DAY_VIEW_COLLAPSED) {
                mPanelSate = DAY_VIEW_EXPANDED;
                ItemGUIUpdate();
                // Clears the not-touchable flag set in OnTouchPanelHistoryDayView, letting touches
                // reach the window again once the panel has settled.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
            else if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED && mPanelSate == DAY_VIEW_EXPANDED) {
                mPanelSate = DAY_VIEW_COLLAPSED;
                ItemGUIUpdate();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }
    ;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Interface for MainActivity
    public interface IMainActivity {

        /**
         * Sync request with the view that started it, sync cancel, and user profile upload, all
         * carried out by the hosting activity.
         */
        void IRequestDBSync(View view);
        void IRequestDBSyncCancel();
        void ISendUserProfileInfo();
    }
    ////////////////////////////////////////////////////////////////////////////


    ////////////////////////////////////////////////////////////////////////////
    // Handler for HistoryFragment
    public class LoginHandler extends Handler {

        /**
         * Runs on the thread of the looper it was created on. Only the activity upload reply is
         * handled; other messages are logged and ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Fitness.logi(TAG, "LoginHandler.handleMessage : " + String.valueOf(msg.what));

            switch (msg.what) {
                case Fitness.UDM_RESPONS_UPLOAD_ACTIVITY:
                    final int code = msg.arg1;

                    Fitness.logi(TAG, "LoginHandler.handleMessage return code : " + code);

                    // Code 0 in arg1 marks a successful upload, and HistoryMain then records the
                    // server sync time; any other code leaves it unchanged.
                    if (code == 0) {
                        mHistoryMain.UpdateServerSyncTime();
                    }
                    break;
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////
}
