/*
 * Drives account sign-up in three server round trips, with input checks done locally before the
 * first. A tap on the join button validates the email-style account, name, passwords and phone
 * number. When all pass, it keeps copies of them and asks the bound HTTP service to create the
 * user. LoginHandler receives each response and moves the flow on: a created user shows a popup,
 * and a positive popup answer sends the profile update. A successful update sends a login, and a
 * successful login saves the profile locally and restarts at NewSplashActivity. The country code
 * in mCountry is shared by phone parsing, the profile request and the saved profile.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.nortarex.fitevolutionpro.ui.fragment.popup.IPopupHandler;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SignUpActivity extends AppCompatActivity implements IPopupHandler {

    private static final String TAG = "SignUpActivity";

    /**
     * Receives the create, update-profile and login responses. It is pushed to the service manager
     * in onResume and popped in onPause, so it is registered only while this activity is resumed.
     */
    private LoginHandler mLoginHandler = null;
    /**
     * Obtained and bound once in onCreate, then unbound and set to null in onDestroy.
     */
    private HttpServiceBindManager mHttpServiceBindManager = null;

    private EditText mEtAccount = null;
    private EditText mEtUserName = null;
    private EditText mEtPassWord = null;
    private EditText mEtPassWordCheck = null;
    private Spinner  mSpCountries = null;
    private EditText mEtPhoneNumber = null;

    private LinearLayout mLlAgreeCheckBox = null;
    private ImageView    mIvAgreeCheckBox = null;

    private RelativeLayout mRlToJoinButton = null;

    /**
     * Validated input kept across the asynchronous requests, because each response handler only
     * gets a Message and must reuse these values for the next request and the final save.
     */
    private String mAccount = null;
    private String mUserName = null;
    private String mPassword = null;
    private String mPhoneNumber = null;
    /**
     * Country of the default locale, such as "US" for en_US. Only the unit codes depend on it, and
     * it is independent of the spinner choice.
     */
    private String mUnitContry = null;
    /**
     * Starts as the SIM or network country code and is uppercased in InitResource. Afterwards each
     * spinner selection overwrites it with the selected entry text.
     */
    private String mCountry = null;
    /**
     * Stays -1 until a valid join tap stores 0 or 1 from the agree box.
     */
    private int    mAgree = -1;

    private PopupManager mPopupManager = null;

    public SignUpActivity() {
        Fitness.logi(TAG, "SignUpActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // Clears the translucent status flag and lets the window draw the bar background, which is
        // needed for the black setStatusBarColor value to show.
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0xFF000000);

        // These null guards keep any objects that already exist. On a fresh instance each field is
        // null, so all three are created here.
        if(mPopupManager == null) {
            mPopupManager = new PopupManager(this, this);
        }

        if(mLoginHandler == null) {
            mLoginHandler = new LoginHandler();
        }

        if(mHttpServiceBindManager == null) {
            mHttpServiceBindManager = HttpServiceBindManager.GetInstance(this.getApplicationContext());
            mHttpServiceBindManager.BindService();
        }

        // The SIM country is tried first. When there is no SIM it returns an empty string or null, and the
        // network country is used instead. The value is uppercased later so it can match the
        // spinner entries and serve as the region for phone parsing.
        mCountry = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getSimCountryIso();
        Fitness.logi(TAG, "SIM Country : " + mCountry);
        // Falls back when the SIM code is null or empty. The network code may also be empty or
        // null, and InitResource then simply leaves the spinner at its default entry.
        if(mCountry == null || mCountry.equals("")) {
            mCountry = ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).getNetworkCountryIso();
            Fitness.logi(TAG, "NetWork Country : " + mCountry);
        }

        mUnitContry = Locale.getDefault().getCountry();
        Fitness.logi(TAG, "Default Country : " + mUnitContry);

        // Must run after mCountry is set, because InitResource uppercases it and uses it to
        // preselect the spinner entry.
        InitResource();
        DrawToolbar();
    }

    public void DrawToolbar(){
        LinearLayout ibMenuBack = (LinearLayout) findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        // Responses that arrive while paused are not sent to this handler through the push/pop
        // pair. Pairing it with the push in onResume keeps the registrations balanced.
        mHttpServiceBindManager.PopLoginHandler(mLoginHandler);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        mHttpServiceBindManager.PushLoginHandler(mLoginHandler);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // The null check and reset keep UnBindService from being called twice for one bind.
        if(mHttpServiceBindManager != null) {
            mHttpServiceBindManager.UnBindService();
            mHttpServiceBindManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // Any configuration change delivered here discards the sign-up form. It starts
        // SplashActivity with flags that clear the whole task, so the user restarts from that
        // screen.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void ISelectPositive(int who) {
        Fitness.logi(TAG, "ISelectPositive : " + who);

        // The who argument is only logged, so any positive answer sends the profile built from the
        // copies stored by the last valid join tap.
        RequestUpdateUserProfile(mUserName, mCountry, mPhoneNumber, mAgree);
    }

    @Override
    public void ISelectNegative(int who) {
        Fitness.logi(TAG, "ISelectNegative : " + who);
    }

    @Override
    public void ISelectNeutral(int who) {
        Fitness.logi(TAG, "ISelectNeutral : " + who);
    }

    private void InitResource() {
        Fitness.logi(TAG, "InitResource");

        mEtAccount = (EditText)findViewById(R.id.et_account);
        mEtUserName = (EditText)findViewById(R.id.et_user_name);
        mEtPassWord = (EditText)findViewById(R.id.et_password);
        mEtPassWordCheck = (EditText)findViewById(R.id.et_password_check);
        mEtPhoneNumber = (EditText)findViewById(R.id.et_phone_number);

        mSpCountries = (Spinner)findViewById(R.id.spinner_countries);

        // getPosition below matches entries with equals. So an entry is preselected only when the
        // array holds the uppercased code text exactly, for example "DE" for a SIM code "de".
        ArrayAdapter adapterCounties = ArrayAdapter.createFromResource(this,
                R.array.countries, android.R.layout.simple_spinner_item);
        adapterCounties.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpCountries.setAdapter(adapterCounties);
        mSpCountries.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selected entry text becomes the region used by phone parsing and the saved
                // country. Entries must therefore be region codes that the phone library
                // understands.
                mCountry = (String)mSpCountries.getSelectedItem();
                Fitness.logi(TAG, "onItemSelected : " + mCountry);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if(mCountry != null) {
            mCountry = mCountry.toUpperCase();
            int position = adapterCounties.getPosition(mCountry);
            // When the code is not in the array, getPosition returns -1 and the spinner keeps its
            // default position.
            if(position != -1) {
                mSpCountries.setSelection(position);
            }
        }

        mIvAgreeCheckBox = (ImageView)findViewById(R.id.iv_check_agree);
        mLlAgreeCheckBox = (LinearLayout)findViewById(R.id.ll_area_check_agree);
        // The layout's selected state is the only record of agreement. Both the layout and its
        // icon run the same toggle, so a tap on either flips it once and swaps the icon to match.
        mLlAgreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLlAgreeCheckBox.isSelected()) {
                    mLlAgreeCheckBox.setSelected(false);
                    mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_off);
                } else {
                    mLlAgreeCheckBox.setSelected(true);
                    mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_on);
                }
            }
        });
        mIvAgreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLlAgreeCheckBox.isSelected()) {
                    mLlAgreeCheckBox.setSelected(false);
                    mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_off);
                } else {
                    mLlAgreeCheckBox.setSelected(true);
                    mIvAgreeCheckBox.setImageResource(R.drawable.btn_login_check_on);
                }
            }
        });

        mRlToJoinButton = (RelativeLayout)findViewById(R.id.rl_to_join_button);
        mRlToJoinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = mEtAccount.getText().toString().replaceAll(" ", "");
                String userName = mEtUserName.getText().toString();
                String pw = mEtPassWord.getText().toString();
                String pwCheck = mEtPassWordCheck.getText().toString();
                // Only the phone number is trimmed here. The account loses its spaces above, and the
                // name and passwords are checked exactly as typed.
                String phoneNumber = mEtPhoneNumber.getText().toString().trim();
                int agree = 0;
                if(mLlAgreeCheckBox.isSelected()) {
                    agree = 1;
                }

                // All five checks run before the branch, so the error branch below can pick the
                // first failure in a fixed order.
                boolean isValidAccount = IsValidAccount(account);
                boolean isValidUserName = IsValidUserName(userName);
                boolean isValidPassword = IsValidPassword(pw);
                // The comparison is exact and case-sensitive.
                boolean isValidPasswordCheck = pw.equals(pwCheck);
                boolean isValidPhoneNumber = IsValidPhoneNumber(phoneNumber, agree);
                if(isValidAccount &&
                        isValidUserName &&
                        isValidPassword &&
                        isValidPasswordCheck &&
                        isValidPhoneNumber) {

                    // These copies are the values saved after a later successful login.
                    // PostUpdateUserProfile also logs in with these account and password copies.
                    mAccount = new String(account);
                    mUserName = new String(userName);
                    mPassword = new String(pw);
                    // Stores the E.164 form, which is null when the number cannot be parsed. An
                    // empty number allowed by a checked agree box ends up as null here.
                    mPhoneNumber = convertE164Format(phoneNumber);
                    mAgree = agree;

                    RequestCreateUser(account, pw);
                } else {
                    // Only the first failing check is reported, in field order. A password
                    // mismatch shows the same popup code as an invalid password.
                    int errorCode = 0;
                    if (!isValidAccount) {
                        errorCode = PopupManager.INPUT_ILLEGAL_ID;
                    } else if(!isValidUserName) {
                        errorCode = PopupManager.INPUT_ILLEGAL_NICK_NAME;
                    } else if(!isValidPassword) {
                        errorCode = PopupManager.INPUT_ILLEGAL_PASSWORD;
                    } else if(!isValidPasswordCheck) {
                        errorCode = PopupManager.INPUT_ILLEGAL_PASSWORD;
                    } else if(!isValidPhoneNumber) {
                        errorCode = PopupManager.INPUT_ILLEGAL_PHONE_NUMBER;
                    }

                    mPopupManager.ShowInputIllegalPopup(errorCode);
                }
            }
        });
    }

    /**
     * Rejects null and empty input, then matches the whole string against an email-like pattern.
     */
    private boolean IsValidAccount(String id) {
        Fitness.logi(TAG, "IsValidAccount : " + id);
        boolean bResult = false;

        if(id == null) {
            return false;
        } else if(id.equals("")) {
            return false;
        }

        // Spaces are removed for the pattern test, as the caller removes them from the account it
        // sends to the server.
        String et_mail_id = id.replaceAll(" ","");
        String emailValidation = new String("^[_a-zA-Z0-9-]+(.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$");
        Pattern p = Pattern.compile(emailValidation);
        Matcher m = p.matcher(et_mail_id);
        bResult = m.matches(); // 패턴과 맞아 떨어지면, true

        return bResult;
    }

    /**
     * Only null and empty are rejected, so a name made only of spaces passes.
     */
    private boolean IsValidUserName(String userName) {
        Fitness.logi(TAG, "IsValidUserName : " + userName);
        boolean bResult = false;

        if(userName == null) {
            return false;
        } else if(userName.equals("")) {
            return false;
        }

        bResult = true;

        return bResult;
    }

    /**
     * Length is counted in chars and the bounds are inclusive: 8 and 20 characters pass, while 7
     * and 21 fail.
     */
    private boolean IsValidPassword(String pw) {
        Fitness.logi(TAG, "IsValidPassword");
        boolean bResult = false;

        if(pw == null) {
            return false;
        } else if(pw.equals("")) {
            return false;
        } else if(pw.length() < 8 || pw.length() > 20) {
            return false;
        }

        bResult = true;

        return bResult;
    }

    /**
     * Parses with mCountry as the default region and formats as E.164. For example, "(201)
     * 555-0123" with region "US" gives "+12015550123". A parse failure is logged and null is
     * returned.
     */
    private String convertE164Format(String phone) {
        Phonenumber.PhoneNumber num = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String newPhoneNumber = null;

        try {
            num = phoneUtil.parse(phone, mCountry);
            newPhoneNumber = phoneUtil.format(num, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            Fitness.logi(TAG, "NumberParseException : " + num);
        }

        return newPhoneNumber;
    }

    /**
     * Returns true only for an empty number with the agree box checked, or for a non-empty number
     * that parses and is valid for its region. An empty number with agree 0 falls through and
     * returns false.
     */
    private boolean IsValidPhoneNumber(String phone, int agree) {
        Fitness.logi(TAG, "IsValidPhoneNumber : " + phone + " agree : " + agree);
        boolean bResult = false;

        if(phone == null) {
            return false;
        } else if(phone.equals("")) {
            if(agree != 0) {
                return true;
            }
        } else {
            Phonenumber.PhoneNumber num = null;
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                Fitness.logi(TAG, "countryCode:" + mCountry);
                // Numbers without a leading plus are read as local to mCountry. If that region is
                // null or unknown, only numbers written with a leading plus and country code can
                // parse.
                num = phoneUtil.parse(phone, mCountry);
                bResult = phoneUtil.isValidNumber(num);
            } catch (NumberParseException e) {
                Fitness.logi(TAG, "NumberParseException : " + num);
            }
        }

        return bResult;
    }

    /**
     * Only Wi-Fi and mobile active networks count as connected. No active network, or any other
     * type, returns NETWORK_STATE_NON.
     */
    private int GetNetWorkState () {
        int nNetWorkState = Fitness.NETWORK_STATE_NON;
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                nNetWorkState = Fitness.NETWORK_STATE_WIFI;
            } else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                nNetWorkState = Fitness.NETWORK_STATE_MOBILE;
            }
        }

        return nNetWorkState;
    }

    /**
     * Each request method checks connectivity first. With no counted network it shows the
     * connection popup and sends nothing, so the flow stops until the user taps join or confirms
     * again.
     */
    private void RequestCreateUser(String id, String pw) {
        int nState = GetNetWorkState();
        if(nState != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestCreateUser : " + id);
            mHttpServiceBindManager.RequestCreateUser(id, pw);
        } else {
            Fitness.logi(TAG, "RequestCreateUser : state : " + nState);
            mPopupManager.ShowNetworkConnectionPopup();
        }
    }

    private void RequestUpdateUserProfile(String userName,
                                          String country,
                                          String phoneNumber,
                                          int agree) {
        int nState = GetNetWorkState();
        if(nState != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestUpdateUserProfile");

            // A locale country of US or GB, in either case, sets both unit codes to 2. Any other
            // country, such as "DE", keeps 1. SaveUserProfile repeats the same rule so the local
            // copy matches.
            int nHeightUnit = 1;
            int nWeightUnit = 1;
            if(mUnitContry.equals("us") || mUnitContry.equals("US") || mUnitContry.equals("gb") || mUnitContry.equals("GB")) {
                nHeightUnit = 2;
                nWeightUnit = 2;
            }

            MyCalendar calendar = MyCalendar.GetInstance();
            // Marks the request with the current time from the shared calendar.
            long lUpdateTimestamp = calendar.GetTimeStamp(calendar.GetCurrentDate());

            SharedPreferenceManager spm = SharedPreferenceManager.GetInstance(getApplicationContext());
            boolean bAgreement = spm.GetPrivacyPoliceAgreement();
            // Sends 1 when the privacy agreement flag is stored in preferences, and 0 otherwise.
            int version = 0;
            if(bAgreement) {
                version = 1;
            }

            // The agree value sent here is the 0 or 1 from the join tap. The -1 values fill the
            // numeric positions this screen does not supply.
            mHttpServiceBindManager.RequestUpdateUserProfile(userName,
                                                             -1,
                                                             -1,
                                                             -1,
                                                             -1,
                                                             nHeightUnit,
                                                             nWeightUnit,
                                                             country,
                                                             phoneNumber,
                                                             agree,
                                                             -1,
                                                             -1,
                                                             lUpdateTimestamp,
                                                             -1,
                                                             -1,
                                                             -1,
                                                             version);
        } else {
            Fitness.logi(TAG, "RequestUpdateUserProfile : state : " + nState);
            mPopupManager.ShowNetworkConnectionPopup();
        }
    }

    private void RequestLoginUser(String accountID, String pw) {
        int nState = GetNetWorkState();
        if(nState != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestLoginUser");
            mHttpServiceBindManager.RequestLoginUser(accountID, pw);
        } else {
            Fitness.logi(TAG, "RequestLoginUser : state : " + nState);
            mPopupManager.ShowNetworkConnectionPopup();
        }
    }

    /**
     * Result 0 shows the certificate popup, whose positive answer continues the flow through
     * ISelectPositive. The listed failure codes show an error popup, and any other code shows
     * nothing.
     */
    private  void PostCreateUserResult(Message msg) {
        Fitness.logi(TAG, "PostCreateUserResult : " + msg.arg1 + " / " + msg.arg2);
        int nResult = msg.arg1;
        if(nResult == 0) {
            mPopupManager.ShowCertificatePopup();
        } else if(nResult == 2 ||
                  nResult == 3 ||
                  nResult == 4 ||
                  nResult == 5 ||
                  nResult == 10 ||
                  nResult == 999)
        {
            mPopupManager.ShowHttpErrorPopup(PopupManager.HTTP_USER_CREATE_USER, nResult);
        }
    }

    /**
     * Result 0 chains straight into the login request. The listed failure codes show an error
     * popup and other codes are ignored.
     */
    private void PostUpdateUserProfile(Message msg) {
        Fitness.logi(TAG, "PostUpdateUserProfile : " + msg.arg1 + " / " + msg.arg2);
        int nResult = msg.arg1;
        if(nResult == 0) {
            // The login uses the mAccount and mPassword copies that are saved after login
            // succeeds.
            String account = mAccount;
            String pw = mPassword;

            RequestLoginUser(account, pw);
        } else if (nResult == 1 ||
                   nResult == 2 ||
                   nResult == 4 ||
                   nResult == 999)
        {
            mPopupManager.ShowHttpErrorPopup(PopupManager.HTTP_USER_UPDATE_USER_PROFILE, nResult);
        }
    }

    /**
     * On result 0 it stores the account ID, writes the profile and starts NewSplashActivity with
     * login_result 1. The clearing flags remove this activity's task.
     */
    private void PostLoginResult(Message msg) throws JSONException {
        Fitness.logi(TAG, "PostLoginResult : " + msg.arg1 + " / " + msg.arg2);
        int nResult = msg.arg1;
        if(nResult == 0) {
            SharedPreferenceManager.GetInstance(getApplicationContext()).SetAccountID(mAccount);

            SaveUserProfile(mAccount, mUserName, mPassword, mPhoneNumber, mAgree);

            Intent newActivityIntent = new Intent(this, NewSplashActivity.class);
            newActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            newActivityIntent.putExtra("login_result", 1);
            startActivity(newActivityIntent);
        } else if(nResult == 2 ||
                  nResult == 5 ||
                  nResult == 999)
        {
            mPopupManager.ShowHttpErrorPopup(PopupManager.HTTP_USER_LOGIN_USER, nResult);
        }
    }

    /**
     * Writes the profile fields through the shared DAO. The country comes from the mCountry field
     * rather than a parameter, so it is the value selected at the time of login.
     */
    private void SaveUserProfile(String account,
                                 String userName,
                                 String pw,
                                 String phoneNumber,
                                 int agree
                                 ) {
        UserProfileDAO dao = UserProfileDAO.GetInstance(getApplicationContext());
        dao.SetAccountId(account);
        dao.SetName(userName);
        dao.SetPhoneNumber(phoneNumber);
        dao.SetSNSAgree(agree);
        dao.SetCountry(mCountry);

        // 국가가 미국 또는 영국이면 Unit 값 변경
        int nHeightUnit = 1;
        int nWeightUnit = 1;
        // Uses the same locale rule as the update request. For example, a locale country of "gb"
        // gives 2 and 2, and "FR" gives 1 and 1.
        if(mUnitContry.equals("us") || mUnitContry.equals("US") || mUnitContry.equals("gb") || mUnitContry.equals("GB")) {
            nHeightUnit = 2;
            nWeightUnit = 2;
        }
        Fitness.logi(TAG, "uint setting : " + nHeightUnit + " / " + nWeightUnit);
        dao.SetHeightUnit(nHeightUnit);
        dao.SetWeightUnit(nWeightUnit);

        MyCalendar calendar = MyCalendar.GetInstance();
        Date now = calendar.GetCurrentDate();
        // Records the save time as the profile's last update time.
        long lSystemTime = calendar.GetTimeStamp(now);
        dao.SetLastUpdateTime(lSystemTime);
    }

    /**
     * Runs on the looper of the thread that created it, which here is the main thread from
     * onCreate. It can therefore call the popup and activity methods directly.
     */
    public class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "LoginHandler.handleMessage : " + String.valueOf(msg.what));

            // Message codes not listed here are ignored.
            switch (msg.what) {
                case Fitness.UDM_RESPONS_CREATE_USER:
                    PostCreateUserResult(msg);
                    break;

                case Fitness.UDM_RESPONS_UPDATE_USER_PROFILE:
                    PostUpdateUserProfile(msg);
                    break;

                case Fitness.UDM_RESPONS_LOGIN_USER:
                    try {
                        // A JSONException from the login handling is printed and dropped, so the
                        // user sees no popup for it.
                        PostLoginResult(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
