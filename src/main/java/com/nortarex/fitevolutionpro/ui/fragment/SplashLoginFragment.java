/*
 * Splash login screen that picks a Korean or English title image from the device locale. Once the
 * view is built it asks the host activity for a permission check. It forwards taps on the login
 * button to the host's session check. The host callback comes only from the one-argument
 * constructor, and every call here uses it directly, so this fragment relies on being created that
 * way.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.activity.INewSplashActivity;

import java.util.Locale;

public class SplashLoginFragment extends Fragment {
    private static final String TAG = "SplashLoginFragment";

    private View mRootView = null;
    private Context mContext = null;

    private RelativeLayout mRlLoginButton = null;

    private INewSplashActivity mINewSplashActivity = null;

    public SplashLoginFragment() {
        Fitness.logi(TAG, "SplashLoginFragment1");
    }

    @SuppressLint("ValidFragment")
    public SplashLoginFragment(INewSplashActivity view) {
        Fitness.logi(TAG, "SplashLoginFragment2");
        mINewSplashActivity = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_splash_login, container, false);
        mContext = mRootView.getContext();

        mRlLoginButton = mRootView.findViewById(R.id.rl_login_button);
        mRlLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap asks the host to check the session; the fragment keeps no login state
                // of its own.
                mINewSplashActivity.IRequsetSessionCheck();
            }
        });
        Locale systemLocale;
        // Configuration.getLocales exists from API 24 (N); older releases offer only the single
        // locale field, so both paths yield the primary locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            systemLocale = getResources().getConfiguration().locale;
        }
        // Only the language part is compared, so ko_KR and plain ko both get the Korean image and
        // every other language gets the English one.
        if (systemLocale.getLanguage().equals("ko")) {
            ((LinearLayout)mRootView.findViewById(R.id.ll_splash_title_text)).setBackgroundResource(R.drawable.img_splash_title_text);
        } else {
            ((LinearLayout)mRootView.findViewById(R.id.ll_splash_title_text)).setBackgroundResource(R.drawable.img_splash_title_text_en);
        }

        // The permission check is requested on each view creation, after the view is set up, so it
        // runs again if the view is rebuilt.
        mINewSplashActivity.IRequestPermissionCheck();

        return mRootView;
    }

    @Override
    public void onPause() {
        Fitness.logi(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Fitness.logi(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        super.onDestroy();
    }
}
