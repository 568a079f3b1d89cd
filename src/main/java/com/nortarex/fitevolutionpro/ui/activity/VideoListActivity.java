/*
 * Hosts the video list fragment and opens it on the page chosen by the launching screen. onCreate
 * styles the status bar, binds the shared SapServiceBindManager and wires the back button. It then
 * places fragment 1 from the shared MyFragmentManager into the content area and applies the "who"
 * extra to that same fragment. While resumed, the UIHandler is registered with the manager and
 * turns service messages into new screens. A configuration change restarts the app from
 * SplashActivity.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.fragment.BaseFragment;
import com.nortarex.fitevolutionpro.ui.fragment.MyFragmentManager;
import com.nortarex.fitevolutionpro.ui.fragment.VideoListMainFragment;

public class VideoListActivity extends AppCompatActivity {
    private static final String TAG = "VideoListActivity";

    // 1. Member
    private MyFragmentManager mFragmentInstance = null;
    /**
     * Lives on the main thread; pushed to the manager in onResume and popped in onPause.
     */
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    // 2. init
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG,  "UIHandler.handleMessage : " + String.valueOf(msg.what));
            // Every handled code builds an Intent around msg.obj cast to String, so a non-String
            // payload throws ClassCastException. Code 4 goes to ConnectionWorkoutListActivity
            // under "data"; codes 5, 7 and 8 go to VideoConnectionWorkoutPlayerActivity with
            // ui_state 2, 0 and 1.
            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    Intent intent = new Intent(VideoListActivity.this, ConnectionWorkoutListActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("data", data);
                    VideoListActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent intent = new Intent(VideoListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("playing_data", data);
                    intent.putExtra("ui_state", 2);
                    VideoListActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(VideoListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("count_down_data", data);
                    intent.putExtra("ui_state", 0);
                    VideoListActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(VideoListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);
                    VideoListActivity.this.startActivity(intent);
                } break;
            }
        }
    }

    // 3. Override Function
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list);

        Window window = getWindow();

        // The status bar color below is ignored unless system bar backgrounds are drawn and
        // translucent status is cleared; 0xFF000000 is opaque black.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(0xFF000000);

        if ( mFragmentInstance == null ) {
            // Fragments come from a shared manager, so SwitchFragment and SetPage both get the
            // fragment for ID 1 from it.
            mFragmentInstance = MyFragmentManager.GetInstance();
        }

        if ( mUIHandler == null ) {
            mUIHandler = new UIHandler();
        }

        if ( mSapServiceBindManager == null ) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(this.getApplicationContext());
        }

        // Binding is requested on every creation, through the application-scoped singleton.
        mSapServiceBindManager.BindService();

        DrawToolbar();

        // Fragment 1 has to be placed before SetPage, which casts the fragment for ID 1 to
        // VideoListMainFragment and calls its page setters.
        SwitchFragment(BaseFragment.VIDEO_LIST_MAIN_FRAGMENT);

        SetPage();
    }

    @Override
    protected void onPause() {
        // Popped before super.onPause, so service messages stop starting screens from this
        // activity once it leaves the foreground.
        if ( mSapServiceBindManager != null ) {
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if ( mSapServiceBindManager != null ) {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler was already unregistered in onPause; these references are simply dropped.
        mSapServiceBindManager = null;
        mUIHandler = null;
        mFragmentInstance = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Only reached for changes this activity handles itself; the task is cleared and the app
        // starts again at SplashActivity instead of adapting the layout.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    // 4. User Function
    public void DrawToolbar() {
        // The back control is a LinearLayout found by ID in activity_video_list; if the layout
        // lacked it, findViewById would return null and setOnClickListener would throw.
        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Replaces whatever is in content_layout with the manager's fragment for fragmentID and
     * returns it. The transaction is committed, not run at once, so the returned fragment may not
     * be attached yet when this returns.
     */
    public Fragment SwitchFragment(int fragmentID) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment fragment = mFragmentInstance.GetFragment(fragmentID);

        fragmentTransaction.replace(R.id.content_layout, fragment);
        // Unlike commit, this does not throw if the activity state is already saved; the
        // replacement can then be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();

        return fragment;
    }

    /**
     * The "who" extra carries the view ID of the area tapped on the launching screen; -1 means
     * none was sent, and the fragment keeps its default page.
     */
    public void SetPage() {
        Intent intent = getIntent();
        int who = intent.getIntExtra("who", -1);

        Fitness.logi(TAG, "SetPage : " + who);
        if ( who != -1 ) {
            VideoListMainFragment curFragment = (VideoListMainFragment) mFragmentInstance.GetFragment(BaseFragment.VIDEO_LIST_MAIN_FRAGMENT);
            // Top-level areas choose a page directly, and level areas all choose page 2 with a
            // sub-page. For example, ll_area_intermediate gives SetPage(2) then SetSubPage(2). An
            // unknown ID matches no case and changes nothing.
            switch (who) {
                case R.id.rl_area_stretching: {
                    curFragment.SetPage(VideoListMainFragment.PAGE_STRETCHING);
                } break;

                case R.id.rl_area_basic_exercise: {
                    curFragment.SetPage(VideoListMainFragment.PAGE_BASIC);
                } break;

                case R.id.rl_area_level_training: {
                    curFragment.SetPage(VideoListMainFragment.PAGE_LEVEL_TRAINING);
                    curFragment.SetSubPage(VideoListMainFragment.SUB_LEVEL_TRAINING_MAIN);
                } break;

                case R.id.ll_area_beginner: {
                    curFragment.SetPage(VideoListMainFragment.PAGE_LEVEL_TRAINING);
                    curFragment.SetSubPage(VideoListMainFragment.SUB_LEVEL_TRAINING_BEGINNER);
                } break;

                case R.id.ll_area_intermediate: {
                    curFragment.SetPage(VideoListMainFragment.PAGE_LEVEL_TRAINING);
                    curFragment.SetSubPage(VideoListMainFragment.SUB_LEVEL_TRAINING_INTERMEDIATE);
                } break;

                case R.id.ll_area_advanced: {
                    curFragment.SetPage(VideoListMainFragment.PAGE_LEVEL_TRAINING);
                    curFragment.SetSubPage(VideoListMainFragment.SUB_LEVEL_TRAINING_ADVANCED);
                } break;
            }
        }
    }
}
