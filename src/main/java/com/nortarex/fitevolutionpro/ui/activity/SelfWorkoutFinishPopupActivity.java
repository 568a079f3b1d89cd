/*
 * Shows a confirmation popup at the end of a self workout and, while it is in front, turns
 * messages from the SAP service into new screens. Its UIHandler is pushed to SapServiceBindManager
 * in onResume and popped in onPause, so messages reach it only while the popup is resumed. Video
 * countdown, ready and playing messages each open VideoConnectionWorkoutPlayerActivity with the
 * message's string and a ui_state of 0, 1 or 2. A workout list message opens
 * ConnectionWorkoutListActivity. The confirm button only closes the popup.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;

public class SelfWorkoutFinishPopupActivity extends AppCompatActivity {

    private static final String TAG = "SelfWorkoutFinishPopupActivity";

    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    /**
     * For the four handled codes msg.obj is cast directly to String and passed on unchanged as an
     * intent extra. Any other code starts nothing.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + msg.what);
            Intent intent = null;
            String strData = "";
            switch (msg.what) {
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: // player count down
                    intent = new Intent( SelfWorkoutFinishPopupActivity.this, VideoConnectionWorkoutPlayerActivity.class );
                    strData = (String)msg.obj;
                    intent.putExtra("count_down_data", strData);
                    // Each ui_state is paired with its own extra key: 0 with count_down_data, 1
                    // with ready_data and 2 with playing_data.
                    intent.putExtra("ui_state", 0 );
                    startActivity(intent);
                    break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: // player ready
                    intent = new Intent( SelfWorkoutFinishPopupActivity.this, VideoConnectionWorkoutPlayerActivity.class );
                    strData = (String)msg.obj;
                    intent.putExtra("ready_data", strData);
                    intent.putExtra("ui_state", 1 );
                    startActivity(intent);
                    break;
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: // streaming data
                    intent = new Intent( SelfWorkoutFinishPopupActivity.this, VideoConnectionWorkoutPlayerActivity.class );
                    strData = (String)msg.obj;
                    intent.putExtra("playing_data", strData);
                    intent.putExtra("ui_state", 2);
                    startActivity(intent);
                    break;
                case Fitness.UDM_WORKOUT_LIST_INFO: // show workout data
                    // The workout list receives its string under the key "data" and carries no
                    // ui_state.
                    intent = new Intent( SelfWorkoutFinishPopupActivity.this, ConnectionWorkoutListActivity.class );
                    strData = (String)msg.obj;
                    intent.putExtra( "data", strData );
                    startActivity( intent );
                    break;
                default:
                    break;
            }
            return;
        }
    }

    public SelfWorkoutFinishPopupActivity(){
        Fitness.logi(TAG, "SelfWorkoutFinishPopupActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi( TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_workout_finish_popup);

        if( this.mUIHandler == null ){
            this.mUIHandler = new UIHandler();
        }

        // The manager instance is fetched once per activity, but BindService sits outside the null
        // check and runs on every onCreate.
        if( this.mSapServiceBindManager == null ){
            this.mSapServiceBindManager = SapServiceBindManager.GetInstance( getApplicationContext() );
        }
        this.mSapServiceBindManager.BindService();
        InitResource();
        return;
    }
    @Override
    protected void onPause() {
        Fitness.logi( TAG, "onPause" );
        if( this.mSapServiceBindManager != null ){
            this.mSapServiceBindManager.PopUIHandler( this.mUIHandler );
        }
        super.onPause();
    }
    @Override
    protected void onResume() {
        Fitness.logi( TAG, "onResume" );
        if( this.mSapServiceBindManager != null ){
            this.mSapServiceBindManager.PushUIHandler( this.mUIHandler );
        }
        super.onResume();
    }
    @Override
    protected void onDestroy(){
        Fitness.logi( TAG, "onDestroy" );
        // Clears both references. The handler was already popped from the manager in onPause.
        this.mSapServiceBindManager = null;
        this.mUIHandler = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // As in ProfileInputActivity, a configuration change delivered here restarts the app from
        // SplashActivity in a cleared task.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        super.onConfigurationChanged(newConfig);
        return;
    }

    private void InitResource(){
        Fitness.logi(TAG, "InitResource");

        RelativeLayout rlBtnConfirm = (RelativeLayout)findViewById( R.id.rl_area_btn_confirm);
        rlBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is the only action, and nothing is returned to the screen that opened
                // this popup.
                finish();
            }
        });
        return;
    }
}
