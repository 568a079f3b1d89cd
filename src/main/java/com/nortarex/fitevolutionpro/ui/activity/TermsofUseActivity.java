/*
 * Displays the terms of use with an agree button that moves on to SignUpActivity. When the screen
 * is opened with the "invisible_button" extra, the button is hidden and the screen instead acts on
 * messages from the shared SapServiceBindManager. The manager comes from GetInstance and is bound
 * on create. This screen's UIHandler is pushed to it in onResume and popped in onPause, so it gets
 * service messages only while it is in front. Each handled message opens the workout list or the
 * workout player, carrying the message's string payload as an extra.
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

public class TermsofUseActivity extends AppCompatActivity {
    private static final String TAG = "TermsofUseActivity";

    private RelativeLayout mRlAgree = null;

    /**
     * Stays false unless the "invisible_button" extra is present; while false, UIHandler drops
     * every message, so the signup path never reacts to the service.
     */
    private boolean mIsEnagleSapService = false;

    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    //////////////////////////////////////////////////////////////////////////'
    //  Constructor
    //////////////////////////////////////////////////////////////////////////

    public TermsofUseActivity() {
        Fitness.logi(TAG, "TermsofUseActivity");
    }

    //////////////////////////////////////////////////////////////////////////'
    //  Override
    //////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#FF000000"));

        // The null checks keep one handler and one manager reference per instance; the manager
        // comes from GetInstance and is shared with the other screens.
        if(mUIHandler == null) {
            mUIHandler = new UIHandler();
        }

        if(mSapServiceBindManager == null) {
            // The application context is passed rather than this activity, so the shared manager
            // gets a context that outlives this screen.
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }

        // Binding happens on every creation of this screen, before onResume pushes the handler.
        mSapServiceBindManager.BindService();
        DrawToolbar();
        InitResource();
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        if(mSapServiceBindManager != null) {
            // Popping before super.onPause stops messages from reaching the handler once the
            // screen leaves the foreground.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        if(mSapServiceBindManager != null) {
            // Pairs with the pop in onPause, so the handler is registered with the manager exactly
            // while the screen is resumed.
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // Only the local references are dropped; the binding itself stays with the shared manager.
        mSapServiceBindManager = null;
        mUIHandler = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // A configuration change clears the whole task and starts again from SplashActivity, the
        // same restart the splash uses.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        Fitness.logi(TAG, "onBackPressed");
        super.onBackPressed();
    }

    //////////////////////////////////////////////////////////////////////////'
    //  private
    //////////////////////////////////////////////////////////////////////////

    // Description)
    // 1. Toolbar 기능 설정
    private void DrawToolbar() {
        Fitness.logi(TAG, "DrawToolbar");
        // The toolbar's back control behaves like the system back key.
        LinearLayout ibMenuBack = (LinearLayout)findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    // Description)
    // 1. 리소르 초기화 및 리스너 등록
    private void InitResource() {
        Fitness.logi(TAG, "InitResource");
        mRlAgree = (RelativeLayout)findViewById(R.id.rl_terms_of_use_agree);
        mRlAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish removes the terms screen, so back from signup does not come back to it.
                Intent intent = new Intent(TermsofUseActivity.this, SignUpActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Only the presence of the key is checked; its value is never read.
        if(getIntent().hasExtra("invisible_button") == true) {
            // 약관 동의 버튼 숨김
            mRlAgree.setVisibility(View.GONE);
            // Hiding the agree button and enabling service messages go together; this read-only
            // mode is the only one in which the handler acts.
            mIsEnagleSapService = true;
        }
    }

    //////////////////////////////////////////////////////////////////////////'
    //  Sub-Class
    //////////////////////////////////////////////////////////////////////////

    // Description)
    // 1. Sap Service와 통신하기 위한 Handler 클래스
// Sub-Class UIHandler -------------------------------------------------------------------------------------------
    public class UIHandler extends Handler {
        /**
         * Runs on the main thread; every handled branch expects msg.obj to be a String and
         * forwards it unchanged as an intent extra.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));

            // Checked before the switch, so with the flag off even known codes are ignored.
            if(mIsEnagleSapService == false) {
                Fitness.logi(TAG, "mIsEnagleSapService is false");
                return;
            }

            // Code 4 opens ConnectionWorkoutListActivity with "data"; codes 5, 8 and 7 open
            // VideoConnectionWorkoutPlayerActivity with "playing_data", "ready_data" or
            // "count_down_data" and ui_state 2, 1 or 0; other codes do nothing.
            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    Intent intent = new Intent(TermsofUseActivity.this, ConnectionWorkoutListActivity.class);

                    String data = (String)msg.obj;
                    intent.putExtra("data", data);
                    // The terms screen is not finished here, so it stays beneath the started
                    // screen.
                    startActivity(intent);
                } break;
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent intent = new Intent(TermsofUseActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String)msg.obj;
                    intent.putExtra("playing_data", data);
                    intent.putExtra("ui_state", 2);
                    startActivity(intent);
                } break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(TermsofUseActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String)msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);
                    startActivity(intent);
                } break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(TermsofUseActivity.this, VideoConnectionWorkoutPlayerActivity.class);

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
