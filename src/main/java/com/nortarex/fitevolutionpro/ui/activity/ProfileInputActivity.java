/*
 * Collects the user's birth year, gender, height and weight, checks them, saves them locally and
 * sends them to the server. It opens MainActivity once the server confirms. Units follow the
 * default locale's country: US or GB use inches and pounds, and any other country uses centimetres
 * and kilograms. Validation converts to metric before checking ranges. The start button validates
 * the input, writes it through UserProfileDAO, reads level and score values from LevelScoreDAO and
 * passes everything to HttpServiceBindManager. The reply returns as a message to LoginHandler,
 * which is registered with that manager only between onResume and onPause.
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.LevelScoreDAO;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;

import java.util.Date;
import java.util.Locale;

public class ProfileInputActivity extends AppCompatActivity {
    private static final String TAG = "ProfileInputActivity";

    /**
     * Gender codes stored in the DB and sent to the server; IsValidGender accepts only these two
     * values.
     */
    private static final int GENDER_MAN   = 1;
    private static final int GENDER_WOMAN = 2;

    private EditText mEtUserYear   = null;
    private EditText mEtUserHeight = null;
    private EditText mEtUserWeight = null;
    private LinearLayout mLlManButton   = null;
    private LinearLayout mLlWomanButton = null;
    private RelativeLayout mRlStartButton = null;

    /**
     * -1 means neither gender button has been tapped yet, so IsValidGender rejects the form until
     * the user picks one.
     */
    private int mGender = -1;

    private LoginHandler mLoginHandler = null;
    private HttpServiceBindManager mHttpServiceBindManager = null;
    private PopupManager mPopupManager = null;

    /**
     * Country code of the default locale. Both InitResource and the start button compare it with
     * US/GB to choose units, so it must be set before InitResource runs.
     */
    private String mUnitContry = null;

    /**
     * Created in onCreate on the main thread, so it runs on the UI thread. Only the profile update
     * response is acted on; other message codes are logged and ignored.
     */
    public class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi( TAG, "LoginHandler.handleMessage : " + msg.what);
            switch (msg.what) {
                case Fitness.UDM_RESPONS_UPDATE_USER_PROFILE : // profile update result
                    PostUpdateUserProfile(msg);
                    break;
                default :
                    break;
            }
            return;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi( TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_input);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.BLACK);

        if (this.mPopupManager == null) {
            this.mPopupManager = new PopupManager( this );
        }

        if( this.mLoginHandler == null ){
            this.mLoginHandler = new LoginHandler();
        }

        // The manager is bound here and unbound in onDestroy. onResume and onPause use it without
        // a null check, so they rely on this step having run.
        if( this.mHttpServiceBindManager == null ){
            this.mHttpServiceBindManager = HttpServiceBindManager.GetInstance( getApplicationContext() );
            this.mHttpServiceBindManager.BindService();
        }

        this.mUnitContry = Locale.getDefault().getCountry();
        Fitness.logi(TAG, "Default Country : " + mUnitContry );

        InitResource();
        return;
    }
    @Override
    protected void onPause() {
        Fitness.logi( TAG, "onPause" );
        // Removes the handler pushed in onResume, keeping each push paired with a pop.
        this.mHttpServiceBindManager.PopLoginHandler( this.mLoginHandler );
        super.onPause();
    }
    @Override
    protected void onResume() {
        Fitness.logi( TAG, "onResume" );
        this.mHttpServiceBindManager.PushLoginHandler( this.mLoginHandler );
        super.onResume();
    }
    @Override
    protected void onDestroy(){
        Fitness.logi( TAG, "onDestroy" );
        if( this.mHttpServiceBindManager != null ){
            this.mHttpServiceBindManager.UnBindService();
            this.mHttpServiceBindManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Any configuration change delivered here restarts the app from SplashActivity in a
        // cleared task instead of rebuilding the form in place, so typed values are lost.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        super.onConfigurationChanged(newConfig);
        return;
    }

    private void InitResource(){
        Fitness.logi( TAG, "InitResource" );

        this.mEtUserYear   = ( EditText ) findViewById( R.id.et_user_year );
        this.mEtUserHeight = ( EditText ) findViewById( R.id.et_user_height );
        this.mEtUserWeight = ( EditText ) findViewById( R.id.et_user_weight );

        this.mLlManButton = (LinearLayout) findViewById( R.id.ll_man_button );
        // The two gender buttons behave as a radio pair: each one selects itself, deselects the
        // other and records its gender code.
        this.mLlManButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlManButton.setSelected( true );
                mLlWomanButton.setSelected( false );
                ProfileInputActivity.this.mGender = ProfileInputActivity.GENDER_MAN;
                return;
            }
        });
        this.mLlWomanButton = (LinearLayout) findViewById( R.id.ll_woman_button );
        this.mLlWomanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlWomanButton.setSelected( true );
                mLlManButton.setSelected( false );
                ProfileInputActivity.this.mGender = ProfileInputActivity.GENDER_WOMAN;
                return;
            }
        });


        // 1 = cm / kg, 2 = inch / lb
        int unitHeight = 1;
        int unitWeight = 1;
        // The country code is matched in upper and lower case, and any other country keeps the
        // metric default of 1.
        if( this.mUnitContry.equals( "US" ) ||
            this.mUnitContry.equals( "us" ) ||
            this.mUnitContry.equals( "GB" ) ||
            this.mUnitContry.equals( "gb" ) ){
            unitHeight = 2;
            unitWeight = 2;
            
        }

        // Only the hint depends on the unit. The number is later saved as typed, together with its
        // unit code.
        if( unitHeight == 1 ){
            this.mEtUserHeight.setHint( R.string.hint_user_height_cm );
        }else{
            this.mEtUserHeight.setHint( R.string.hint_user_height_in );
        }

        if( unitWeight == 1 ){
            this.mEtUserWeight.setHint( R.string.hint_user_weight_kg );
        }else{
            this.mEtUserWeight.setHint( R.string.hint_user_weight_lb );
        }

        this.mRlStartButton = (RelativeLayout)findViewById( R.id.rl_start_button );
        this.mRlStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_year   = ProfileInputActivity.this.mEtUserYear.getText().toString();
                String str_height = ProfileInputActivity.this.mEtUserHeight.getText().toString();
                String str_weight = ProfileInputActivity.this.mEtUserWeight.getText().toString();

                // Units are derived again with the same rule as in InitResource, so the validation
                // ranges match the hints shown. Change both places together.
                int units_height = 1;
                int units_weight = 1;
                if( mUnitContry.equals( "US" ) ||
                    mUnitContry.equals( "us" ) ||
                    mUnitContry.equals( "GB" ) ||
                    mUnitContry.equals( "gb" ) ){
                    units_height = 2;
                    units_weight = 2;
                }

                // All four checks run even when an earlier one fails, so every bad field is
                // logged. Only the first failure, in the order year, gender, height, weight, is
                // shown to the user.
                boolean bYear   = IsValidYear( str_year );
                boolean bGender = IsValidGender( ProfileInputActivity.this.mGender );
                boolean bHeight = IsValidHeight( str_height, units_height );
                boolean bWeight = IsValidWeight( str_weight, units_weight );

                if( bYear && bGender && bHeight && bWeight ){
                    // These parses cannot throw, because each string has already matched its
                    // validator's pattern.
                    int i_year    = Integer.parseInt( str_year );
                    double d_height = Double.parseDouble( str_height );
                    double d_weight = Double.parseDouble( str_weight );

                    // The profile is saved locally before the network check, so it stays stored
                    // even when RequestUpdateUserProfile finds no connection and only shows a
                    // popup.
                    SaveUserProfileToDB( i_year, d_height, d_weight, units_height, units_weight, ProfileInputActivity.this.mGender );

                    MyCalendar.GetInstance();
                    Date date         = MyCalendar.GetCurrentDate();
                    // The birth year counts as age 1: a birth year 30 years before the current
                    // calendar year gives 31. SaveUserProfileToDB uses the same formula.
                    int age           = MyCalendar.GetYear( date ) - i_year + 1;
                    LevelScoreDAO level_score_dao = LevelScoreDAO.GetInstance( getApplicationContext() );
                    int indoor_level = level_score_dao.GetIndoorLevel();
                    double indoor_score = level_score_dao.GetIndoorScore();
                    // The indoor timestamp is the current time, while the outdoor timestamp is the
                    // value already stored in LevelScoreDAO.
                    long indoor_timestamp = MyCalendar.GetTimeStamp( date );

                    int outdoor_level   = level_score_dao.GetOutdoorLevel();
                    double outdoor_score = level_score_dao.GetOutdoorScore();
                    long outdoor_timestamp = level_score_dao.GetOutdoorUpdateTimestamp();

                    RequestUpdateUserProfile( age, ProfileInputActivity.this.mGender, d_height, d_weight,
                            units_height, units_weight, indoor_level, indoor_score, indoor_timestamp,
                            outdoor_level, outdoor_score, outdoor_timestamp );
                }else{
                    // The 0 default is never shown, because this branch runs only when at least
                    // one flag is false.
                    int errorCode = 0;
                    if( !bYear ){
                        errorCode = PopupManager.INPUT_ILLEGAL_YEAR;
                    }else if( !bGender ){
                        errorCode = PopupManager.INPUT_ILLEGAL_GENDER;
                    }else if( !bHeight ){
                        errorCode = PopupManager.INPUT_ILLEGAL_HEIGHT;
                    }else if( !bWeight ){
                        errorCode = PopupManager.INPUT_ILLEGAL_WEIGHT;
                    }
                    mPopupManager.ShowInputIllegalPopup( errorCode );
                }

                return;
            }
        });

        return;
    }

    private boolean IsValidYear( String year ){
        Fitness.logi( TAG, "IsValidYear : " + year );
        // Only digits are accepted, so a sign, a space or an empty string fails. Leading zeros are
        // allowed, and at most nine further digits keep parseInt within the int range.
        if( year.matches( "0*[0-9]{1,9}" ) ){
            // For example, "0001990" matches and parses to 1990, which lies inside the accepted
            // range.
            int i_year = Integer.parseInt( year );

            if( 1900 <= i_year && i_year <= 2017 ){
                return true;
            }
        }
        Fitness.loge( TAG, "invalid yaer : " + year );
        return false;
    }

    private boolean IsValidGender( int gender ){
        Fitness.logi( TAG, "IsValidGender : " + gender );
        boolean bRet = false;
        if( gender == GENDER_MAN || gender == GENDER_WOMAN ){
            bRet = true;
        }else{
            Fitness.loge( TAG, "invalid gender : " + gender );
        }

        return bRet;
    }
    private boolean IsValidHeight( String height, int units ){
        Fitness.logi( TAG, "IsValidHeight : " + height);
        // The pattern allows an optional sign and a whole part with no leading zero except a lone
        // 0. It also allows an optional fraction with at least one digit and an optional exponent.
        // "170", "170.5" and "1.7e2" pass, while "", "0170", "170." and ".5" fail. A negative
        // number passes the pattern but fails the range check.
        String pattern = new String("^[-+]?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?$");
        if( height.matches(pattern) ){

            double core_height = Double.parseDouble( height );

            // inch -> cm
            if( units == 2 ){
                // Inches are converted to centimetres so one range covers both units: 70 in
                // becomes 177.8 cm and passes, while 39 in becomes 99.06 cm and fails.
                core_height = core_height * 2.54;
            }

            Fitness.logi( TAG, "convertHeight : " + core_height + " unit : " + units );
            if (100 <= core_height && core_height <= 250 ){
                return true;
            }
        }

        Fitness.loge( TAG, "invalid height : " + height );
        return false;
    }
    private boolean IsValidWeight( String weight, int units ){
        Fitness.logi( TAG, "IsValidWeight : " + weight );
        String pattern = new String("^[-+]?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][-+]?[0-9]+)?$");
        // Uses the same number pattern as IsValidHeight, so the same strings pass or fail.
        if( weight.matches(pattern) ){

            double core_weight = Double.parseDouble( weight );

            // lb -> kg
            if( units == 2 ){
                // For example, 150 lb becomes about 68.04 kg and passes, while 20 lb becomes about
                // 9.07 kg and falls below the 10 kg minimum.
                core_weight = core_weight * 0.453592;
            }

            Fitness.logi(TAG, "convertWeight : " + core_weight + " unit : " + units );
            if(10 <= core_weight && core_weight <= 250 ){
                return true;
            }
        }

        Fitness.loge( TAG, "invalid weight : " + weight );
        return false;
    }

    /**
     * Returns NETWORK_STATE_NON both when there is no active network and when the active network
     * is neither Wi-Fi nor mobile.
     */
    private int GetNetWorkState(){
        Fitness.logi( TAG, "GetNetWorkState" );
        int state = Fitness.NETWORK_STATE_NON; // NetWork State Disconnect

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                state = Fitness.NETWORK_STATE_WIFI; // NetWork State WiFi
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = Fitness.NETWORK_STATE_MOBILE; // NetWork State MObile
            }
        }
        return state;
    }

    /**
     * Height and weight are stored in the units the user typed, next to their unit codes. The last
     * update time is the current timestamp.
     */
    private void SaveUserProfileToDB( int year, double height, double weight, int units_height, int units_weight, int gender ){
        Fitness.logi( TAG, "SaveUserProfileToDB" );

        UserProfileDAO user_profile_dao = UserProfileDAO.GetInstance( getApplicationContext() );
        MyCalendar.GetInstance();
        Date date = MyCalendar.GetCurrentDate();
        int age             = MyCalendar.GetYear( date ) - year + 1;
        long last_timestamp = MyCalendar.GetTimeStamp( date );

        user_profile_dao.SetAge( age );
        user_profile_dao.SetHeight( height );
        user_profile_dao.SetWeight( weight );
        user_profile_dao.SetHeightUnit( units_height );
        user_profile_dao.SetWeightUnit( units_weight );
        user_profile_dao.SetGender( gender );
        user_profile_dao.SetLastUpdateTime( last_timestamp );

        return;
    }

    private void RequestUpdateUserProfile( int age, int gendar, double height, double weight, int unitsHeight, int unitsWeight,
                                            int level, double score, long last_timestamp,
                                            int level_o, double score_o, long last_timestamp_o ){
        // Without a connection nothing is sent and a connection popup appears. Tapping start again
        // repeats both the local save and this request.
        int state = GetNetWorkState();

        if( state != Fitness.NETWORK_STATE_NON ){
            Fitness.logi( TAG, "RequestUpdateUserProfile" );
            this.mHttpServiceBindManager.RequestUpdateUserProfile( null, age, gendar, height, weight, unitsHeight, unitsWeight, null, null, -1,
                                                                   level, score, last_timestamp, level_o, score_o, last_timestamp_o, -1 );
        }else{
            Fitness.logi( TAG, "RequestUpdateUserProfile : state : " + state );
            this.mPopupManager.ShowNetworkConnectionPopup();
        }
        return;
    }

    /**
     * arg1 carries the result code. A 0 opens MainActivity and finishes this screen, so Back does
     * not return to the form. Codes 1, 2, 4 and 999 show an HTTP error popup, and any other code
     * is only logged.
     */
    private void PostUpdateUserProfile( Message msg ){
        Fitness.logi( TAG, "PostUpdateUserProfile : " + msg.arg1 + " / " + msg.arg2);
        int ret_code = msg.arg1;
        if( ret_code == 0 ){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity( intent );
            finish();
        }else if( ret_code == 1 || ret_code == 2 || ret_code == 4 || ret_code == 999 ){
            this.mPopupManager.ShowHttpErrorPopup( PopupManager.HTTP_USER_UPDATE_USER_PROFILE , ret_code );
        }

        return;
    }
}
