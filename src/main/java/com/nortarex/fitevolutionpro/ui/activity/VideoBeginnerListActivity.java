/*
 * Shows the beginner exercise list and, while it is in the foreground, turns messages from the
 * shared SapServiceBindManager into new screens. onCreate styles the status bar, creates the
 * UIHandler and binds the service through the process-wide manager. It then has the base list
 * class build the toolbar and RecyclerView before filling it with grouped rows. The handler is
 * pushed to the manager in onResume and popped in onPause, so only a visible instance reacts. Any
 * configuration change delivered here restarts the app at SplashActivity instead of rebuilding
 * this screen.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;

public class VideoBeginnerListActivity extends BaseVideoListActivity {
    private static final String TAG = "VideoBeginnerListActivity";

    /**
     * Created in onCreate on the main thread, so the no-argument Handler constructor ties it to
     * the main Looper and handleMessage runs on the UI thread.
     */
    private UIHandler mUIHandler = null;
    /**
     * Obtained with the application context rather than this activity; cleared in onDestroy, after
     * onPause has already popped the handler.
     */
    private SapServiceBindManager mSapServiceBindManager = null;

    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG,  "UIHandler.handleMessage : " + String.valueOf(msg.what));
            // Each listed code starts a new screen carrying msg.obj, which must be a String or the
            // cast throws ClassCastException; unlisted codes are only logged. Codes 5, 7 and 8 all
            // open VideoConnectionWorkoutPlayerActivity and differ only in the extra key and the
            // ui_state value (2, 0 and 1).
            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    Intent intent = new Intent(VideoBeginnerListActivity.this, ConnectionWorkoutListActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("data", data);
                    VideoBeginnerListActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent intent = new Intent(VideoBeginnerListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("playing_data", data);
                    intent.putExtra("ui_state", 2);
                    VideoBeginnerListActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(VideoBeginnerListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("count_down_data", data);
                    intent.putExtra("ui_state", 0);
                    VideoBeginnerListActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(VideoBeginnerListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);
                    VideoBeginnerListActivity.this.startActivity(intent);
                } break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fitness.logi(TAG, "onCreate");

        setContentView(R.layout.activity_video_beginner_list);

        Window window = getWindow();

        // The system bar background flag must be set and translucent status cleared for
        // setStatusBarColor to take effect; 0xFF000000 is opaque black in ARGB.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setStatusBarColor(0xFF000000);

        if ( mUIHandler == null ) { mUIHandler = new UIHandler(); }

        if ( mSapServiceBindManager == null ) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(this.getApplicationContext());
        }

        mSapServiceBindManager.BindService();

        // Both helpers come from the base class and need the layout from setContentView; the
        // RecyclerView must exist before AddBeginnerListItem adds rows to it.
        DrawToolbar();

        InitRecyclerView(this.getApplicationContext());

        AddBeginnerListItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow closes this screen, but super is still called and its result returned.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after the base class's onDestroy: rows are removed first, then the inherited
        // adapter is told to release what it holds.
        RemoveAllExerciseItem();

        mRecyclerAdapter.OnDestroy();

        mSapServiceBindManager = null;
        mUIHandler = null;
    }

    @Override
    protected void onPause() {
        if ( mSapServiceBindManager != null ) {
            // Popped before super.onPause so that a backgrounded list no longer starts screens
            // from service messages.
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
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // This method is only called for configuration changes the activity handles itself. Rather
        // than re-laying out, it clears the whole task and starts SplashActivity in a new one,
        // which also finishes this screen.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Walks the beginner groups in order and adds one header per group, followed by one row per
     * exercise ID. For example, groups of 3 and 2 exercises give 7 rows: a header, 3 exercises, a
     * header and 2 exercises. A group with no exercises adds only its header.
     */
    private void AddBeginnerListItem() {
        int itemID = 0;
        // The return value is ignored; the call ensures the shared exercise data is set up before
        // the static getter below reads it.
        ExerciseInfo.GetInstance(this.getApplicationContext());
        ExerciseInfo.ParentExercise[] parentExercise = ExerciseInfo.GetParentBeginnerExercise();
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
