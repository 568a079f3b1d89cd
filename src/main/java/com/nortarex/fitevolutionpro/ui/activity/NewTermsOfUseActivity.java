/*
 * Shows the terms-of-use page in a WebView, in Korean or English by device language, and on
 * agreement moves on to PrivacyAgreementActivity. When started with the invisible_button extra, it
 * hides the agree button. Instead, its UIHandler acts on service messages, opening the workout
 * list or the video player screen with the message string. The handler is pushed to the SAP bind
 * manager on resume and popped on pause, and the flag set in InitResource decides whether its
 * messages are acted on.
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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;

import java.util.Locale;

public class NewTermsOfUseActivity extends AppCompatActivity
{
    private final static String TAG = "NewTermsOfUseActivity";

    // Resource
    private WebView mWebView = null;
    private RelativeLayout mRlAgree = null;

    /**
     * True only when the screen was opened with the invisible_button extra; while false, UIHandler
     * logs and drops every message.
     */
    private boolean mIsEnagleSapService = false;

    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    public NewTermsOfUseActivity()
    {
        Fitness.logi(TAG, "NewTermsOfUseActivity");
    }

    /* Override Super Class AppCompatActivity */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_activity_terms_of_use);

        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.setStatusBarColor(Color.BLACK);

        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }

        if (mSapServiceBindManager == null) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }

        // The manager comes from the application context and is bound before onResume pushes the
        // handler to it.
        mSapServiceBindManager.BindService();

        DrawToolbar();
        InitResource();
    }

    @Override
    protected void onPause()
    {
        Fitness.logi(TAG, "onPause");
        if (mSapServiceBindManager != null) {
            // Pairs with PushUIHandler in onResume, so the handler is handed to the manager only
            // while this screen is between resume and pause.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Fitness.logi(TAG, "onResume");
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        Fitness.logi(TAG, "onDestroy");

        // Only the references are cleared here; the handler was already popped in onPause, which
        // always runs before onDestroy.
        mSapServiceBindManager = null;

        mUIHandler = null;

        super.onDestroy();
    }

    /* Override Super Class AppCompatActivity */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // Any configuration change this activity handles itself restarts the app from
        // SplashActivity in a fresh task rather than redrawing this page.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    /* Override Super Class AppCompatActivity */
    @Override
    public void onBackPressed()
    {
        Fitness.logi(TAG, "onBackPressed");
        super.onBackPressed();
    }

    /* Inner Class UI Handler */
    public class UIHandler extends Handler
    {
        /**
         * Each handled message carries its payload as a String in msg.obj. The workout list
         * receives it as data, and the player receives it under a key naming the phase, with
         * ui_state 0 for countdown, 1 for ready and 2 for playing. Unknown what values do nothing.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));

            if (mIsEnagleSapService == false) {
                Fitness.logi(TAG, "mIsEnagleSapService is false");
                return;
            }

            switch (msg.what)
            {
                case Fitness.UDM_WORKOUT_LIST_INFO:
                    Intent intent = new Intent(NewTermsOfUseActivity.this, ConnectionWorkoutListActivity.class);
                    String data = (String)msg.obj;
                    intent.putExtra("data", data);
                    startActivity(intent);
                    break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO:
                {
                    Intent c_intent = new Intent(
                            NewTermsOfUseActivity.this,
                            VideoConnectionWorkoutPlayerActivity.class);

                    String c_data = (String) msg.obj;
                    c_intent.putExtra("count_down_data", c_data);
                    c_intent.putExtra("ui_state", 0);
                    startActivity(c_intent);
                }
                    break;
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO:
                {
                    Intent p_intent = new Intent(
                            NewTermsOfUseActivity.this,
                            VideoConnectionWorkoutPlayerActivity.class);

                    String p_data = (String) msg.obj;
                    p_intent.putExtra("playing_data", p_data);
                    p_intent.putExtra("ui_state", 2);
                    startActivity(p_intent);
                }
                    break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO:
                {
                    Intent r_intent = new Intent(
                            NewTermsOfUseActivity.this,
                            VideoConnectionWorkoutPlayerActivity.class);

                    String r_data = (String) msg.obj;
                    r_intent.putExtra("ready_data", r_data);
                    r_intent.putExtra("ui_state", 1);
                    startActivity(r_intent);
                }
                    break;
            }
        }
    }

    private void DrawToolbar()
    {
        Fitness.logi(TAG, "DrawToolbar");
        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);

        // Toolbar back goes through onBackPressed, so it behaves the same as the system back key.
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void SetWebViewContent()
    {
        Fitness.logi(TAG, "SetWebViewContent");
        // Only the language code is compared: "ko" loads the Korean asset page, and every other
        // language falls back to the English page.
        String localLanguage = Locale.getDefault().getLanguage();
        Fitness.logi(TAG, "Default Language : " + localLanguage);
        if (localLanguage.equals("ko")) {
            mWebView.loadUrl("file:///android_asset/www/terms_of_use_ko.html");
        }
        else /* en */ {
            mWebView.loadUrl("file:///android_asset/www/terms_of_use_en.html");
        }
    }

    private void InitResource()
    {
        Fitness.logi(TAG, "InitResource");
        mWebView = (WebView)findViewById(R.id.wv_terms_of_use);
        SetWebViewContent();

        mRlAgree = (RelativeLayout)findViewById(R.id.rl_terms_of_use_agree);
        // Agreeing opens the privacy step with from_new_terms_of_use set to 0 and finishes this
        // screen, so back from that step does not return here.
        mRlAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(NewTermsOfUseActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("from_new_terms_of_use", 0);
                startActivity(intent);
                finish();
            }
        });

        // InitResource runs from onCreate, so the flag is already set when onResume first pushes
        // the handler.
        Intent intent = getIntent();
        if (intent.hasExtra("invisible_button")) {
            mRlAgree.setVisibility(View.GONE);
            mIsEnagleSapService = true;
        }
    }
}
