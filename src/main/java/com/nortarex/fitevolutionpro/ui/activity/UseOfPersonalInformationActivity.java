/*
 * Shows the personal-information policy as a bundled HTML page in a WebView, choosing the Korean
 * or English file from the default locale. Like the other screens, it binds the shared
 * SapServiceBindManager on create. Its UIHandler is registered only while the screen is resumed:
 * pushed in onResume and popped in onPause. Unlike the terms screen, its handler has no enabling
 * flag, so any known message that arrives while this screen is in front opens the workout list or
 * player.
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

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;

import java.util.Locale;

public class UseOfPersonalInformationActivity extends AppCompatActivity {
    private static final String TAG = "UseOfPersonalInformationActivity";

    /**
     * Set in InitResource; SetWebViewContent needs it non-null, so the lookup must come first.
     */
    private WebView mWebView = null;

    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    //////////////////////////////////////////////////////////////////////////'
    //  Constructor
    //////////////////////////////////////////////////////////////////////////

    public UseOfPersonalInformationActivity() {
        Fitness.logi(TAG, "UseOfPersonalInformationActivity");
    }

    //////////////////////////////////////////////////////////////////////////'
    //  Override
    //////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The layout name is spelled as the resource is defined.
        setContentView(R.layout.activity_use_of_personal_infomation);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#FF000000"));

        // One handler per instance; it is the object pushed to and popped from the manager, so the
        // same reference must be used for both.
        if(mUIHandler == null) {
            mUIHandler = new UIHandler();
        }

        if(mSapServiceBindManager == null) {
            // GetInstance returns the shared manager; it receives the application context, which
            // outlives this activity.
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }

        // Binding runs on every creation, before onResume registers the handler.
        mSapServiceBindManager.BindService();
        DrawToolbar();
        InitResource();
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        if(mSapServiceBindManager != null) {
            // Unregistered before super.onPause so no service message reaches a screen that is
            // leaving the foreground.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        if(mSapServiceBindManager != null) {
            // Pairs with the pop in onPause; a null manager, after onDestroy, skips registration.
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // Only the references are cleared; the binding is left to the shared manager.
        mSapServiceBindManager = null;
        mUIHandler = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // Any configuration change clears the task and restarts at SplashActivity rather than
        // rebuilding this screen.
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
        LinearLayout ibMenuBack = (LinearLayout)findViewById(R.id.iv_menu_back);
        // The toolbar back control acts like the system back key.
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void SetWebViewContent() {
        Fitness.logi(TAG, "SetWebViewContent");
        // Reads the JVM default locale, not the resource configuration the splash uses, so the two
        // can differ if the default is changed at runtime.
        String lang = Locale.getDefault().getLanguage();

        Fitness.logi(TAG, "Default Language : " + lang);

        // Only "ko" loads the Korean page; every other language, for example "de", falls through
        // to the English page.
        if(lang.equals("ko")) {
            mWebView.loadUrl("file:///android_asset/www/use_of_personal_information_ko.html");
        }
        else {
            mWebView.loadUrl("file:///android_asset/www/use_of_personal_information_en.html");
        }
    }

    // Description)
    // 1. 리소스 등록 및 초기화
    private void InitResource() {
        Fitness.logi(TAG, "InitResource");
        // The view id is wv_terms_of_use even though this screen shows the personal-information
        // page.
        mWebView = (WebView)findViewById(R.id.wv_terms_of_use);
        SetWebViewContent();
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
            // Runs on the main thread; each handled branch expects msg.obj to be a String and
            // passes it on unchanged.
            super.handleMessage(msg);

            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));
            // Code 4 opens ConnectionWorkoutListActivity with "data"; codes 5, 8 and 7 open
            // VideoConnectionWorkoutPlayerActivity with "playing_data", "ready_data" or
            // "count_down_data" and ui_state 2, 1 or 0; others are ignored.
            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    Intent intent = new Intent(UseOfPersonalInformationActivity.this, ConnectionWorkoutListActivity.class);

                    String data = (String) msg.obj;
                    intent.putExtra("data", data);
                    // This screen is not finished, so it stays beneath the started one.
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent intent = new Intent(UseOfPersonalInformationActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String) msg.obj;
                    intent.putExtra("playing_data", data);
                    intent.putExtra("ui_state", 2);
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(UseOfPersonalInformationActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String) msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(UseOfPersonalInformationActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String) msg.obj;
                    intent.putExtra("count_down_data", data);
                    intent.putExtra("ui_state", 0);
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    }
}
