/*
 * Lets the user set a new password. The submit button checks that the first field is 8 to 20
 * characters long and equals the second, then checks for an active network, and only then asks
 * HttpServiceBindManager to send the reset request. The reply arrives later as a message to
 * LoginHandler, which finishes the screen on success or shows an error popup through PopupManager.
 * LoginHandler and UIHandler are registered with their managers in onResume and removed in
 * onPause. The HTTP service is unbound in onDestroy, and a configuration change restarts the app
 * at SplashActivity.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;

/**
 * 설명 : FITness APP 에서의 PasswordChangeActivity 클래스
 */
public class PasswordChangeActivity extends AppCompatActivity {

    private final static String TAG = "PasswordChangeActivity";
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;
    /**
     * Receives the reset-password reply. The same instance must be given to PushLoginHandler and
     * PopLoginHandler.
     */
    private LoginHandler mLoginHandler = null;
    private HttpServiceBindManager mHttpServiceBindManager = null;
    private EditText mEtPassWord = null;
    private EditText mEtPassWordCheck = null;
    private RelativeLayout mRlSubmitButton = null;
    private PopupManager mPopupManager = null;

    public PasswordChangeActivity() {
        Fitness.logi(TAG, "PasswordChangeActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        // Must exist before InitResource wires the submit button, because the click logic and
        // PostResetPassword call it without a null check.
        if (mPopupManager == null) {
            mPopupManager = new PopupManager(this);
        }
        //UI 전달용 Handler 생성
        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }
        //Service Bind Manager 초기화 및 서비스 바인딩
        if (mSapServiceBindManager == null) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }
        mSapServiceBindManager.BindService();

        if (mLoginHandler == null) {
            mLoginHandler = new LoginHandler();
        }

        //network 통신 service 연결
        if (mHttpServiceBindManager == null) {
            mHttpServiceBindManager = HttpServiceBindManager.GetInstance(getApplicationContext());
            mHttpServiceBindManager.BindService();
        }

