/*
 * Runs the app's main screen: a navigation drawer around one history fragment, with the user name,
 * the last-sync date and this week's totals in the drawer. On creation it binds a local launch
 * service through a static connection and gets singleton managers. It then asks the service bind
 * manager either to find peers or to bind first. Messages from that manager reach the activity
 * through UIHandler, which is registered only between onResume and onPause; the handler opens
 * workout screens or sends sync results to both the fragment and the drawer views. A refresh tap
 * starts a database sync, disables the refresh area and posts a delayed message that enables it
 * again, while drawer entries open other activities.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.SyncDAO;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.db.WorkoutDAO;
import com.nortarex.fitevolutionpro.history.HistoryMain;
import com.nortarex.fitevolutionpro.service.SapLunchService;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.nortarex.fitevolutionpro.ui.fragment.BaseFragment;
import com.nortarex.fitevolutionpro.ui.fragment.HistoryMainFragment;
import com.nortarex.fitevolutionpro.ui.fragment.MyFragmentManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Implements the history fragment's callback interface so the fragment can request a database
 * sync, cancel it, or send the user profile; SwitchFragment registers this activity as that
 * fragment's listener.
 */
public class MainActivity extends AppCompatActivity implements HistoryMainFragment.IMainActivity {
    /**
     * Request code for the settings screen; onActivityResult uses it to reload the user name when
     * settings returns, whatever the result code.
     */
    private static final int TO_SETTING_ACTIVITY = 1;
    /**
     * Message code that re-enables the refresh area, posted to UIHandler 2000 ms after a sync
     * request; it sits in the same switch as the Fitness message codes, so its value must differ
     * from each of them.
     */
    private final static int REFRESH_BUTTON_CLICK        =    3000;
    private static final String TAG = "MainActivity";
    /**
     * Static so the static connection below can set it; it holds the bound service from
     * onServiceConnected until onServiceDisconnected or onDestroy, and every instance of this
     * activity shares it.
     */
    private static SapLunchService mSapLunchService = null;
    /**
     * Read in onDestroy to decide whether to tell the service that the app stopped running;
     * nothing in this class changes it from true.
     */
    private static boolean mAppExit = true;
    /**
     * The same static connection object is passed to bindService in onCreate and to unbindService
     * in onDestroy, since unbinding needs the object that was bound.
     */
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Fitness.logi(TAG, "mServiceConnection.onServiceConnected");
            // The binder is cast to the service's local binder, which works only for a service in
            // the same process; the service is then told the app is running.
            mSapLunchService = ((SapLunchService.LocalBinder) service).getService();
            if (mSapLunchService != null)
                mSapLunchService.SetRunningNortaRexPro(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Fitness.logi(TAG, "mServiceConnection.onServiceDisconnected");
            // Called when the service's process goes away, not on unbindService; clearing the
            // reference keeps onDestroy from calling into a service that is gone.
            mSapLunchService = null;
        }
    };
    private TextView mTvUserName = null;
    private TextView mTvDBSyncFlag = null;
    private TextView mTvDBSyncDate = null;
    private ImageView mIvMenuRefresh = null;
    /**
     * Calendar singleton used for date formatting and for the week range; it is set in the
     * constructor, so it exists before onCreate.
     */
    private MyCalendar mMyCalendar = null;
    /**
     * Singleton that holds fragment instances by ID; SwitchFragment, SetRefreshEnable and the sync
     * result methods all fetch the history fragment from it.
     */
    private MyFragmentManager mFragmentInstance = null;
    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread; it is pushed
     * to the bind manager in onResume and popped in onPause.
     */
    private UIHandler mUIHandler = null;
    /**
     * Application-context singleton that binds the data service and passes its events to pushed
     * handlers; onDestroy unbinds it and clears this field, after which the sync callbacks only
     * log.
     */
    private SapServiceBindManager mSapServiceBindManager = null;
    /**
     * Clickable refresh area; it is disabled when a sync is requested and enabled again by the
     * delayed REFRESH_BUTTON_CLICK message.
     */
    private RelativeLayout mRlAreaMenuRefresh = null;

    /**
     * Runs before a Context is attached, so it only fetches the calendar singleton, whose
     * GetInstance takes no context.
     */
    public MainActivity() {
        Fitness.logi(TAG, "MainActivity");
        if (mMyCalendar == null) {
            mMyCalendar = MyCalendar.GetInstance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The layout must be set before every findViewById below and before SwitchFragment, which
        // replaces content_layout.
        setContentView(R.layout.activity_main);
        // BIND_AUTO_CREATE starts the launch service if needed; the connection callback arrives
        // later on the main thread, so mSapLunchService is still null for the rest of onCreate.
        bindService(new Intent(MainActivity.this, SapLunchService.class), mServiceConnection, Context.BIND_AUTO_CREATE);

        Window window = getWindow();
        // Drawing the system bar background and clearing translucency are both needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        if (mFragmentInstance == null) {
            mFragmentInstance = MyFragmentManager.GetInstance();
        }

        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }

        if (mSapServiceBindManager == null) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }

        // If the data service is already bound, peer discovery starts at once; otherwise binding
        // starts first, and a successful UDM_CONNECTED_DB_SERVICE message later calls
        // FindPeersByDBConsumer from UIHandler.
        if (mSapServiceBindManager.GetIsBoundService()) {
            mSapServiceBindManager.FindPeersByDBConsumer();
        } else {
            mSapServiceBindManager.BindService();
        }

        // Places the history fragment before the drawer views are filled in; it is the only
        // fragment this activity shows.
        SwitchFragment(BaseFragment.HISTORY_MAIN_FRAGMENT);

        mTvUserName = (TextView) findViewById(R.id.tv_user_name);
        // The local is named like its class, and a local name wins over a type name, so the full
        // package name is needed to reach the static GetInstance.
        UserProfileDAO UserProfileDAO = com.nortarex.fitevolutionpro.db.UserProfileDAO.GetInstance(getApplicationContext());
        // The name is followed by the sir string resource; onActivityResult repeats this after
        // settings returns.
        mTvUserName.setText(UserProfileDAO.GetName() + getString(R.string.sir));
        mTvDBSyncFlag = (TextView) findViewById(R.id.tv_db_sync_flag);
        mTvDBSyncDate = (TextView) findViewById(R.id.tv_db_sync_date);
        // Shows the latest of the per-type sync timestamps, or leaves the date view as laid out
        // when none is positive.
        DisplayLastSyncTimestampForDB();

        mRlAreaMenuRefresh = (RelativeLayout) findViewById(R.id.rl_area_menu_refresh);
        mIvMenuRefresh = (ImageView) findViewById(R.id.iv_menu_refresh);
        // The refresh icon starts hidden and DisplayPrepareDBSyncResult shows it only for result
        // 3, while the surrounding area stays clickable.
        mIvMenuRefresh.setVisibility(View.GONE);
        // Taps go through the same IRequestDBSync path the fragment uses, which ignores taps while
        // the area is disabled.
        mRlAreaMenuRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IRequestDBSync(view);
            }
        });

        // All drawer entries share mNavigationMenuListener, which tells them apart by view ID.
        RelativeLayout mExerciseChallenge = (RelativeLayout) findViewById(R.id.rl_area_exercise_challenge);
        mExerciseChallenge.setOnClickListener(mNavigationMenuListener);
        RelativeLayout mStretching = (RelativeLayout) findViewById(R.id.rl_area_stretching);
        mStretching.setOnClickListener(mNavigationMenuListener);
        RelativeLayout mBasic = (RelativeLayout) findViewById(R.id.rl_area_basic_exercise);
        mBasic.setOnClickListener(mNavigationMenuListener);
        RelativeLayout mLevel = (RelativeLayout) findViewById(R.id.rl_area_level_training);
        mLevel.setOnClickListener(mNavigationMenuListener);
        LinearLayout mBeginner = (LinearLayout) findViewById(R.id.ll_area_beginner);
        mBeginner.setOnClickListener(mNavigationMenuListener);
        LinearLayout mIntermediate = (LinearLayout) findViewById(R.id.ll_area_intermediate);
        mIntermediate.setOnClickListener(mNavigationMenuListener);
        LinearLayout mAdvanced = (LinearLayout) findViewById(R.id.ll_area_advanced);
        mAdvanced.setOnClickListener(mNavigationMenuListener);
        RelativeLayout mSetting = (RelativeLayout) findViewById(R.id.rl_area_settings);
        mSetting.setOnClickListener(mNavigationMenuListener);
        RelativeLayout mSmartView = (RelativeLayout) findViewById(R.id.rl_area_smart_view);
        LinearLayout mSmartViewLine = (LinearLayout) findViewById(R.id.ll_smart_view_line);

        // The screen-sharing entry and its divider are shown and made clickable only when
        // CheckSmartView returns true; otherwise both are GONE and take no space.
        if(CheckSmartView()) {
             mSmartView.setVisibility(View.VISIBLE);
            mSmartViewLine.setVisibility(View.VISIBLE);
            mSmartView.setOnClickListener(mNavigationMenuListener);
        }else{
            mSmartView.setVisibility(View.GONE);
            mSmartViewLine.setVisibility(View.GONE);
        }

        // Fills the drawer's weekly duration and calorie totals, which read zero when this week
        // has no workouts.
        DisplayDrawerThisWeekInfo();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");

        super.onDestroy();
        // Unbinding the data service and clearing the handler happen together; afterwards
        // IRequestDBSync and the other fragment callbacks only log errors.
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.UnBindService();
            mSapServiceBindManager = null;
            mUIHandler = null;
        }
        mFragmentInstance.ReleaseFragment();
        ExerciseInfo.GetInstance(getApplicationContext());
        ExerciseInfo.Destory();
        // The resource_files folder under the download path is deleted with everything in it each
        // time this activity is destroyed.
        String contentDownloadTempFolder = new String(Fitness.DOWNLOAD_PATH + "/resource_files/");
        DeleteDir(contentDownloadTempFolder);
        // Unbinds with the same static connection bound in onCreate; the exit flag then decides
        // whether the service is told the app stopped, before the static reference is dropped.
        unbindService(mServiceConnection);
        if (mAppExit) {
            if (mSapLunchService != null) {
                mSapLunchService.SetRunningNortaRexPro(false);
            }
        }

        mSapLunchService = null;


    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        if (mSapServiceBindManager != null) {
            // Removing the handler on pause keeps service events from opening screens while this
            // activity is not in front; onResume pushes it back.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Fitness.logi(TAG, "onBackPressed");
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back normally.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // Any configuration change that reaches this activity restarts the app from the splash
        // screen in a new, cleared task instead of adjusting the current layout.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Disabling shows the fragment's sync-in-progress popup and posts REFRESH_BUTTON_CLICK after
     * 2000 ms; that message calls this again with true, which only enables the view. Example: a
     * tap at time t keeps the area disabled until about t plus 2000 ms.
     */
    private void SetRefreshEnable(View view, boolean isEnableRefresh) {
        Fitness.logi(TAG, "SetRefreshEnable : " + isEnableRefresh);
        view.setEnabled(isEnableRefresh);

        if (isEnableRefresh == false) {
            HistoryMainFragment historyMainFragment = (HistoryMainFragment) mFragmentInstance.GetFragment(BaseFragment.HISTORY_MAIN_FRAGMENT);
            historyMainFragment.ShowDBSyncProcessingPopup();
            mUIHandler.sendEmptyMessageDelayed(REFRESH_BUTTON_CLICK, 2000);
        }
    }

    /**
     * Takes the fragment from the manager, sets this activity as its presenter listener and
     * replaces content_layout with it; the cast means only the history fragment ID works here.
     * commitAllowingStateLoss lets the commit run even after state was saved, at the cost of
     * losing it on restore.
     */
    private Fragment SwitchFragment(final int nFragmentID) {
        Fitness.logi(TAG, "SwitchFragment : " + nFragmentID);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment mSendFragment = mFragmentInstance.GetFragment(nFragmentID);
        ((HistoryMainFragment) mSendFragment).SetPresenterListener(this);
        fragmentTransaction.replace(R.id.content_layout, mSendFragment);
        fragmentTransaction.commitAllowingStateLoss();
        return mSendFragment;
    }

    private void CloseDrawer() {
        Fitness.logi(TAG, "CloseDrawer");
        DrawerLayout mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void IRequestDBSync(View mView) {
        Fitness.logi(TAG, "IRequestDBSync : " + mView.toString());
        if (mView.isEnabled()) {
            if (mSapServiceBindManager != null) {
                mSapServiceBindManager.RequestDBSync();
                SetRefreshEnable(mView, false);
            } else {
                Fitness.loge(TAG, "IRequestDBSync : mSapServiceBindManager is null");
            }
        } else {
            Fitness.loge(TAG, "view is not Enabled");
        }
    }

    @Override
    public void IRequestDBSyncCancel() {
        Fitness.logi(TAG, "RequestDBSyncCancel");
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.RequestDBSyncCancel();
        } else {
            Fitness.loge(TAG, "IRequestDBSyncCancel : mSapServiceBindManager is null");
        }
    }

    @Override
    public void ISendUserProfileInfo() {
        Fitness.logi(TAG, "ISendUserProfileInfo");
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.UserProfileSync();
        } else {
            Fitness.loge(TAG, "ISendUserProfileInfo : mSapServiceBindManager is null");
        }
    }

    /**
     * Inner handler tied to the looper of the thread that created it, the main thread in onCreate;
     * it reads the activity's fields directly, so each message acts on this activity's current
     * state.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));
            int nType = msg.what;
            switch (nType) {
                // A sync trigger from the connected side prepares a sync, but only while the bind
                // manager still exists.
                case Fitness.UDM_DB_SYNC_TRIGGER_INFO:
                    if (mSapServiceBindManager != null) {
                        Fitness.logi(TAG, "Get request for DB sync");
                        mSapServiceBindManager.PrepareDBSync();
                    } else {
                        Fitness.loge(TAG, "UDM_DB_SYNC_TRIGGER_INFO : mSapServiceBindManager is null");
                    }
                    break;
                // The three video cases open the same player activity, each with the message text
                // under its own key and a ui_state of 2 for playing, 1 for ready and 0 for
                // countdown.
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO:
                    Intent mReceivePlayingState = new Intent(MainActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    // msg.obj must be a String here; any other type throws ClassCastException.
                    String mPlayingState = (String) msg.obj;
                    mReceivePlayingState.putExtra("playing_data", mPlayingState);
                    mReceivePlayingState.putExtra("ui_state", 2);
                    MainActivity.this.startActivity(mReceivePlayingState);
                    break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO:
                    Intent mReceiveCountDownState = new Intent(MainActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String mCountDown = (String) msg.obj;
                    mReceiveCountDownState.putExtra("count_down_data", mCountDown);
                    mReceiveCountDownState.putExtra("ui_state", 0);
                    MainActivity.this.startActivity(mReceiveCountDownState);
                    break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO:
                    Intent mReceiveReadyState = new Intent(MainActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String mReadyState = (String) msg.obj;
                    mReceiveReadyState.putExtra("ready_data", mReadyState);
                    mReceiveReadyState.putExtra("ui_state", 1);
                    MainActivity.this.startActivity(mReceiveReadyState);
                    break;
                case Fitness.UDM_WORKOUT_LIST_INFO:
                    // The received schedule text goes to the workout list screen under the key
                    // data.
                    Intent mReceiveScheduleData = new Intent(MainActivity.this, ConnectionWorkoutListActivity.class);
                    String mSchedule = (String) msg.obj;
                    mReceiveScheduleData.putExtra("data", mSchedule);
                    MainActivity.this.startActivity(mReceiveScheduleData);
                    break;
                // arg1 carries the prepare result, which both the fragment and the drawer views
                // react to.
                case Fitness.UDM_DB_SYNC_POPUP_INFO:
                    int nPrepareResult = msg.arg1;
                    PrepareDBSyncResult(nPrepareResult);
                    break;
                // arg1 carries the sync result; a result of 1 also refreshes the drawer's sync
                // date and weekly totals.
                case Fitness.UDM_DB_SYNC_COMPLETE_INFO:
                    int nSyncResult = msg.arg1;
                    DBSyncComplete(nSyncResult);
                    break;
                // arg1 carries the account ID result, which only the history fragment displays.
                case Fitness.UDM_ACCOUNT_ID_RESULT:
                    int nID = msg.arg1;
                    AccountIDSync(nID);
                    break;
                // A successful DB connection starts preparing a sync; any other arg1 value is only
                // logged.
                case Fitness.UDM_CONNECTED_TIZEN_DB:
                    Fitness.logi(TAG, "Connected Tizen DB : " + msg.arg1);
                    if (msg.arg1 == Fitness.CONNECTED_SUCCESS) {
                        if (mSapServiceBindManager != null) {
                            mSapServiceBindManager.PrepareDBSync();
                        } else {
                            Fitness.loge(TAG, "UDM_CONNECTED_TIZEN_DB : mSapServiceBindManager is null");
                        }
                    }
                    break;
                // Once the data service connects, peer discovery starts, matching the
                // already-bound path in onCreate.
                case Fitness.UDM_CONNECTED_DB_SERVICE:

                    if (msg.arg1 == Fitness.CONNECTED_SUCCESS) {
                        if (mSapServiceBindManager != null) {
                            mSapServiceBindManager.FindPeersByDBConsumer();
                        } else {
                            Fitness.loge(TAG, "UDM_CONNECTED_DB_SERVICE : mSapServiceBindManager is null");
                        }
                    }
                    break;
                // Posted by SetRefreshEnable after a sync request; it enables the refresh area
                // again.
                case REFRESH_BUTTON_CLICK:
                    Fitness.logi(TAG, "mRlAreaMenuRefresh : off -> on");
                    SetRefreshEnable(mRlAreaMenuRefresh, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a prepare result to the fragment's display first, then to the drawer's sync flag and
     * refresh icon.
     */
    private void PrepareDBSyncResult(int nPrepareResult) {
        Fitness.logi(TAG, "PrepareDBSyncResult:" + nPrepareResult);
        HistoryMainFragment mShowDisplayPrepareDBSyncResult = (HistoryMainFragment) mFragmentInstance.GetFragment(BaseFragment.HISTORY_MAIN_FRAGMENT);
        mShowDisplayPrepareDBSyncResult.DisplayPrepareDBSyncResult(nPrepareResult);
        DisplayPrepareDBSyncResult(nPrepareResult);
    }

    /**
     * Lets the fragment show completion first, then updates the drawer views for the same result.
     */
    private void DBSyncComplete(int nSyncResult) {
        Fitness.logi(TAG, "DBSyncComplete : " + nSyncResult);
        HistoryMainFragment mComplete = (HistoryMainFragment) mFragmentInstance.GetFragment(BaseFragment.HISTORY_MAIN_FRAGMENT);
        mComplete.DisplayDBSyncComplete(nSyncResult);
        DisplayDBSyncComplete(nSyncResult);
    }

    private void AccountIDSync(int nID) {
        Fitness.logi(TAG, "AccountIDSync : " + nID);
        HistoryMainFragment historyFragment = (HistoryMainFragment) mFragmentInstance.GetFragment(BaseFragment.HISTORY_MAIN_FRAGMENT);
        historyFragment.DisplayAccountIDSyncResult(nID);
    }

    /**
     * Maps the result to the two drawer indicators: 1 hides both, 2 shows only the sync flag, 3
     * shows only the refresh icon; any other value leaves both as they are.
     */
    private void DisplayPrepareDBSyncResult(int nSyncResult) {
        Fitness.logi(TAG, "DisplayPrepareDBSyncResult : " + nSyncResult);
        switch (nSyncResult) {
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
                break;
            default:
                break;
        }
    }

    /**
     * Only result 1 changes the drawer: it shows the sync flag, hides the refresh icon and reloads
     * the last-sync date and weekly totals from the database.
     */
    private void DisplayDBSyncComplete(int nSyncResult) {
        Fitness.logi(TAG, "DisplayDBSyncComplete : " + nSyncResult);
        switch (nSyncResult) {
            case 1:
                mTvDBSyncFlag.setVisibility(View.VISIBLE);
                mIvMenuRefresh.setVisibility(View.GONE);

                DisplayLastSyncTimestampForDB();
                DisplayDrawerThisWeekInfo();
                break;
        }
    }

    private void DisplayLastSyncTimestampForDB() {
        Fitness.logi(TAG, "DisplayLastSyncTimestampForDB");
        SyncDAO mSync = SyncDAO.GetInstance(getApplicationContext());
        // Takes the largest stored timestamp over sync types 1 to 4; starting at -1 keeps the
        // result non-positive when nothing is stored. Example: stored values 0, 120, 90 and 0 give
        // 120.
        long nLastSyncTimestamp = -1;
        for (int i = 1; i < 5; i++) {
            nLastSyncTimestamp = Math.max(nLastSyncTimestamp, mSync.GetLastSyncTimestamp(i));
        }

        // Only a positive timestamp is formatted; otherwise the date view keeps its current text.
        if (nLastSyncTimestamp > 0) {
            Date mDateForDB = mMyCalendar.GetDateForDB(nLastSyncTimestamp);
            String mPrintDay = mMyCalendar.PrintDayForTopMain(mDateForDB);
            mTvDBSyncDate.setText(mPrintDay);
        }
    }

    /**
     * Counts workouts from the current week's Sunday to the end of its Saturday, as HistoryWeek
     * covers the week.
     */
    private boolean HasThisWeekDBData() {
        // Returns true when at least one workout lies in that range, which decides whether
        // DisplayDrawerThisWeekInfo builds HistoryMain at all.
        Fitness.logi(TAG, "HasThisWeekDBData");
        boolean bHas = false;
        int nCount = 0;
        WorkoutDAO mWorkDAO = WorkoutDAO.GetInstance(getApplicationContext());
        Date curDate = mMyCalendar.GetCurrentDate();

        Date sundayDate = mMyCalendar.GetWeekSunday(curDate);
        Date saturdayDate = mMyCalendar.GetWeekSaturday(curDate);
        long beginTimestamp = mMyCalendar.GetTimeStampForDB(sundayDate);
        // The end bound uses the end of Saturday, so workouts later that day are counted, not only
        // those at its start.
        long endTimestamp = mMyCalendar.GetTimeStampForDB(mMyCalendar.GetDayEnd(saturdayDate));
        nCount = mWorkDAO.GetItemCount(beginTimestamp, endTimestamp);

        if (nCount > 0)
            bHas = true;
        Fitness.logi(TAG, "HasThisWeekDBData : count :" + nCount + " ret : " + bHas);
        return bHas;
    }

    private void DisplayDrawerThisWeekInfo() {
        Fitness.logi(TAG, "DisplayDrawerThisWeekInfo");
        HistoryMain mHistoryMain;
        int nCheckDurationMin = 0;
        double fCheckCalorie = 0;
        int nCheckCalorie = 0;

        // HistoryMain is built only when this week has workouts; otherwise both totals stay 0.
        if (HasThisWeekDBData()) {
            mHistoryMain = new HistoryMain(getApplicationContext());
            mHistoryMain.BuildData();
            // Integer division by 60 drops the remainder; example: 5430 gives 90.
            nCheckDurationMin = mHistoryMain.GetTotalTimeOfCurrentWeek() / 60;

            fCheckCalorie = mHistoryMain.GetCalorieOfCurrentWeek();
            // Adding 0.5 before the cast rounds a non-negative value to the nearest integer, so
            // 312.5 becomes 313 and 312.4 becomes 312.
            nCheckCalorie = (int) (fCheckCalorie + 0.5);
        }

        TextView mDuration = (TextView) findViewById(R.id.tv_drawer_exercise_duration);
        // Minutes are split into hours and two-digit minutes; example: 90 prints 1, the hour
        // string, 30, then the minute string, and 5 prints 0 and 05.
        String strDuaration = String.format("%d%s %02d%s", nCheckDurationMin / 60, getString(R.string.time_duration_hour), nCheckDurationMin % 60, getString(R.string.time_duration_min));
        mDuration.setText(strDuaration);

        TextView mCalorie = (TextView) findViewById(R.id.tv_drawer_calorie);
        // The rounded calories get a kcal suffix, so an empty week shows 0kcal.
        String strCalorie = String.format("%dkcal", nCheckCalorie);
        mCalorie.setText(strCalorie);

    }

    /**
     * Deletes depth-first, recursing into subdirectories before deleting the directory itself,
     * since a directory can only be deleted once it is empty; any exception ends the walk and is
     * only logged.
     */
    private void DeleteDir(String deleteFilePath) {
        Fitness.logi(TAG, "DeleteDir : " + deleteFilePath);
        try {
            File file;

            file = new File(deleteFilePath);

            if (file.exists()) {
                File[] childFileList = file.listFiles();
                for (File childFile : childFileList) {
                    if (childFile.isDirectory()) {
                        DeleteDir(childFile.getAbsolutePath());
                    } else {
                        Fitness.loge(TAG, "File Delete : " + childFile.getName());
                        childFile.delete();
                    }
                }

                file.delete();
            }
        } catch (Exception e) {
            Fitness.loge(TAG, "error : " + e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fitness.logi(TAG, "onActivityResult : " + requestCode);
        // Only the settings request is handled, and the name is reloaded regardless of resultCode.
        switch (requestCode) {
            case TO_SETTING_ACTIVITY:
                Fitness.logi(TAG, "onActivityResult : " + resultCode);
                UserProfileDAO mSettingUserProfileDAO = UserProfileDAO.GetInstance(getApplicationContext());
                String mSettingUserName = mSettingUserProfileDAO.GetName();
                mTvUserName.setText(mSettingUserName + getString(R.string.sir));
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves all drawer entries; each opens its screen, passes the clicked view ID as
     * the who extra, and closes the drawer.
     */
    View.OnClickListener mNavigationMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.rl_area_exercise_challenge:
                    Intent mToExerciseChallenge = new Intent(MainActivity.this, ExerciseChallengeActivity.class);
                    mToExerciseChallenge.putExtra("who", R.id.rl_area_exercise_challenge);
                    MainActivity.this.startActivity(mToExerciseChallenge);
                    CloseDrawer();
                    break;
                // Stretching, basic, level and the three difficulty entries all open the same
                // video list activity and differ only in the who value.
                case R.id.rl_area_stretching:
                    Intent mToStretching = new Intent(MainActivity.this, VideoListActivity.class);
                    mToStretching.putExtra("who", R.id.rl_area_stretching);
                    MainActivity.this.startActivity(mToStretching);
                    CloseDrawer();
                    break;
                case R.id.rl_area_basic_exercise:
                    Intent mToBasic = new Intent(MainActivity.this, VideoListActivity.class);
                    mToBasic.putExtra("who", R.id.rl_area_basic_exercise);
                    MainActivity.this.startActivity(mToBasic);
                    CloseDrawer();
                    break;
                case R.id.rl_area_level_training:
                    Intent mToLevel = new Intent(MainActivity.this, VideoListActivity.class);
                    mToLevel.putExtra("who", R.id.rl_area_level_training);
                    MainActivity.this.startActivity(mToLevel);
                    CloseDrawer();
                    break;
                case R.id.ll_area_beginner:
                    Intent mToBeginner = new Intent(MainActivity.this, VideoListActivity.class);
                    mToBeginner.putExtra("who", R.id.ll_area_beginner);
                    MainActivity.this.startActivity(mToBeginner);
                    CloseDrawer();
                    break;
                case R.id.ll_area_intermediate:
                    Intent mToIntermediate = new Intent(MainActivity.this, VideoListActivity.class);
                    mToIntermediate.putExtra("who", R.id.ll_area_intermediate);
                    MainActivity.this.startActivity(mToIntermediate);
                    CloseDrawer();
                    break;
                case R.id.ll_area_advanced:
                    Intent mToAdvance = new Intent(MainActivity.this, VideoListActivity.class);
                    mToAdvance.putExtra("who", R.id.ll_area_advanced);
                    MainActivity.this.startActivity(mToAdvance);
                    CloseDrawer();
                    break;
                // Reads a feature string naming the mirroring package through reflection on a
                // vendor class; if it names the mirroring app, that app's casting dialog opens
                // directly, and any other value starts a picker action instead. Any failure in
                // reflection or launching is swallowed, and the drawer still closes.
                case R.id.rl_area_smart_view:

                    try {
                        ComponentName cn;
                        Intent intent;

                        Class<?> SemFloatingFeatureTemp = getApplicationContext().getClassLoader().loadClass("com.samsung.android.feature.SemFloatingFeature");
                        Method getInstance = SemFloatingFeatureTemp.getMethod("getInstance");
                        Object SemFloatingFeature = getInstance.invoke(SemFloatingFeatureTemp);
                        Class<?>[] paramTypes = new Class<?>[2];
                        paramTypes[0] = String.class;
                        paramTypes[1] = String.class;
                        Method getString = SemFloatingFeature.getClass().getMethod("getString", paramTypes);
                        Object[] params = new Object[2];
                        params[0] = new String("SEC_FLOATING_FEATURE_MMFW_CONFIG_SMART_MIRRORING_PACKAGE_NAME");
                        params[1] = new String("com.android.settings.wfd");
                        String mirroringPackage = (String) getString.invoke(SemFloatingFeature, params);
                        if ("com.samsung.android.smartmirroring".equals(mirroringPackage)) {
                            cn = new ComponentName("com.samsung.android.smartmirroring", "com.samsung.android.smartmirroring.CastingDialog");
                            intent = new Intent("android.intent.action.MAIN");
                            intent.addCategory("android.intent.category.LAUNCHER");
                            intent.setComponent(cn);
                            MainActivity.this.startActivity(intent);
                        } else {
                            intent = new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG");
                            MainActivity.this.startActivity(intent);
                        }
                    } catch (Exception e) {

                    }

                    CloseDrawer();
                    break;
                case R.id.rl_area_settings:
                    Intent mToSet = new Intent(MainActivity.this, SettingActivity.class);
                    mToSet.putExtra("who", R.id.rl_area_settings);
                    // Started for a result so onActivityResult can reload the user name when
                    // settings closes.
                    MainActivity.this.startActivityForResult(mToSet, TO_SETTING_ACTIVITY);
                    CloseDrawer();
                    break;
            }
        }
    };

    /**
     * Returns true only when the display manager's screen-sharing query returns a value other than
     * the FEATURE_NOT_SUPPORT constant; if the method or the constants class is missing, the
     * exception is swallowed and false is returned.
     */
    private boolean CheckSmartView() {
        Fitness.logi(TAG, "CheckSmartView");
        boolean mRet = false;
        try {
            DisplayManager dm = (DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);

            Method semCheckScreenSharingSupported = dm.getClass().getMethod("semCheckScreenSharingSupported");

            // The reflective result is unboxed to int, so a null or non-Integer return throws and
            // the method returns false.
            int value = (Integer) semCheckScreenSharingSupported.invoke(dm);

            Class<?> SemScreenSharingConstants = getApplicationContext().getClassLoader().loadClass("android.hardware.display.SemScreenSharingConstants");

            Field constant = SemScreenSharingConstants.getDeclaredField("FEATURE_NOT_SUPPORT");

            // setAccessible lets the read succeed even if the field is not public; the field is
            // static, so the object passed to get is ignored.
            constant.setAccessible(true);

            int key = (Integer) constant.get(SemScreenSharingConstants);

            mRet = value != key;
        } catch (Exception e) {

        }

        return mRet;
    }
}
