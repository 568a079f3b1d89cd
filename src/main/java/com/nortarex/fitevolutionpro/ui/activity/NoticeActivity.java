/*
 * Shows a notice screen with a back control and, while it is in the foreground, lends a UIHandler
 * to the shared SapServiceBindManager so that messages sent to it can open the workout list or
 * workout player screens. onCreate builds the handler, gets the manager from GetInstance with the
 * application context and calls BindService. onResume pushes the handler and onPause pops it, so
 * it is registered only between those two callbacks. Any configuration change restarts the app at
 * SplashActivity.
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

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;

/**
 * 설명 : FITness APP 에서의 NoticeActivity 클래스
 */
public class NoticeActivity extends AppCompatActivity {

    private final static String TAG = "NoticeActivity";
    /**
     * Created once in onCreate. The same instance must go to both PushUIHandler and PopUIHandler
     * so that each pop matches the earlier push.
     */
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // Gives the window an opaque black status bar. The system-bar flag lets the window paint
        // the bar, and the translucent flag must be cleared for setStatusBarColor to take effect.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        //Handler 생성
        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }
        //Service Bind Manager 초기화 및 서비스 바인딩
        if (mSapServiceBindManager == null) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }
        mSapServiceBindManager.BindService();

        DrawToolbar();
    }

    @Override
    protected void onPause() {
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSapServiceBindManager = null;
        mUIHandler = null;
    }

    // 스마트폰 Orientation Change 시 호출되는 함수
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // 스플래시 화면으로 이동
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task before SplashActivity starts,
        // so this screen and everything under it are removed rather than rebuilt for the new
        // configuration.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wires the layout's iv_menu_back LinearLayout to call finish directly, without going through
     * onBackPressed.
     */
    public void DrawToolbar() {

        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //
    // UI 스레드에서 Handler 를 통해 전달 되는 메시지 처리를 위해 만든 class
    //
    public class UIHandler extends Handler {
        /**
         * Turns each message into a screen change. A what of 4 opens ConnectionWorkoutListActivity
         * with msg.obj as "data". A what of 7, 8 or 5 opens VideoConnectionWorkoutPlayerActivity
         * with msg.obj under count_down_data, ready_data or playing_data, and with ui_state 0, 1
         * or 2 respectively. Any other what is only logged. The handler comes from the no-arg
         * Handler constructor in onCreate, so it runs on the main thread's looper.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));

            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    // 체결리스트 화면 으로 이동
                    Intent intent = new Intent(NoticeActivity.this, ConnectionWorkoutListActivity.class);
                    // msg.obj must be a String or null. Any other type throws ClassCastException
                    // here, and null is passed on as a null extra.
                    String strData = (String) msg.obj;
                    intent.putExtra("data", strData);
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(NoticeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String strData = (String) msg.obj;
                    intent.putExtra("count_down_data", strData);
                    intent.putExtra("ui_state", 0);
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(NoticeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String strData = (String) msg.obj;
                    intent.putExtra("ready_data", strData);
                    intent.putExtra("ui_state", 1);
                    startActivity(intent);
                }
                break;
                // Case 5 comes last but carries ui_state 2, so ui_state follows the extra name,
                // not the order of the cases.
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(NoticeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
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
