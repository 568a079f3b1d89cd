/*
 * Lists the advanced exercises grouped under parent headers, using the list helpers of
 * BaseVideoListActivity. The recycler view is set up first, then AddAdvancedListItem adds one
 * header per parent followed by one child row per exercise ID. Binding to the shared
 * SapServiceBindManager and handler registration in onResume and onPause follow the other screens.
 * So a service message that arrives while the list is visible opens the workout list or the
 * workout player.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;

public class VideoAdvancedListActivity extends BaseVideoListActivity {
    private static final String TAG = "VideoAdvancedListActivity";

    /**
     * The same object is pushed in onResume and popped in onPause, so it must not be replaced
     * while registered.
     */
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    //////////////////////////////////////////////////////////////////////////'
//  Constructor
    //////////////////////////////////////////////////////////////////////////

    public VideoAdvancedListActivity() {
        Fitness.logi(TAG, "VideoAdvancedListActivity");
    }

    //////////////////////////////////////////////////////////////////////////'
//  Override
    //////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The layout is set before the base list setup below looks up its views.
        setContentView(R.layout.activity_video_advanced_list);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#FF000000"));

        if(mUIHandler == null) {
            mUIHandler = new UIHandler();
        }

        if(mSapServiceBindManager == null) {
            // The shared manager gets the application context, which outlives this activity.
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }

        // Binding runs on every creation, before onResume registers the handler.
        mSapServiceBindManager.BindService();

        Fitness.logi(TAG, "onCreate");
        DrawToolbar();
        // The recycler view is initialised before any header or child is added.
        InitRecyclerView(getApplicationContext());
        AddAdvancedListItem();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        super.onDestroy();
        // The references are cleared after super.onDestroy here; the binding stays with the shared
        // manager.
        mSapServiceBindManager = null;
        mUIHandler = null;
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        if(mSapServiceBindManager != null) {
            // Popping before super.onPause keeps service messages away once the list leaves the
            // foreground.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        if(mSapServiceBindManager != null) {
            // Pairs with the pop in onPause, so the handler is registered only while the screen is
            // resumed.
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // A configuration change clears the task and starts again at SplashActivity.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    //////////////////////////////////////////////////////////////////////////'
//  private
    //////////////////////////////////////////////////////////////////////////

    // Description)
// 1. Advanced 리스트 추가 (대그룹 + 소그룹)
    private void AddAdvancedListItem() {
        Fitness.logi(TAG, "AddAdvancedListItem");

        ExerciseInfo exerciseInfo = ExerciseInfo.GetInstance(getApplicationContext());
        // Each parent supplies a display name and a child list; the order of the array is the
        // order of the sections.
        ExerciseInfo.ParentExercise[] ParentExerciseList = exerciseInfo.GetParentAdvancedExercise();

        // Items are added in sequence: a parent with three children gives a header row followed by
        // three child rows, then the next parent's header.
        for(int i = 0; i < ParentExerciseList.length; i++) {
            String strParent = ParentExerciseList[i].mParentName;
            AddExerciseItemHeader(strParent);

            // The field name mChaild is used as declared; an empty child list gives a header with
            // no rows.
            int nChildSize = ParentExerciseList[i].mChaild.size();
            for(int j = 0; j < nChildSize; j++) {
                // Only the exercise ID is passed; the base class builds the row from it.
                int ExerciseID = ParentExerciseList[i].mChaild.get(j).mExerciseID;
                AddExerciseItemChild(ExerciseID);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////'
//  Sub-Class
    //////////////////////////////////////////////////////////////////////////

    // Description)
// 1. Sap Service와 통신하기 위한 Handler 클래스
    // Sub-Class UIHandler -------------------------------------------------------------------------------------------
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread; each handled branch expects msg.obj to be a String.
            super.handleMessage(msg);

            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));
            // Code 4 opens ConnectionWorkoutListActivity with "data"; codes 5, 8 and 7 open
            // VideoConnectionWorkoutPlayerActivity with "playing_data", "ready_data" or
            // "count_down_data" and ui_state 2, 1 or 0; other codes are ignored.
            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    Intent intent = new Intent(VideoAdvancedListActivity.this, ConnectionWorkoutListActivity.class);

                    String data = (String)msg.obj;
                    intent.putExtra("data", data);
                    // The list is not finished, so it stays beneath the started screen.
                    startActivity(intent);
                } break;
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent intent = new Intent(VideoAdvancedListActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String)msg.obj;
                    intent.putExtra("playing_data", data);
                    intent.putExtra("ui_state", 2);
                    startActivity(intent);
                } break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(VideoAdvancedListActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String)msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);
                    startActivity(intent);
                } break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(VideoAdvancedListActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String)msg.obj;
                    intent.putExtra("count_down_data", data);
                    intent.putExtra("ui_state", 0);
                    startActivity(intent);
                } break;
                default:
                    break;
            }
        }
    }
}
