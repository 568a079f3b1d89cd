/*
 * Shows the settings screen: five tappable menu rows followed by one read-only row that displays
 * the app version. onCreate binds the shared service manager, builds the title lists, creates the
 * adapter and then fills it, in that order. Taps arrive in onItemClick by row position and open
 * the matching screen, while every tenth tap on the version row flips a stored flag, wipes two
 * content tables and rewrites the version text. While resumed, the activity's UIHandler is pushed
 * onto the service manager, and its message codes open workout player or workout list screens with
 * the message's string payload.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.ContentItemDAO;
import com.nortarex.fitevolutionpro.db.ContentManagerDAO;
import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.recyclerview.SettingRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * The activity passes itself to the adapter in InitRecyclerView, and onItemClick receives the
 * tapped row's position.
 */
public class SettingActivity extends AppCompatActivity implements SettingRecyclerViewAdapter.ItemClickListener
{
    private final static String TAG = "SettingActivity";

    private RecyclerView mRecyclerView = null;
    private SettingRecyclerViewAdapter mRecyclerAdapter = null;
    /**
     * Titles of the tappable rows; their order fixes the positions that PROFILE through
     * OPEN_LICENSE must match in onItemClick.
     */
    private ArrayList<String> mSelectableTitle = null;
    /**
     * Titles and subtitles of the read-only rows are read in pairs by index in AddSettingMenu, so
     * both lists must stay the same length.
     */
    private ArrayList<String> mNonSelectableTitle = null;
    private ArrayList<String> mNonSelectableSubTitle = null;

    /**
     * Row positions as seen in onItemClick: 0 to 4 are the tappable rows in the order
     * InitSettingMenu adds them, and 5 is the version row that follows them, so reordering the
     * menu means renumbering these.
     */
    private static final int PROFILE = 0; // 프로파일
    private static final int NOTICE = 1; // 공지사항
    private static final int TERMS_OF_USE = 2; // 이용 약관
    private static final int PRIVACY_POLICE = 3; // 개인정보 정책
    private static final int OPEN_LICENSE = 4; // 오픈소스 라이센스
    private static final int VERSION_INFO = 5; // 버전 정보

    /**
     * Counts version-row taps for the lifetime of this activity instance and is never reset, so
     * the 10th, 20th, 30th tap and so on each trigger the toggle.
     */
    private int mVersionTouchCount = 0;

