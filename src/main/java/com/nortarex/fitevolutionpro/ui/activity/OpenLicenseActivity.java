/*
 * Shows the open-source license screen with a back control and logs each lifecycle step through
 * Fitness.logi. It gets the shared SapServiceBindManager from GetInstance and binds it in
 * onCreate. It hands its UIHandler over with PushUIHandler in onResume and takes it back with
 * PopUIHandler in onPause, so incoming messages can redirect to the workout list or player screens
 * only while the handler is registered. A configuration change sends the app back to
 * SplashActivity in a fresh task.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;

/**
 * 설명 : FITness APP 에서의 OpenLicenseActivity 클래스
 */
public class OpenLicenseActivity extends AppCompatActivity {

    private final static String TAG = "OpenLicenseActivity";
    private RelativeLayout mRlAgree = null;
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    /**
     * Only logs. The framework builds the instance before onCreate, so no view is available and no
     * service work can happen here.
     */
    public OpenLicenseActivity() {
        Fitness.logi(TAG, "OpenLicenseActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_license);

        // Opaque black status bar: FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and
        // FLAG_TRANSLUCENT_STATUS cleared, or setStatusBarColor has no visible effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        //UI 전달용 Handler 생성
        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }
        //Service Bind Manager 초기화 및 서비스 바인딩
        if (mSapServiceBindManager == null) {
            // Uses the application context, so the activity itself is not what gets passed to the
            // shared manager.
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }
        mSapServiceBindManager.BindService();

        DrawToolbar();
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        if (mSapServiceBindManager != null) {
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
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // The references are dropped before super.onDestroy. When the screen was resumed, onPause
        // has already popped the handler by this point.
        mSapServiceBindManager = null;
        mUIHandler = null;

        super.onDestroy();
    }

    // 스마트폰 Orientation Change 시 호출되는 함수
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // 스플래시 화면으로 이동
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        // Clearing the task and starting a new one removes this screen instead of recreating it
        // for the new configuration.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds a log line, then the default behaviour finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Fitness.logi(TAG, "onBackPressed");

        super.onBackPressed();
    }

    /**
     * The back control routes through onBackPressed rather than finish, so toolbar clicks and the
     * system back key share the same logging and default handling.
     */
    private void DrawToolbar() {
        Fitness.logi(TAG, "DrawToolbar");

        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    //
    // UI 스레드에서 Handler 를 통해 전달 되는 메시지 처리를 위해 만든 class
    //
    public class UIHandler extends Handler {
        /**
         * A what of 4 opens the workout list with msg.obj as "data". A what of 7, 8 or 5 opens
         * VideoConnectionWorkoutPlayerActivity with ui_state 0, 1 or 2 and msg.obj under the
         * matching key. Every other value falls through the switch after the log line.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));

            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    // 체결리스트 화면 으로 이동
                    Intent intent = new Intent(OpenLicenseActivity.this, ConnectionWorkoutListActivity.class);
                    // Requires msg.obj to be a String or null. A different type throws
                    // ClassCastException before startActivity runs.
                    String strData = (String) msg.obj;
                    intent.putExtra("data", strData);
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(OpenLicenseActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String strData = (String) msg.obj;
                    intent.putExtra("count_down_data", strData);
                    intent.putExtra("ui_state", 0);
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(OpenLicenseActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String strData = (String) msg.obj;
                    intent.putExtra("ready_data", strData);
                    intent.putExtra("ui_state", 1);
                    startActivity(intent);
                }
                break;
                // Listed after 8 but mapped to ui_state 2, the highest of the three.
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(OpenLicenseActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String strData = (String) msg.obj;
                    intent.putExtra("playing_data", strData);
                    intent.putExtra("ui_state", 2);
                    startActivity(intent);
                }
                break;
            }
        }
    }
}
