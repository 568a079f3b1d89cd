/*
 * Shows the signed-in user's stored profile, read once from UserProfileDAO in onCreate, and
 * converts height and weight to inch/lb or cm/kg depending on the device's default country.
 * Buttons open the profile-edit and password-change screens, resend the verification email, or log
 * out. The last two go through HttpServiceBindManager only when GetNetWorkState reports a
 * connection; otherwise a network popup is shown. Their results come back later as messages to
 * LoginHandler, while UIHandler receives messages from SapServiceBindManager and opens workout
 * screens. Both handlers are registered with their managers in onResume and removed in onPause, so
 * replies reach this screen only while it is in the foreground.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;

import java.util.Locale;

public class ProfileActivity extends AppCompatActivity {

    private static final String TAG = "ProfileActivity";

    /**
     * Request code passed to startActivityForResult; onActivityResult rebuilds the screen only for
     * this code.
     */
    private static final int TO_PROFILE_EDIT_ACTIVITY = 1;
    /**
     * Request code for the password change screen; onActivityResult has no case for it, so that
     * result is ignored.
     */
    private static final int TO_PASSWORD_CHANGE_ACTIVITY = 2;


    //////////////////////////////////
    // FitEvo Service Bind Manager
    private UIHandler								mUIHandler 						= null;
    /**
     * Obtained through GetInstance on the application context and bound in every onCreate;
     * onDestroy only drops this reference.
     */
    private SapServiceBindManager					mSapServiceBindManager 			= null;

    private TextView			mTvUserName = null;
    private TextView			mTvAccount = null;
    private TextView			mTvPhoneNumber = null;
    private LinearLayout		mLlAreaVerifyInfo = null;
    private TextView			mTvAge = null;
    private TextView			mTvGender = null;
    private TextView			mTvHeight = null;
    private TextView			mTvWeight = null;

    private LinearLayout		mLlProfileEditButton = null;
    private LinearLayout		mLlPasswordChangeButton = null;
    private RelativeLayout		mRlLogoutButton = null;

    /**
     * Receives HTTP results. It is created in onCreate on the main thread, so its handleMessage
     * runs on the main looper, where views may be touched.
     */
    private LoginHandler						mLoginHandler						= null;
    /**
     * Requested in onCreate; RequestSendVerifyEmailLink and RequestLogout call it without a null
     * check, so they rely on onCreate having set it.
     */
    private HttpServiceBindManager			mHttpServiceBindManager 			= null;

    private PopupManager						mPopupManager						= null;

    /**
     * Verification flag from UserProfileDAO. It stays -1 until onCreate reads it, and InitResource
     * hides the verify area only when it equals 1.
     */
    private int mVerified = -1;

    /**
     * Country code of the default locale, set in onCreate before GetDataFromDB compares it to
     * choose display units.
     */
    private String mUnitContry = null;


    public ProfileActivity() {
        Fitness.logi(TAG, "ProfileActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        //Statusbar Color 변경
        Window window = getWindow();
        // Drawing system bar backgrounds must be enabled and the translucent status flag cleared
        // for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        if (mPopupManager == null) {
            mPopupManager = new PopupManager(this);
        }

        if(mUIHandler == null) {
            mUIHandler = new UIHandler();
        }

        if (mSapServiceBindManager == null) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }

        mSapServiceBindManager.BindService();

        if(mLoginHandler == null) {
            mLoginHandler = new LoginHandler();
        }

        if (mHttpServiceBindManager == null) {
            mHttpServiceBindManager = HttpServiceBindManager.GetInstance(getApplicationContext());

            // Binding happens only inside this null check, so it runs once per activity instance,
            // matching the single UnBindService in onDestroy.
            mHttpServiceBindManager.BindService();
        }

        // Order matters below. The country must be known before GetDataFromDB, and mVerified must
        // be read before InitResource, which hides the verify area based on it. InitResource must
        // also precede GetDataFromDB, because the latter writes into the views it looks up.
        Locale defaultLocale = Locale.getDefault();
        mUnitContry = defaultLocale.getCountry();

        Fitness.logi(TAG, "Default Country : "+mUnitContry);

        //Verify
        mVerified = UserProfileDAO.GetInstance(getApplicationContext()).GetVerified();

        // 상단 툴바 그리기
        DrawToolbar();

        // 리소스 초기화 하기
        InitResource();

        // DB에서 데이터 얻어오기
        GetDataFromDB();
    }

    /**
     * Also reached from the toolbar back area; beyond logging it keeps the default behaviour,
     * which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Fitness.logi(TAG, "onBackPressed");

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");

        // With the handlers removed here, replies that arrive while another screen is on top are
        // not delivered to this activity; onResume adds them back.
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

        // Registered again on every resume, including the first one after onCreate, so the
        // handlers are active only between onResume and onPause.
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
        mSapServiceBindManager		= null;
        mUIHandler					= null;

        mLoginHandler				= null;

        // The HTTP binding made in onCreate is released before the reference is cleared.
        if (mHttpServiceBindManager != null) {
            mHttpServiceBindManager.UnBindService();
            mHttpServiceBindManager		= null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : "+newConfig.toString());

        // Any configuration change this activity handles itself restarts the app at
        // SplashActivity, and the combined flags clear the existing task so no old screens remain
        // behind it.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * 상단 툴바를 그린다.
     */
    private void DrawToolbar() {
        Fitness.logi(TAG, "DrawToolbar");

        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);
        // Tapping the toolbar back area runs the same path as the system back key.
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 리소스를 초기화한다.
     */
    private void InitResource() {
        Fitness.logi(TAG, "InitResource");

        mTvUserName = (TextView)findViewById(R.id.tv_user_name);
        mTvAccount = (TextView)findViewById(R.id.tv_account);
        mTvPhoneNumber = (TextView)findViewById(R.id.tv_phone_number);
        mLlAreaVerifyInfo = (LinearLayout)findViewById(R.id.ll_area_verify_info);
        // A click sends the resend request, or shows a network popup when offline, and then hides
        // the area.
        mLlAreaVerifyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestSendVerifyEmailLink();
                mLlAreaVerifyInfo.setVisibility(View.GONE);
            }
        });

        // 1 : 인증 완료
        if(mVerified == 1) {
            // A value of 1 hides the area; any other value, including the initial -1, leaves it
            // visible.
            mLlAreaVerifyInfo.setVisibility(View.GONE);
        }

        mTvAge = (TextView)findViewById(R.id.tv_age);
        mTvGender = (TextView)findViewById(R.id.tv_gender);
        mTvHeight = (TextView)findViewById(R.id.tv_height);
        mTvWeight = (TextView)findViewById(R.id.tv_weight);

        mLlProfileEditButton = (LinearLayout)findViewById(R.id.ll_profile_edit_button);
        mLlProfileEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, SettingProfileEditActivity.class);
                // Started for result so that onActivityResult can rebuild this screen with the
                // edited data.
                startActivityForResult(intent, TO_PROFILE_EDIT_ACTIVITY);
            }
        });

        mLlPasswordChangeButton = (LinearLayout)findViewById(R.id.ll_password_change_button);
        mLlPasswordChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, PasswordChangeActivity.class);
                startActivityForResult(intent, TO_PASSWORD_CHANGE_ACTIVITY);
            }
        });

        mRlLogoutButton = (RelativeLayout)findViewById(R.id.rl_logout_button);
        mRlLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout is asynchronous; any navigation happens later, in PostLogoutUser, when
                // LoginHandler receives the reply.
                RequestLogout();
            }
        });
    }

    /**
     * DB에서 데이터를 얻어온다.
     */
    private void GetDataFromDB() {
        Fitness.logi(TAG, "GetDataFromDB");

        // All values are read once. The screen is not refreshed afterwards except when
        // onActivityResult recreates the activity.
        UserProfileDAO userProfileDAO = UserProfileDAO.GetInstance(getApplicationContext());

        String userName = userProfileDAO.GetName();
        String accountID = userProfileDAO.GetAccountId();
        String phoneNumber = userProfileDAO.GetPhoneNumber();
        int age = userProfileDAO.GetAge();
        int gender = userProfileDAO.GetGender();
        double height = userProfileDAO.GetHeight();
        double weight = userProfileDAO.GetWeight();
        int heightUnit = userProfileDAO.GetHeightUnit();
        int weightUnit = userProfileDAO.GetWeightUnit();

        mTvUserName.setText(userName);
        mTvAccount.setText(accountID);
        // A null phone number leaves the text from the layout in place.
        if(phoneNumber != null) {
            mTvPhoneNumber.setText(phoneNumber);
        }
        mTvAge.setText(String.valueOf(age));
        // Only gender 1 shows man; every other value shows woman.
        if(gender == 1) {
            mTvGender.setText(R.string.man);
        } else {
            mTvGender.setText(R.string.woman);
        }
        // 1 : cm / kg, 2 : inch / lb
        int heightAndroidSettingUnit = 1;
        int weightAndroidSettingUnit = 1;

        // Only exact lowercase or uppercase codes match. US and GB get inch/lb (2), and every
        // other country keeps cm/kg (1).
        if( mUnitContry.equals("us") || mUnitContry.equals("US")
                || mUnitContry.equals("gb") || mUnitContry.equals("GB")){
            heightAndroidSettingUnit = 2;
            weightAndroidSettingUnit = 2;
        }

        /**
         * 저장된 유닛 정보와 다를 경우에만 변환 수행한다
         */
        if(heightAndroidSettingUnit != heightUnit){
            // Conversion runs whenever the stored unit differs from the display unit, so any
            // stored value other than the display unit triggers it. A stored 70 inches shown in cm
            // becomes 70 × 2.54 = 177.8, and 180 cm shown in inches becomes 70.866, displayed as
            // 70.9.
            if(heightAndroidSettingUnit == 1){
                height = height * 2.54;
            }else{
                height = height * 0.393701;
            }
        }

        // %.1f rounds to one decimal and uses the default locale, so the decimal separator may be
        // a comma in some countries.
        mTvHeight.setText(String.format("%.1f", height));

        /**
         * 저장된 유닛 정보와 다를 경우에만 변환 수행한다
         */
        if(weightAndroidSettingUnit != weightUnit){
            // Converts pounds to kilograms or the reverse: 154 lb becomes 69.853 and shows 69.9,
            // while 70 kg becomes 154.32 and shows 154.3.
            if(weightAndroidSettingUnit == 1) {
                weight = weight * 0.453592;
            }else{
                weight = weight * 2.204623;
            }
        }

        mTvWeight.setText(String.format("%.1f", weight));
    }

    /**
     * 현재 네트워크 상태를 확인한다.
     * @return	네크워크 상태 (0 : 없음, 1 : 모바일, 2 : WiFi)
     */
    private int GetNetWorkState() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which yields 0.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        int state = Fitness.NETWORK_STATE_NON;

        if (activeNetwork != null) { // connected to the internet
            // A connection of any other type, such as Ethernet, leaves the state at 0, and callers
            // treat it like no network.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                state = Fitness.NETWORK_STATE_WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = Fitness.NETWORK_STATE_MOBILE;
            }
        }

        return state;
    }

    /**
     * 인증 이메일 재전송을 요청한다.
     */
    private void RequestSendVerifyEmailLink() {
        int state = GetNetWorkState();

        // Mobile and WiFi both count as connected; only 0 blocks the request.
        if( state != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestSendVerifyEmailLink");

            // The reply arrives later as a message that LoginHandler routes to
            // PostSendVerifyEmailLink.
            mHttpServiceBindManager.RequestSendVerifyEmailLink();
        }
        else {
            Fitness.logi(TAG, "RequestSendVerifyEmailLink : state : "+ state);

            mPopupManager.ShowNetworkConnectionPopup();
        }
    }

    /**
     * 로그아웃 하기를 요청한다.
     */
    private void RequestLogout() {
        int state = GetNetWorkState();

        if( state != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestLogout");

            // The reply arrives later as a message that LoginHandler routes to PostLogoutUser.
            mHttpServiceBindManager.RequestLogout();
        }
        else {
            Fitness.logi(TAG, "RequestLogout : state : "+ state);

            mPopupManager.ShowNetworkConnectionPopup();
        }
    }


    /**
     * 로그아웃 요청 결과를 받는다.
     * @param	msg		로그아웃 결과
     */
    private void PostLogoutUser(Message msg) {
        Fitness.logi(TAG, "PostLogoutUser : "+msg.arg1);

        // arg1 carries the result code. 0 is success, 1 and 999 show an error popup, and other
        // codes are ignored.
        int errorCode = msg.arg1;

        switch(errorCode) {
            case 0:
                // The stored session is cleared before restarting at SplashActivity, and the
                // task-clearing flags remove this and every other screen from the back stack.
                SharedPreferenceManager.GetInstance(getBaseContext()).SetSession(null);

                Intent intent = new Intent(getBaseContext(), SplashActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
                break;

            case 1:
            case 999:
                // The first argument differs from the one PostSendVerifyEmailLink passes and is
                // sent together with the raw code.
                mPopupManager.ShowHttpErrorPopup(
                        9,
                        errorCode
                );
                break;

            default:
                break;
        }
    }

    /**
     * 인증 이메일 재전송 요청 결과를 받는다.
     * @param	msg		인증 이메일 재전송 결과
     */
    private void PostSendVerifyEmailLink(Message msg) {
        Fitness.logi(TAG, "PostSendVerifyEmailLink : "+msg.arg1);

        int errorCode = msg.arg1;

        switch(errorCode) {
            case 0:
                // Success shows a popup; the verify area stays hidden after the click.
                mPopupManager.ShowCertificatePopup();
                break;

            case 1:
            case 999:
                mPopupManager.ShowHttpErrorPopup(
                        PopupManager.HTTP_USER_SEND_VERIFY_EMAIL_LINK,
                        errorCode
                );
                break;

            default:
                break;
        }
    }

    /**
     * 다른 액티비티의 리턴을 받는다.
     *
     * @param	requestCode			요청 코드
     * @param	resultCode			응답 코드
     * @param	data				결과
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fitness.logi(TAG, "onActivityResult : "+requestCode);

        // resultCode and data are not checked, so returning from the edit screen by any means,
        // including back, reloads this screen.
        switch(requestCode) {
            case TO_PROFILE_EDIT_ACTIVITY:
                /**
                 * 수정 하기 화면에서 돌아온 경우 데이터가 변경되었을 수 있으므로 새로 불러서 처리한다.
                 * 단, 화면 갱신만을 요구하므로 finish, new 의 방법을 사용한다.
                 */
                finish();
                // Finishing and then starting a new instance reruns onCreate and rereads the DAO.
                // The new instance binds again while this one unbinds in its onDestroy.
                startActivity(new Intent(this, ProfileActivity.class));
                break;
        }
    }

    /**
     * SapService에서 전송받은 메시지를 처리하기 위한 Handler
     *
     */
    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Fitness.logi(TAG, "UIHandler.handleMessage : "+String.valueOf(msg.what));

            // Each handled code opens a screen with msg.obj as a String extra, so msg.obj must be
            // a String or null or the cast throws. Unlisted codes are ignored.
            switch(msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    Intent intent = new Intent(ProfileActivity.this, ConnectionWorkoutListActivity.class);

                    String objData = (String)msg.obj;
                    intent.putExtra("data", objData);
                    startActivity(intent);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(ProfileActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String objData = (String)msg.obj;
                    intent.putExtra("count_down_data", objData);
                    // ui_state values 0, 1 and 2 pair with the extras count_down_data, ready_data
                    // and playing_data in cases 7, 8 and 5.
                    intent.putExtra("ui_state", 0);
                    startActivity(intent);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(ProfileActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String objData = (String)msg.obj;
                    intent.putExtra("ready_data", objData);
                    intent.putExtra("ui_state", 1);
                    startActivity(intent);
                }
                break;


                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent intent = new Intent(ProfileActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String objData = (String)msg.obj;
                    intent.putExtra("playing_data", objData);
                    intent.putExtra("ui_state", 2);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * HttpServiceBindManager에서 전송받은 메시지를 처리하기 위한 Handler
     *
     */
    public class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Fitness.logi(TAG, "LoginHandler.handleMessage : "+String.valueOf(msg.what));

            // 1012 goes to PostSendVerifyEmailLink and 1018 to PostLogoutUser; messages with other
            // codes that reach this screen are dropped.
            switch(msg.what) {
                case Fitness.UDM_RESPONS_SEND_VERIFY_EMAIL_LINK:
                    PostSendVerifyEmailLink(msg);
                    break;

                case Fitness.UDM_RESPONS_LOGOUT_USER:
                    PostLogoutUser(msg);
                    break;

                default:
                    break;
            }
        }
    }
}