        // Both methods run after setContentView because they look up views by id; earlier lookups
        // would return null.
        DrawToolbar();
        InitResource();
    }

    @Override
    public void onBackPressed() {
        Fitness.logi(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        // Removes both handlers, mirroring the pushes in onResume, so neither stays registered
        // while the screen is paused.
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        if (mHttpServiceBindManager != null) {
            mHttpServiceBindManager.PopLoginHandler(mLoginHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        if (mHttpServiceBindManager != null) {
            mHttpServiceBindManager.PushLoginHandler(mLoginHandler);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        mUIHandler = null;
        mSapServiceBindManager = null;
        mLoginHandler = null;

        // Unbinds the HTTP manager that onCreate bound and then clears the reference.
        if (mHttpServiceBindManager != null) {
            mHttpServiceBindManager.UnBindService();
            mHttpServiceBindManager = null;
        }

        super.onDestroy();
    }

    // 스마트폰 Orientation Change 시 호출되는 함수
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // 스플래시 화면으로 이동
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        // CLEAR_TASK with NEW_TASK discards this screen, including any typed passwords, and starts
        // over at SplashActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    public void DrawToolbar() {
        Fitness.logi(TAG, "DrawToolbar");

        LinearLayout ivMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);
        ivMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run after setContentView. It stores the two fields and the submit button, and the click
     * logic reads those stored references each time.
     */
    public void InitResource() {
        Fitness.logi(TAG, "InitResource");

        mEtPassWord = (EditText) findViewById(R.id.et_password);
        mEtPassWordCheck = (EditText) findViewById(R.id.et_password_check);
        mRlSubmitButton = (RelativeLayout) findViewById(R.id.rl_submit_button);
        mRlSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read fresh on every click. Only the first is checked for format,
                // and the second only has to equal it. For example, "abcd1234" with "abcd1234" is
                // sent, while "abcd1234" with "abcd1235", or "abc" with "abc", shows
                // ShowInputIllegalPopup(3).
                String pw = mEtPassWord.getText().toString();
                String pwCheck = mEtPassWordCheck.getText().toString();
                boolean isValidPw = IsValidPassword(pw);

                // 비밀번호 '형식' 검증 및 입력된 비밀번호 두개가 '일치' 하는지 확인
                if (isValidPw && pw.equals(pwCheck)) {
                    RequestResetPassword(pw);
                } else {
                    mPopupManager.ShowInputIllegalPopup(PopupManager.INPUT_ILLEGAL_PASSWORD);
                }
            }
        });
    }

    // 인터넷 연결 상태 체크 (0: 연결 없음, 1: 모바일, 2: WIFI)
    private int GetNetWorkState() {
        // An active network that is neither Wi-Fi nor mobile also returns 0, as does a null
        // activeNetwork, so RequestResetPassword treats both as no connection.
        Fitness.logi(TAG, "GetNetWorkState");
        int state = Fitness.NETWORK_STATE_NON;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                state = Fitness.NETWORK_STATE_WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = Fitness.NETWORK_STATE_MOBILE;
            }
        }
        return state;
    }

    private boolean IsValidPassword(String pw) {
        // Checks only the length, inclusive at both ends: 8 and 20 characters pass, 7 and 21 fail,
        // and the characters themselves are not examined.
        Fitness.logi(TAG, "IsValidPassword");

        // 8 ~ 20자
        // 0. null or "" 인지 검증
        // 1. 길이 검증
        if (pw == null || pw.equals("")) {
            // 비밀번호 사용 불가
            return false;
        } else if ((pw.length() < 8) || (pw.length() > 20)) {
            return false;
        }

        return true;
    }

    // 서버에 비밀번호 재설정 요청
    private void RequestResetPassword(String pw) {
        // 인터넷 연결 상태 체크
        int state = GetNetWorkState();

        // Any nonzero state, 1 or 2, counts as connected. The outcome is not returned here; it
        // arrives later as a message to LoginHandler.
        if (state != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestResetPassword");
            mHttpServiceBindManager.RequestResetPassword(pw);
        } else {
            Fitness.logi(TAG, "RequestResetPassword : state : " + state);
            mPopupManager.ShowNetworkConnectionPopup();
        }
    }

    // 서버에 비밀번호 재설정 요청 결과 처리
    private void PostResetPassword(Message msg) {
        Fitness.logi(TAG, "PostResetPassword : " + msg.arg1 + " / " + msg.arg2);
        // Only arg1 decides the outcome, and arg2 is just logged. A code of 0 finishes the screen,
        // and each listed code shows ShowHttpErrorPopup(5, code). Any other value, for example 3,
        // is ignored, so the screen stays open with no message.
        int responseCode = msg.arg1;

        // 요청에 대한 결과가 정상이면
        if (responseCode == 0) {
            finish();
        }
        // 오류 코드이면 오류 팝업 표시
        else if ((responseCode == 1) ||
                (responseCode == 2) ||
                (responseCode == 5) ||
                (responseCode == 8) ||
                (responseCode == 9) ||
                (responseCode == 999)) {
            mPopupManager.ShowHttpErrorPopup(PopupManager.HTTP_USER_RESET_PASSWORD, responseCode);
        }
    }

    //
    // Network 서비스 호출 및 서비스 응답에 의한 후처리를 위해 생성한 class
    //
    public class LoginHandler extends Handler {
        /**
         * Acts only on what 1010, passing the whole message to PostResetPassword. Every other
         * value is logged and dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "LoginHandler.handleMessage : " + String.valueOf(msg.what));

            switch (msg.what) {
                case Fitness.UDM_RESPONS_RESET_PASSWORD: {
                    PostResetPassword(msg);
                }
                break;
            }
        }
    }

    //
    // UI 스레드에서 Handler 를 통해 전달 되는 메시지 처리를 위해 만든 class
    //
    public class UIHandler extends Handler {
        /**
         * Maps 4 to ConnectionWorkoutListActivity, and maps 7, 8 and 5 to
         * VideoConnectionWorkoutPlayerActivity with ui_state 0, 1 and 2 plus msg.obj under
         * count_down_data, ready_data or playing_data. Unlisted values are only logged.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));

            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    // 체결리스트 화면 으로 이동
                    Intent intent = new Intent(PasswordChangeActivity.this, ConnectionWorkoutListActivity.class);
                    // msg.obj has to be a String or null, or this cast throws ClassCastException.
                    String strData = (String) msg.obj;
                    intent.putExtra("data", strData);
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(PasswordChangeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String strData = (String) msg.obj;
                    intent.putExtra("count_down_data", strData);
                    intent.putExtra("ui_state", 0);
                    startActivity(intent);
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(PasswordChangeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String strData = (String) msg.obj;
                    intent.putExtra("ready_data", strData);
                    intent.putExtra("ui_state", 1);
                    startActivity(intent);
                }
                break;
                // The ui_state value of 2 goes with the playing_data key, even though this case is
                // written last.
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    // 체결운동 플레이어 화면 으로 이동
                    Intent intent = new Intent(PasswordChangeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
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
