/*
 * Shows the privacy agreement in a WebView and records the user's consent. onCreate gets the
 * shared SAP and HTTP bind managers and binds their services. onResume and onPause push and pop
 * this screen's two handlers, so callbacks reach it only while it is in the foreground. Tapping
 * agree saves the flag in preferences. It then either sends a profile update, whose reply comes
 * back on LoginHandler and decides the next screen, or opens sign-up directly. UIHandler turns SAP
 * messages into workout screens only when the agree button was hidden.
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
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.fragment.popup.IPopupHandler;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;

import java.util.Locale;

public class PrivacyAgreementActivity extends AppCompatActivity implements IPopupHandler {
    private final static String TAG = "PrivacyAgreementActivity";
    private WebView mWebView         = null;
    private RelativeLayout mRlAgree  = null;
    /**
     * Set to true only in InitResource, when the launching intent carries "invisible_button".
     * UIHandler drops every message while this is false.
     */
    private boolean mIsEnagleSapService = false;

    private UIHandler mUIHandler                          = null;
    private SapServiceBindManager mSapServiceBindManager  = null;

    private LoginHandler mLoginHandler = null;
    private HttpServiceBindManager mHttpServiceBindManager = null;

    private PopupManager mPopupManager = null;

    public PrivacyAgreementActivity()
    {
        Fitness.logi(TAG, "PrivacyAgreementActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);

        Window window = getWindow();

        // draw the status bar background, not translucent
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // black status bar
        window.setStatusBarColor(Color.BLACK);

        if(mPopupManager == null)
        {
            mPopupManager = new PopupManager(this, this);
        }

        if(mUIHandler == null)
        {
            mUIHandler = new UIHandler();
        }

        if(mSapServiceBindManager == null)
        {
            // The manager is a shared instance built on the application context, so it does not
            // hold this activity after it is destroyed.
            mSapServiceBindManager = SapServiceBindManager.GetInstance(this.getApplicationContext());
        }
        // The SAP binding is requested on every create and is never unbound here. The HTTP binding
        // below is paired with UnBindService in onDestroy.
        SapServiceBindManager.BindService();

        if(mLoginHandler == null)
        {
            mLoginHandler = new LoginHandler();
        }

        if(mHttpServiceBindManager == null)
        {
            mHttpServiceBindManager = HttpServiceBindManager.GetInstance(this.getApplicationContext());
            HttpServiceBindManager.BindService();
        }

        DrawToolbar();
        InitResource();
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        if(mSapServiceBindManager != null) {
            // Removing the handler on pause stops service messages from starting workout screens
            // while another activity is on top.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }

        // No null check is needed here: onCreate always sets this manager, and onDestroy clears it
        // only after onPause has run.
        mHttpServiceBindManager.PopLoginHandler(mLoginHandler);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        if(mSapServiceBindManager != null) {
            // The handler is pushed before super.onResume, so it is registered for the whole
            // foreground period.
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }

        mHttpServiceBindManager.PushLoginHandler(mLoginHandler);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // Only the reference is dropped. The SAP service stays bound.
        mSapServiceBindManager = null;
        mUIHandler = null;

        if(mHttpServiceBindManager != null)
        {
            // Matches the BindService call in onCreate, made when this activity obtained the
            // manager.
            HttpServiceBindManager.UnBindService();
            mHttpServiceBindManager = null;
        }

        mLoginHandler = null;
        mPopupManager = null;

        super.onDestroy();
    }

    @Override
    public void ISelectPositive(int who)
    {
        Fitness.logi(TAG, "ISelectPositive : " + who);

        switch(who)
        {
            default:
                break;
        }
    }

    @Override
    public void ISelectNegative(int who)
    {
        Fitness.logi(TAG, "ISelectNegative : " + who);

        switch(who)
        {
            default:
                break;
        }
    }

    @Override
    public void ISelectNeutral(int who)
    {
        Fitness.logi(TAG, "ISelectNeutral : " + who);

        switch(who)
        {
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // re-load
        Intent splashActivity = new Intent(getBaseContext(), SplashActivity.class);
        splashActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(splashActivity);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        Fitness.logi(TAG, "onBackPressed");
        super.onBackPressed();
    }

    private void DrawToolbar()
    {
        Fitness.logi(TAG, "DrawToolbar");
        // The back control is a LinearLayout, not an ImageButton. Its click goes through
        // onBackPressed, which simply finishes this activity.
        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);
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
        String language = Locale.getDefault().getLanguage();
        Fitness.logi(TAG, "Default Language : "+language);

        // Only the language code is compared, so "ko" with any region loads the Korean page. Every
        // other language, for example "ja", gets the English asset.
        if(language.equals("ko")) {
            mWebView.loadUrl("file:///android_asset/www/privacy_agreement_ko.html");
        } else {
            mWebView.loadUrl("file:///android_asset/www/privacy_agreement_en.html");
        }
    }

    private void InitResource()
    {
        Fitness.logi(TAG, "InitResource");
        // mWebView must be assigned before SetWebViewContent runs, because that method
        // dereferences it.
        mWebView = (WebView) findViewById(R.id.wv_terms_of_use);
        SetWebViewContent();

        mRlAgree = (RelativeLayout) findViewById(R.id.rl_terms_of_use_agree);
        mRlAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferenceManager pref = SharedPreferenceManager.GetInstance(getApplicationContext());
                // The flag is saved before any branch. It therefore stays stored even if the
                // profile update below later fails or no branch matches.
                pref.SetPrivacyPoliceAgreement(true);

                Intent intent = getIntent();
                // The extras are tested only for presence. If neither extra is present, the tap
                // stores the flag and the screen stays open.
                if(intent.hasExtra("from_new_splash"))
                {
                    // '개인정보 취급방침' 페이지로 분기 된 경우
                    if(mHttpServiceBindManager != null)
                    {
                        // Only the last argument carries a real value. Every other argument is
                        // null or negative. The reply arrives later as what 1014 on LoginHandler,
                        // and PostUpdateUserProfile does the navigation, so this listener does not
                        // finish the activity on this path.
                        mHttpServiceBindManager.RequestUpdateUserProfile(
                                null,
                                -1,
                                -1,
                                -1.0,
                                -1.0,
                                -1,
                                -1,
                                null,
                                null,
                                -1,
                                -1,
                                -1.0,
                                -1L,
                                -1,
                                -1.0,
                                -1L,
                                1);           // 1: 개인정보 취급방침에 대한 동의함
                    }
                }
                else if(intent.hasExtra("from_new_terms_of_use"))
                {
                    // 회원가입 화면 중 '개인정보 취급방침' 페이지로 분기 된 경우
                    Intent signUpActivity = new Intent(PrivacyAgreementActivity.this, SignUpActivity.class);
                    startActivity(signUpActivity);
                    // On this path no server request is made. The activity finishes right after
                    // starting sign-up.
                    PrivacyAgreementActivity.this.finish();
                }
            }
        });
        Intent intent = getIntent();
        // With "invisible_button" the screen is read-only, and hiding the button is also what
        // enables UIHandler to react to SAP messages.
        if(intent.hasExtra("invisible_button"))
        {
            mRlAgree.setVisibility(View.GONE);
            mIsEnagleSapService = true;
        }
    }

    private void PostUpdateUserProfile(Message msg)
    {
        Fitness.logi(TAG, "PostUpdateUserProfile : " + msg.arg1 + " / " + msg.arg2);

        // arg1 0 means success. Values 1, 2, 4 and 999 show the HTTP error popup and keep the user
        // here. Any other value is ignored and nothing happens.
        switch (msg.arg1) {
            case 0:
                Intent intent = getIntent();
                if(intent.hasExtra("from_new_splash"))
                {
                    // The same extra is both a presence marker and a boolean. true leads to
                    // MainActivity. false, or a value that is not a boolean, falls back to the
                    // default and leads to ProfileInputActivity.
                    boolean fullDataState = intent.getBooleanExtra("from_new_splash", false);

                    if(fullDataState == true)
                    {
                        // 저장된 사용자 프로필 데이터가 있는 경우 -> MainActivity
                        Intent mainActivity = new Intent(this, MainActivity.class);
                        startActivity(mainActivity);
                        this.finish();
                    }
                    else
                    {
                        // 저장된 사용자 프로필 데이터가 없는 경우 -> ProfileInputActivity
                        Intent profileInputActivity = new Intent(this, ProfileInputActivity.class);
                        startActivity(profileInputActivity);
                        this.finish();
                    }
                }
                else if(intent.hasExtra("from_new_terms_of_use"))
                {
                    // 회원가입 화면으로 이동
                    Intent signUpActivity = new Intent(this, SignUpActivity.class);
                    startActivity(signUpActivity);
                    this.finish();
                }
                break;
            case 1:     // 응답 실패
            case 2:
            case 4:
            case 999:
                // The first argument, 7, is passed unchanged together with the failing arg1, for
                // example ShowHttpErrorPopup(7, 999).
                mPopupManager.ShowHttpErrorPopup(PopupManager.HTTP_USER_UPDATE_USER_PROFILE, msg.arg1);
                return;
        }
    }



    /**
     * Registered with the HTTP bind manager only between onResume and onPause. Only what 1014, the
     * profile-update reply, is acted on; other codes are logged and ignored.
     */
    public class LoginHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Fitness.logi(TAG, "LoginHandler.handleMessage : " + String.valueOf(msg.what));

            switch(msg.what)
            {
                case Fitness.UDM_RESPONS_UPDATE_USER_PROFILE:
                    PostUpdateUserProfile(msg);
                    break;

                default:
                    break;
            }
        }
    }



    /**
     * Registered with the SAP bind manager while this screen is resumed. msg.obj is expected to be
     * a String for every handled code.
     */
    public class UIHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));

            // The gate is checked before the switch, so no code is acted on when the agree button
            // is visible.
            if(mIsEnagleSapService == false)
            {
                Fitness.logi(TAG, "mIsEnagleSapService is false");
                return;
            }

            switch(msg.what)
            {
                // Code 4 opens the workout list with msg.obj under "data". Codes 5, 7 and 8 open
                // the player with ui_state 2, 0 and 1 and the extras "playing_data",
                // "count_down_data" and "ready_data". Other codes fall through with no action.
                case Fitness.UDM_WORKOUT_LIST_INFO:
                {
                    Intent selectWorkout = new Intent(PrivacyAgreementActivity.this, ConnectionWorkoutListActivity.class);
                    String playingData = (String) msg.obj;
                    selectWorkout.putExtra("data", playingData);
                    startActivity(selectWorkout);
                    break;
                }
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent playWorkout = new Intent(PrivacyAgreementActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String playingData = (String) msg.obj;
                    playWorkout.putExtra("playing_data", playingData);
                    // ui_state tells the player which of the three entries started it. This
                    // activity stays open underneath, because none of these cases calls finish.
                    playWorkout.putExtra("ui_state", 2);
                    startActivity(playWorkout);
                    break;
                }
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent playWorkout = new Intent(PrivacyAgreementActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String countDownData = (String) msg.obj;
                    playWorkout.putExtra("count_down_data", countDownData);
                    playWorkout.putExtra("ui_state", 0);
                    startActivity(playWorkout);
                    break;
                }
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO:
                {
                    Intent playWorkout = new Intent(PrivacyAgreementActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String readyData = (String) msg.obj;
                    playWorkout.putExtra("ready_data", readyData);
                    playWorkout.putExtra("ui_state", 1);
                    startActivity(playWorkout);
                    break;
                }
            }
        }
    }
}
