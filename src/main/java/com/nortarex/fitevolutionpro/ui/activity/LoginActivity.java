/*
 * Signs a user in by email and password and, on success, pulls the server profile into local
 * storage before restarting the app at the splash screen. A click validates both fields, checks
 * connectivity and asks the HTTP bind manager to log in. Replies come back as Messages to the
 * inner LoginHandler, which routes them by what to the Post methods. A successful login triggers a
 * profile request, and the profile reply writes UserProfileDAO and SharedPreferenceManager.
 * Retries reuse the account and password kept from the last valid click, and the handler is pushed
 * to the manager on resume and popped on pause.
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
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.http.HttpResponsUserModel;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.nortarex.fitevolutionpro.ui.fragment.popup.IPopupHandler;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends AppCompatActivity
        implements IPopupHandler
{
    private final static String TAG = "LoginActivity";

    // Resource
    private EditText mEtAccount = null;
    private EditText mEtPassWord = null;
    private RelativeLayout mRlLoginButton = null;
    private LinearLayout mLlSignUpButton = null;
    private LinearLayout mLlFindPasswordButton = null;

    /**
     * Set only after both fields pass validation in the login click; the popup retry, the
     * device-check retry and the account saved after the profile reply all read these rather than
     * the text fields.
     */
    private String mAccount = null;
    private String mPassword = null;

    // Handler
    private LoginHandler mLoginHandler = null;

    // Service
    private HttpServiceBindManager mHttpServiceBindManager = null;

    /**
     * Created with this activity as its IPopupHandler, so popup button presses come back through
     * ISelectPositive, ISelectNegative and ISelectNeutral.
     */
    private PopupManager mPopupManager = null;

    public LoginActivity()
    {
        Fitness.logi(TAG, "LoginActivity");
    }

    /* Override Super AppCompatActivity */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.setStatusBarColor(Color.BLACK);

        if (mPopupManager == null) {
            mPopupManager = new PopupManager(this, this);
        }

        // The handler must exist before the first onResume, which hands it to the bind manager.
        if (mLoginHandler == null) {
            mLoginHandler = new LoginHandler();
        }

        // The bind manager is obtained with the application context, bound here and unbound in
        // onDestroy, so the two calls pair over the activity's life.
        if (mHttpServiceBindManager == null) {
            mHttpServiceBindManager = HttpServiceBindManager.GetInstance(getApplicationContext());
            mHttpServiceBindManager.BindService();
        }

        DrawToolbar();

        mEtAccount = (EditText)findViewById(R.id.et_account);
        mEtPassWord = (EditText)findViewById(R.id.et_password);

        // Prefills the account field with the account saved after the last successful profile
        // fetch; a null or empty value leaves the field blank.
        SharedPreferenceManager spmgr = SharedPreferenceManager.GetInstance(getApplicationContext());
        String accountID = spmgr.GetAccountID();
        if (accountID != null) {
            if (!accountID.equals("")) {
                mEtAccount.setText(accountID);
            }
        }

        mRlLoginButton = (RelativeLayout)findViewById(R.id.rl_login_button);
        mRlLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValidAccount;
                boolean isValidPassword;

                String account = mEtAccount.getText().toString().replaceAll(" ", "");
                isValidAccount = IsValidAccount(account);

                String pw = mEtPassWord.getText().toString();
                isValidPassword = IsValidPassword(pw);

                // Only when both checks pass are the values kept and the request sent; if both
                // fail, the account error is the one shown because the account result is tested
                // first.
                if (isValidAccount && isValidPassword) {
                    mAccount = account;
                    mPassword = pw;
                    RequestLoginUser(account, pw);
                }
                else {
                    int code;
                    if (!isValidAccount) {
                        code = PopupManager.INPUT_ILLEGAL_ID;
                    }
                    else {
                        code = PopupManager.INPUT_ILLEGAL_PASSWORD;
                    }
                    mPopupManager.ShowInputIllegalPopup(code);
                }
            }
        });

        mLlSignUpButton = (LinearLayout)findViewById(R.id.ll_sign_up_button);
        mLlSignUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Sign-up starts at the terms-of-use screen, opened on top of this one.
                Intent intent = new Intent(LoginActivity.this, NewTermsOfUseActivity.class);
                startActivity(intent);
            }
        });

        mLlFindPasswordButton = (LinearLayout)findViewById(R.id.ll_find_password_button);
        mLlFindPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * The toolbar back icon closes this screen directly with finish().
     */
    public void DrawToolbar()
    {
        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);

        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause()
    {
        Fitness.logi(TAG, "onPause");
        // Pairs with PushLoginHandler in onResume, so mLoginHandler is handed to the manager only
        // between resume and pause.
        mHttpServiceBindManager.PopLoginHandler(mLoginHandler);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Fitness.logi(TAG, "onResume");
        mHttpServiceBindManager.PushLoginHandler(mLoginHandler);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        Fitness.logi(TAG, "onDestroy");
        // Unbinds the service bound in onCreate and clears the field so nothing in this instance
        // reaches the manager afterwards.
        if (mHttpServiceBindManager != null) {
            mHttpServiceBindManager.UnBindService();
            mHttpServiceBindManager = null;
        }
        super.onDestroy();
    }

    /* Override Super AppCompatActivity */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // Called only for configuration changes the activity declares it handles itself; instead
        // of adapting the layout, it restarts the app from SplashActivity in a new task, clearing
        // every activity in the old one.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    /* Override Interface IPopupHandler */
    @Override
    public void ISelectPositive(int who)
    {
        Fitness.logi(TAG, "ISelectPositive : " + who);
        switch (who) {
            // A positive answer on popup 7 resends the login with the stored account and password;
            // every other popup answer is only logged.
            case 7:
                RequestLoginUser(mAccount, mPassword);
                break;
        }
    }

    @Override
    public void ISelectNegative(int who)
    {
        Fitness.logi(TAG, "ISelectNegative : " + who);
    }

    @Override
    public void ISelectNeutral(int who)
    {
        Fitness.logi(TAG, "ISelectNeutral : " + who);
    }

    private boolean IsValidAccount(String id)
    {
        Fitness.logi(TAG, "IsValidAccount : " + id);

        boolean ret = false;

        if (id != null) {
            if (!id.equals("")) {
                String valid_account = id.replaceAll(" ", "");

                String reg = new String("^[_a-zA-Z0-9-]+(.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$");

                Pattern p = Pattern.compile(reg);
                Matcher m = p.matcher(valid_account);
                ret = m.matches();
            }
        }

        return ret;
    }

    /**
     * Accepts passwords of 8 to 20 characters inclusive: a 7-character entry fails and a
     * 20-character one passes; the characters themselves are not checked.
     */
    private boolean IsValidPassword(String pw)
    {
        Fitness.logi(TAG, "IsValidPassword");

        if ((pw != null) &&
            (!pw.equals("")) &&
            (pw.length() >= 8) &&
            (pw.length() <= 20)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Maps the active network to the app's state constants. No active network, or an active type
     * other than Wi-Fi or mobile, yields NETWORK_STATE_NON, which makes both request methods show
     * the connection popup instead of sending.
     */
    private int GetNetWorkState()
    {
        int ret = Fitness.NETWORK_STATE_NON;

        ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            int type = ni.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                ret = Fitness.NETWORK_STATE_WIFI;
            }
            else if (type == ConnectivityManager.TYPE_MOBILE) {
                ret = Fitness.NETWORK_STATE_MOBILE;
            }
        }

        return ret;
    }

    private void RequestGetUserDevice(String account)
    {
        int state = GetNetWorkState();
        if (state != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestGetUserDevice");
            mHttpServiceBindManager.RequestGetUserDevice(account);
        }
        else {
            Fitness.logi(TAG, "RequestGetUserDevice : state : " + state);
            mPopupManager.ShowNetworkConnectionPopup();
        }
    }

    /**
     * The request is sent only when GetNetWorkState reports Wi-Fi or mobile; its reply arrives
     * later on mLoginHandler as UDM_RESPONS_LOGIN_USER.
     */
    private void RequestLoginUser(String account, String pw)
    {
        int state = GetNetWorkState();
        if (state != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestLoginUser");
            mHttpServiceBindManager.RequestLoginUser(account, pw);
        }
        else {
            Fitness.logi(TAG, "RequestLoginUser : state : " + state);
            mPopupManager.ShowNetworkConnectionPopup();
        }
    }

    /**
     * Handles the device lookup reply. On code 0 with arg2 equal to 1, the device ID in msg.obj is
     * compared with Fitness.DEVICE_ID: a match proceeds to login, a mismatch shows the duplicate
     * popup and stops. Code 0 with any other arg2 logs in at once. Codes 2, 7 and 999 show an HTTP
     * error popup; any other code is ignored.
     */
    private void PostGetUserDevice(Message msg)
    {
        Fitness.logi(TAG, "PostGetUserDevice : " + msg.arg1);
        int code = msg.arg1;
        switch (code)
        {
            case 0:
                int login = msg.arg2;
                if (login == 1) {
                    HttpResponsUserModel model = (HttpResponsUserModel)msg.obj;

                    Fitness.logi(TAG, "Login Server User Device ID " + "User Device ID : " + Fitness.DEVICE_ID);
                    Fitness.logi(TAG, "Login Server User Device ID : " + model.GetDeviceID());

                    if (Fitness.DEVICE_ID.equals(model.GetDeviceID())) {
                        RequestLoginUser(mAccount, mPassword);
                    }
                    else {
                        mPopupManager.ShowCheckDuplicatePopup();
                    }
                }
                else {
                    RequestLoginUser(mAccount, mPassword);
                }
                break;
            case 2:
            case 7:
            case 999:
                mPopupManager.ShowHttpErrorPopup(10, code);
                break;
            default:
                break;
        }
    }

    /**
     * Code 0 means the login succeeded, so the profile is requested next and the flow continues in
     * PostGetUserProfile. Codes 2, 5, 6, 7 and 999 show the login error popup with that code, and
     * any other code does nothing, leaving the user on this screen.
     */
    private void PostLoginResult(Message msg)
    {
        Fitness.logi(TAG, "PostLoginResult : " + msg.arg1);

        int code = msg.arg1;
        switch (code)
        {
            case 0:

                if (mHttpServiceBindManager != null) {
                    mHttpServiceBindManager.RequestGetUserProfile();
                }
                else {
                    Fitness.loge(TAG, "mHttpServiceBindManager is null");
                }

                break;
            case 2:
            case 5:
            case 6:
            case 7:
            case 999:
                mPopupManager.ShowHttpErrorPopup(PopupManager.HTTP_USER_LOGIN_USER, code);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the server profile into UserProfileDAO. Country is upper-cased, and gender "M" maps
     * to 1 and "F" to 2, while any other value leaves the stored gender unchanged. Height and
     * weight are kept in the units already stored on the phone.
     */
    private void UpdateUserProile(HttpResponsUserModel model)
    {
        Fitness.logi(TAG, "UpdateUserProile");

        String accountID = model.GetEmail();
        String name = model.GetNickName();
        int age = model.GetAge();
        String gender = model.GetGender();
        double height = model.GetHeight();
        double weight = model.GetWeight();
        int h_unit = model.GetHeightUnit();
        int w_unit = model.GetWeightUnit();
        String country = model.GetCountry();
        String phone = model.GetPhone();
        int agree = model.GetAgree();
        int verified = model.GetVerified();

        model.GetIndoorLevel();
        model.GetIndoorScore();
        long indoor_updatetime = model.GetIndoorUpdateTimestamp();

        model.GetOutdoorLevel();
        model.GetOutdoorScore();
        model.GetOutdoorUpdateTimestamp();

        if (country != null) {
            country = country.toUpperCase();
        }

        UserProfileDAO dao = UserProfileDAO.GetInstance(getApplicationContext());
        dao.SetAccountId(accountID);
        dao.SetName(name);
        dao.SetAge(age);

        if (gender.equals("M")) {
            dao.SetGender(1);
        }
        else if (gender.equals("F")) {
            dao.SetGender(2);
        }

        // Only the stored units are used from these reads; they decide whether the server numbers
        // need converting.
        dao.GetHeight();
        int db_h_unit = dao.GetHeightUnit();

        dao.GetWeight();
        int db_w_unit = dao.GetWeightUnit();

        // A fresh phone has no stored unit yet (0): it takes the server's
        if (db_h_unit == 0) {
            db_h_unit = h_unit;
        }
        if (db_w_unit == 0) {
            db_w_unit = w_unit;
        }

        // Convert the server values into the stored unit when it differs from the server unit
        if (db_h_unit != h_unit) {
            if (h_unit == 1) {
                height *= 0.393701;
            }
            else {
                height *= 2.54;
            }
        }

        // Example: a server weight of 70 in unit 1 with a different stored unit becomes 70 ×
        // 2.204623 ≈ 154.32; from any other server unit the factor is 0.453592.
        if (db_w_unit != w_unit) {
            if (w_unit == 1) {
                weight *= 2.204623;
            }
            else {
                weight *= 0.453592;
            }
        }

        dao.SetHeight(height);
        dao.SetWeight(weight);
        // Writing the units back means a phone that had none (0) now keeps the server's units.
        dao.SetHeightUnit(db_h_unit);
        dao.SetWeightUnit(db_w_unit);

        dao.SetPhoneNumber(phone);
        dao.SetCountry(country);
        dao.SetSNSAgree(agree);
        dao.SetVerified(verified);

        // When the server indoor timestamp is -1, the local last-update time is set to the
        // timestamp of the current date instead.
        if (indoor_updatetime == -1) {
            MyCalendar.GetInstance();
            long cur_timestamp = MyCalendar.GetTimeStamp(MyCalendar.GetCurrentDate());
            dao.SetLastUpdateTime(cur_timestamp);
        }
    }

    /**
     * Handles the profile reply; any code other than 0 or 11 is ignored and the user stays on this
     * screen.
     */
    private void PostGetUserProfile(Message msg)
    {
        Fitness.logi(TAG, "PostGetUserProfile : " + msg.arg1 + " / " + msg.arg2);

        HttpResponsUserModel model = (HttpResponsUserModel)msg.obj;

        switch (msg.arg1)
        {
            case 0:
            case 11:

                UserProfileDAO dao = UserProfileDAO.GetInstance(getApplicationContext());
                // Code 11: the server holds no profile yet, so only the account is stored; the start
                // fragment's profile request then leads to ProfileInputActivity.
                // The same account is refreshed only when the server timestamp is newer or is -1.
                // A different account always overwrites the local profile.
                if (msg.arg1 == 11) {
                    dao.SetAccountId(mAccount);
                }
                else if (model.GetEmail().equals(dao.GetAccountId())) {
                    long server_updatetime = model.GetIndoorUpdateTimestamp();
                    long app_updatetime = dao.GetTimestamp();
                    // Example: a server timestamp of 2000 over a local 1500 refreshes the profile,
                    // while an equal or older value keeps the local one; the -1 test is separate
                    // because -1 never exceeds the local value.
                    if (server_updatetime > app_updatetime) {
                        UpdateUserProile(model);
                    }
                    if (server_updatetime == -1) {
                        UpdateUserProile(model);
                    }
                }
                else {
                    UpdateUserProile(model);
                }

                // The account is saved for the next prefill. The app then restarts at
                // NewSplashActivity with login_result 1, and the clear-task flags mean back cannot
                // return to this screen.
                SharedPreferenceManager spmgr = SharedPreferenceManager.GetInstance(getApplicationContext());
                spmgr.SetAccountID(mAccount);

                Intent intent = new Intent(this, NewSplashActivity.class);
                intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("login_result", 1);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /* Inner Class Handler */
    public class LoginHandler extends Handler
    {
        /**
         * The handler is built with no Looper argument in onCreate, so it runs on the main thread;
         * msg.what picks the reply type, and unknown values are dropped.
         */
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            Fitness.logi(TAG, "LoginHandler.handleMessage : " + String.valueOf(msg.what));

            switch (msg.what)
            {
                case Fitness.UDM_RESPONS_GET_USER_DEVICE:
                    PostGetUserDevice(msg);
                    break;
                case Fitness.UDM_RESPONS_LOGIN_USER:
                    PostLoginResult(msg);
                    break;
                case Fitness.UDM_RESPONS_GET_USER_PROFILE:
                    PostGetUserProfile(msg);
                    break;
            }
        }
    }
}
