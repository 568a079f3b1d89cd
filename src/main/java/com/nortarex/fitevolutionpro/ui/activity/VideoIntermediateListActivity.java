/*
 * Shows the intermediate exercise list and, while it is in the foreground, forwards service
 * messages into new screens. It has the same structure as the beginner list. onCreate styles the
 * status bar, creates the handler, binds through the shared SapServiceBindManager, then builds the
 * inherited toolbar and RecyclerView and adds one header per exercise group, each followed by its
 * exercises. Registration with the manager lasts from onResume to onPause. A configuration change
 * relaunches the app from SplashActivity.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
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

public class VideoIntermediateListActivity extends BaseVideoListActivity {
    private static final String TAG = "VideoIntermediateListActivity";

    /**
     * Built on the main thread, so messages are handled on the UI thread; it is known to the
     * manager only while this screen is resumed.
     */
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));
            // msg.obj is cast to String for every handled code, so any other payload type throws.
            // Codes 4, 5, 7 and 8 map to one target activity each, and other codes fall through
            // with only the log line.
            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    Intent intent = new Intent(VideoIntermediateListActivity.this, ConnectionWorkoutListActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("data", data);
                    VideoIntermediateListActivity.this.startActivity(intent);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    // Codes 5, 7 and 8 share this target and set ui_state to 2, 0 and 1 with the
                    // payload under playing_data, count_down_data and ready_data respectively.
                    Intent intent = new Intent(VideoIntermediateListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("playing_data", data);
                    intent.putExtra("ui_state", 2);
                    VideoIntermediateListActivity.this.startActivity(intent);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(VideoIntermediateListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("count_down_data", data);
                    intent.putExtra("ui_state", 0);
                    VideoIntermediateListActivity.this.startActivity(intent);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(VideoIntermediateListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);
                    VideoIntermediateListActivity.this.startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_intermediate_list);

        Window window = getWindow();

        // setStatusBarColor only takes effect with system bar backgrounds enabled and translucent
        // status off; the value is opaque black.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(0xFF000000);

        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }

        if (mSapServiceBindManager == null) {
            // Uses the application context, so the singleton does not keep a reference to this
            // activity.
            mSapServiceBindManager = SapServiceBindManager.GetInstance(this.getApplicationContext());
        }

        mSapServiceBindManager.BindService();

        Fitness.logi(TAG, "onCreate");
        DrawToolbar();

        // The RecyclerView must be initialised before AddIntermediateListItem, because the row
        // helpers add to it.
        InitRecyclerView(this.getApplicationContext());

        AddIntermediateListItem();
    }

    @Override
    protected void onDestroy() {

        // Unlike the beginner list, no rows or adapter are released here; only the two references
        // are dropped after the base class's onDestroy.
        super.onDestroy();

        mSapServiceBindManager = null;
        mUIHandler = null;

    }

    @Override
    protected void onPause() {
        if (mSapServiceBindManager != null) {
            // Unregistering before super.onPause keeps this screen from starting activities once
            // another one covers it.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Pushed before super.onResume, so messages can arrive as soon as the screen returns to
        // the foreground.
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Clearing the task and starting SplashActivity in a new one finishes this screen instead
        // of recreating it in the new configuration.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds rows group by group in source order. For example, groups holding exercises {10, 11} and
     * {12} produce a header, 10, 11, a header and 12. An empty group array adds nothing, and an
     * empty group adds just its header.
     */
    private void AddIntermediateListItem() {
        int itemID = 0;
        // Called only to make sure the shared exercise data exists before the static getter on the
        // next line.
        ExerciseInfo.GetInstance(this.getApplicationContext());
        ExerciseInfo.ParentExercise[] parentExercise = ExerciseInfo.GetParentIntermediateExercise();
        for (int i = 0; i < parentExercise.length; i++) {
            String headerName = parentExercise[i].mParentName;

            AddExerciseItemHeader(headerName);

            for (int j = 0; j < parentExercise[i].mChaild.size(); j++) {
                itemID = parentExercise[i].mChaild.get(j).mExerciseID;

                AddExerciseItemChild(itemID);
            }
        }
    }
}