    /**
     * Built in onCreate on the main thread, so it handles messages on that thread's looper.
     */
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    public SettingActivity()
    {
        Fitness.logi(TAG, "SettingActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        // The status bar colour only takes effect when the window draws system bar backgrounds and
        // the translucent status flag is off, hence the flag changes before setting the colour.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        if(mUIHandler == null)
        {
            mUIHandler = new SettingActivity.UIHandler();
        }

        if(mSapServiceBindManager == null)
        {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }

        mSapServiceBindManager.BindService();

        // Order matters: the title lists and the adapter must both exist before AddSettingMenu
        // reads the lists and fills the adapter.
        DrawToolbar();
        InitSettingMenu();
        InitRecyclerView();
        AddSettingMenu();
    }

    @Override
    protected void onPause()
    {
        Fitness.logi(TAG, "onPause");
        // Pops the handler pushed in onResume, so it stays registered only between onResume and
        // onPause and each push has a matching pop.
        if(mSapServiceBindManager != null)
        {
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Fitness.logi(TAG, "onResume");
        if(mSapServiceBindManager != null)
        {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        Fitness.logi(TAG, "onDestroy");
        // The adapter gets its own teardown call before its reference is dropped, and the lists
        // are emptied and then released.
        mSapServiceBindManager = null;
        mUIHandler = null;
        if(mRecyclerAdapter != null)
        {
            mRecyclerAdapter.OnDestroy();
        }
        mRecyclerView = null;
        mRecyclerAdapter = null;
        mSelectableTitle.clear();
        mNonSelectableTitle.clear();
        mNonSelectableSubTitle.clear();
        mSelectableTitle = null;
        mNonSelectableTitle = null;
        mNonSelectableSubTitle = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Instead of rebuilding this screen, a configuration change delivered to the activity
        // restarts the app at SplashActivity; the three flags clear the current task so no older
        // screens remain on the back stack.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(int position)
    {
        Fitness.logi(TAG, "onItemClick : " + position);

        // Any position other than the six constants falls through to the empty default and does
        // nothing.
        switch(position)
        {
            case SettingActivity.PROFILE:
            {
                Intent intent = new Intent(this, ProfileActivity.class);
                startActivity(intent);
            }
            break;

            case SettingActivity.NOTICE:
            {
                Intent intent = new Intent(this, NoticeActivity.class);
                startActivity(intent);
            }
            break;

            case SettingActivity.TERMS_OF_USE:
            {
                Intent intent = new Intent(this, NewTermsOfUseActivity.class);
                intent.putExtra("invisible_button", 0);
                startActivity(intent);
            }
            break;

            case SettingActivity.PRIVACY_POLICE:
            {
                Intent intent = new Intent(this, UseOfPersonalInformationActivity.class);
                startActivity(intent);
            }
            break;

            case SettingActivity.OPEN_LICENSE:
            {
                Intent intent = new Intent(this, OpenLicenseActivity.class);
                startActivity(intent);
            }
            break;

            case SettingActivity.VERSION_INFO:
            {
                // Example: taps 1 to 9 only raise the count; tap 10 gives 10 % 10 == 0 and runs
                // the block, and so does tap 20.
                mVersionTouchCount++;
                // every tenth tap toggles the hidden menu and clears the content DB
                if(mVersionTouchCount % 10 == 0)
                {
                    String updateVersionName = null;

                    SharedPreferenceManager pref = SharedPreferenceManager.GetInstance(getApplicationContext());

                    // The stored flag is flipped: 0 becomes 1, and any other value becomes 0.
                    int isOnHiddenMenu = pref.GetIsOnHiddenMenu();
                    if(isOnHiddenMenu == 0)
                    {
                        isOnHiddenMenu = 1;
                    }
                    else
                    {
                        isOnHiddenMenu = 0;
                    }

                    pref.SetIsOnHiddenMenu(isOnHiddenMenu);

                    PackageInfo pInfo = null;
                    try
                    {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
                    }
                    catch(PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                    // The suffix follows the new flag: a versionName of x shows as Vx when the
                    // flag is 0 and VxE otherwise, the same format InitSettingMenu uses at
                    // start-up.
                    if(isOnHiddenMenu == 0)
                    {
                        updateVersionName = new String("V" + pInfo.versionName);
                    }
                    else
                    {
                        updateVersionName = new String("V" + pInfo.versionName + "E");
                    }

                    // Both content tables are cleared before the version row is redrawn with the
                    // new subtitle.
                    RemoveContentDB();
                    UpdateVersionInfo(updateVersionName);
                }
            }
            default:
            {
            }
            break;
        }
    }

    private void DrawToolbar()
    {
        Fitness.logi(TAG, "DrawToolbar");

        // The back control is a LinearLayout whose click does the same as the system back button.
        LinearLayout ibMenuBack = findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
    }

    private void InitSettingMenu()
    {
        Fitness.logi(TAG, "InitRecyclerView");

        mSelectableTitle = new ArrayList<String>();
        mNonSelectableTitle = new ArrayList<String>();
        mNonSelectableSubTitle = new ArrayList<String>();

        // Added in the order PROFILE, NOTICE, TERMS_OF_USE, PRIVACY_POLICE, OPEN_LICENSE, which
        // gives these rows positions 0 to 4.
        mSelectableTitle.add(getString(R.string.profile));
        mSelectableTitle.add(getString(R.string.notice));
        mSelectableTitle.add(getString(R.string.terms_of_use));
        mSelectableTitle.add(getString(R.string.use_of_personal_infomation));
        mSelectableTitle.add(getString(R.string.open_license));

        mNonSelectableTitle.add(getString(R.string.setting_menu_version_info));

        String version = null;
        PackageInfo pInfo = null;
        try
        {
            pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Reads the same stored flag that the version tap toggles, so the suffix persists across
        // launches: 0 gives V plus versionName, and any other value adds a trailing E.
        int isOnHiddenMenu = SharedPreferenceManager.GetInstance(getApplicationContext()).GetIsOnHiddenMenu();
        if(isOnHiddenMenu == 0)
        {
            version = new String("V" + pInfo.versionName);
        }
        else
        {
            version = new String("V" + pInfo.versionName + "E");
        }

        mNonSelectableSubTitle.add(version);
    }

    private void InitRecyclerView()
    {
        Fitness.logi(TAG, "InitRecyclerView");

        mRecyclerAdapter = new SettingRecyclerViewAdapter(this, getApplicationContext());
        mRecyclerView = findViewById(R.id.setting_list_menu_view);

        // A fixed size tells the RecyclerView that changes to the adapter's contents do not change
        // its own dimensions, so it can skip re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void AddSettingMenu()
    {
        Fitness.logi(TAG, "AddSettingMenu");

        // Tappable rows go in first and read-only rows after them, so the single version row ends
        // up at position 5.
        for(int i = 0 ; i < mSelectableTitle.size() ; i++)
        {
            AddSelectableItem(mSelectableTitle.get(i));
        }

        for(int i = 0 ; i < mNonSelectableTitle.size() ; i++)
        {
            AddNonSelectableItem(mNonSelectableTitle.get(i), mNonSelectableSubTitle.get(i));
        }
    }

    private void AddSelectableItem(final String title)
    {
        Fitness.logi(TAG, "AddSelectableItem");

        // Each single add refreshes the whole list and scrolls back to the top.
        mRecyclerAdapter.AddSelectableItem(title);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    private void AddNonSelectableItem(final String title, final String subTitle)
    {
        Fitness.logi(TAG, "AddNonSelectableItem");

        mRecyclerAdapter.AddNonSelectableItem(title, subTitle);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    private void RemoveAllExerciseItem()
    {
        Fitness.logi(TAG, "RemoveAllExerciseItem");

        // Empties the adapter and refreshes the list without scrolling.
        mRecyclerAdapter.RemoveAllItem();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    private void UpdateVersionInfo(String version)
    {
        Fitness.logi(TAG, "UpdateVersionInfo : " + version);

        // Passes VERSION_INFO (5), the position the version row gets after the five tappable rows,
        // and keeps the same title while replacing the subtitle.
        mRecyclerAdapter.UpdateNonSelectableItem(SettingActivity.VERSION_INFO, getString(R.string.setting_menu_version_info), version);
        mRecyclerAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);
    }

    private void RemoveContentDB()
    {
        Fitness.logi(TAG, "RemoveContentDB");
        // Clears stored content through both DAO singletons, manager records first and then item
        // records.
        ContentManagerDAO.GetInstance(getApplicationContext()).RemoveAll();
        ContentItemDAO.GetInstance(getApplicationContext()).RemoveAll();
    }

    /**
     * An inner class, so it can start activities from SettingActivity.this; each case casts
     * msg.obj to String and forwards it as an intent extra.
     */
    public class UIHandler extends Handler
    {
        public UIHandler()
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Fitness.logi(TAG, "UIHandler.handleMessage : " + msg.what);

            switch(msg.what)
            {
                // The three video cases open the same player screen, each with its own extra key
                // and a ui_state of 2 for playing, 1 for ready and 0 for countdown.
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO:
                {
                    Intent intent = new Intent(SettingActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String launchData = (String)msg.obj;

                    intent.putExtra("playing_data", launchData);
                    intent.putExtra("ui_state", 2);
                    startActivity(intent);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO:
                {
                    Intent intent = new Intent(SettingActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String launchData = (String)msg.obj;

                    intent.putExtra("ready_data", launchData);
                    intent.putExtra("ui_state", 1);
                    startActivity(intent);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO:
                {
                    Intent intent = new Intent(SettingActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String launchData = (String)msg.obj;

                    intent.putExtra("count_down_data", launchData);
                    intent.putExtra("ui_state", 0);
                    startActivity(intent);
                }
                break;

                // Opens the workout list screen with the payload under the key data; unknown
                // message codes fall to the empty default.
                case Fitness.UDM_WORKOUT_LIST_INFO:
                {
                    Intent intent = new Intent(SettingActivity.this, ConnectionWorkoutListActivity.class);
                    String launchData = (String)msg.obj;

                    intent.putExtra("data", launchData);
                    startActivity(intent);
                }
                break;

                default:
                {
                }
                break;
            }
        }
    }
}
