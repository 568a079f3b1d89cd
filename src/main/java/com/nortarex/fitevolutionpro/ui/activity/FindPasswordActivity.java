/*
 * Lets a user request a password reset for an account address. onCreate pre-fills the address from
 * SharedPreferenceManager and wires the send button. The button removes spaces from the text,
 * checks it against an e-mail pattern and the current network, then asks HttpServiceBindManager to
 * send the request. The reply arrives as a message on LoginHandler, which is registered with the
 * manager only between onResume and onPause. PostForgotPassword then shows a toast and closes the
 * screen, or opens an error popup.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPasswordActivity extends AppCompatActivity {

    //common
    private static final String TAG = "FindPasswordActivity";
    /**
     * Holds the address being reset; it is read again on every send tap.
     */
    private EditText mEtAccount = null;
    private LinearLayout mLlCompleteButton = null;

    /**
     * Receives the server's reply once pushed onto the bind manager in onResume.
     */
    private LoginHandler mLoginHandler = null;

    private HttpServiceBindManager mHttpServiceBindManager = null;
    private PopupManager mPopupManager = null;


    public FindPasswordActivity() {
        Fitness.logi(TAG, "FindPasswordActivity");
    }

    //override
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0xFF000000);
        DrawToolbar();

        // The popup manager must exist before the send button can be tapped, because invalid input
        // and network failures both use it.
        if(mPopupManager == null)
        {
            mPopupManager = new PopupManager(this);
        }

        if(mLoginHandler == null)
        {
            mLoginHandler = new LoginHandler();
        }

        // Unlike the null checks above, BindService is called only when this activity first
        // obtains the manager; UnBindService in onDestroy is its pair.
        if(mHttpServiceBindManager == null)
        {
            mHttpServiceBindManager = HttpServiceBindManager.GetInstance(getApplicationContext());
            mHttpServiceBindManager.BindService();
        }

        {
            mEtAccount = (EditText) this.findViewById(R.id.et_account);
            SharedPreferenceManager preferenceManager = SharedPreferenceManager.GetInstance(getApplicationContext());
            String currentAccount = preferenceManager.GetAccountID();
            // Pre-fills the field only when a saved account ID is non-null and non-empty;
            // otherwise the layout's own text stays.
            if (currentAccount != null && !currentAccount.equals(""))
            {
                //change current accountd ID
                mEtAccount.setText(currentAccount);
            }
        }
        mLlCompleteButton = (LinearLayout)findViewById(R.id.ll_area_send);
        mLlCompleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String accountID = new String(mEtAccount.getText().toString().replaceAll(" ", ""));

                Fitness.logi(TAG, "onClick : " + accountID);

                boolean isValidAccount = IsValidAccount(accountID);

                if(isValidAccount == true)
                {
                    // Valid input still passes the network check in RequestForgotPassword before
                    // anything is sent.
                    RequestForgotPassword(accountID);
                }
                else
                {
                    //show fail ui
                    mPopupManager.ShowInputIllegalPopup(PopupManager.INPUT_ILLEGAL_ID);
                }
            }
        });;
    }

    @Override
    protected void onPause()
    {
        Fitness.logi(TAG, "onPause");
        // Uses the manager without a null check; onCreate sets it and onDestroy clears it only
        // after onPause has run.
        mHttpServiceBindManager.PopLoginHandler(mLoginHandler);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Fitness.logi(TAG, "onResume");
        // Pushing here and popping in onPause means replies reach this handler only while the
        // screen is in front.
        mHttpServiceBindManager.PushLoginHandler(mLoginHandler);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        Fitness.logi(TAG, "onDestroy");
        if(mHttpServiceBindManager != null)
        {
            // Undoes the BindService from onCreate before the reference is dropped.
            mHttpServiceBindManager.UnBindService();
            mHttpServiceBindManager = null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Any configuration change delivered here restarts the flow at SplashActivity and clears
        // the task, which closes this screen too.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        super.onConfigurationChanged(newConfig);
    }

    //private method
    private void DrawToolbar()
    {
        LinearLayout ibMenuBack = (LinearLayout)findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean IsValidAccount(String accountID)
    {
        boolean result = false;
        Fitness.logi(TAG, "IsValidAccount : "+ accountID);

        // Null and empty input return false before the pattern is compiled.
        if(accountID == null || accountID.equals(""))
        {
            result = false;
            return result;
        }

        String refindAccountID = accountID.replaceAll(" ","");

        // The unescaped "." in the local part matches any character, and letters of either case
        // are accepted before the "@".
        String regx = new String("^[_a-zA-Z0-9-]+(.[_a-zA-Z0-9-]+)*@(?:\\w+\\.)+\\w+$");
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(refindAccountID);
        result = matcher.matches();

        return result;
    }

    // 0 : no network, 1 : mobile, 2 : wifi
    private int GetNetWorkState()
    {
        // Starts as no network; only an active network of type WIFI or MOBILE changes the result.
        int connectState = Fitness.NETWORK_STATE_NON;

        ConnectivityManager cManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cManager.getActiveNetworkInfo();
        if(mobile != null)
        {
            int type = mobile.getType();
            // Any other type of active network, such as Ethernet, is reported as no network and
            // leads to the connection popup.
            if(type == ConnectivityManager.TYPE_WIFI)
            {
                connectState = Fitness.NETWORK_STATE_WIFI;
            }
            else if(type == ConnectivityManager.TYPE_MOBILE)
            {
                connectState = Fitness.NETWORK_STATE_MOBILE;
            }
            else
            {
                connectState = Fitness.NETWORK_STATE_NON;
            }
        }
        else
        {
            connectState = Fitness.NETWORK_STATE_NON;
        }

        return connectState;
    }

    private void RequestForgotPassword(String accountID)
    {
        int networkState = GetNetWorkState();

        // Both Wi-Fi and mobile count as connected; only the no-network state blocks the request.
        if (networkState != Fitness.NETWORK_STATE_NON) {
            Fitness.logi(TAG, "RequestForgotPassword : " + accountID);
            mHttpServiceBindManager.RequestForgotPassword(accountID);
        } else {
            Fitness.logi(TAG, "RequestForgotPassword : state : " + networkState);
            mPopupManager.ShowNetworkConnectionPopup();
        }
    }


    //http method
    //msg.what : message
    //msg.arg1 : result_code
    //msg.arg2 : sub error code
    //msg.obj : result_content
    private void PostForgotPassword(Message msg)
    {
        Fitness.logi(TAG, "PostForgotPassword : " + msg.arg1 + " / " + msg.arg2);

        // arg1 carries the server result code, and only 0 counts as success.
        int result = msg.arg1;
        if(result == 0)
        {
            // The toast uses the application context, so it can stay on screen after finish()
            // closes this activity.
            Toast.makeText(getApplicationContext(), getString(R.string.find_pw_popup), Toast.LENGTH_LONG).show();
            finish();
        }
        else if(result == 2 ||
                result == 7 ||
                result == 999)
        {
            //show retry popup
            mPopupManager.ShowHttpErrorPopup(PopupManager.HTTP_USER_FORGOT_PASSWORD, result);
        }
    }

    /**
     * Registered with the bind manager only while resumed, so replies that arrive while paused are
     * not handled here.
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
                // The forgot-password response is the only message this screen acts on; every
                // other message kind is ignored.
                case Fitness.UDM_RESPONS_FORGOT_PASSWORD: // forgot password response
                    PostForgotPassword(msg);
                    break;
                default:
                    break;
            }
        }
    };
}
