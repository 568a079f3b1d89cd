/*
 * Splash update-check screen that, once its view is inflated, asks the host activity for the
 * content version and then sets a Korean or English title image by device locale. The host
 * callback comes only from the one-argument constructor. If it is absent, the version request is
 * skipped while the title image is still set.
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

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.activity.INewSplashActivity;

import java.util.Locale;

public class SplashUpdateCheckFragment extends Fragment {

    private static final String TAG = "SplashUpdateCheckFragment";

    private View mRootView = null;

    private Context mContext = null;

    private INewSplashActivity mINewSplashActivity = null;

    public SplashUpdateCheckFragment() {
        Fitness.logi(TAG, "SplashUpdateCheckFragment1");
    }

    @SuppressLint("ValidFragment")
    public SplashUpdateCheckFragment(INewSplashActivity view) {
        Fitness.logi(TAG, "SplashUpdateCheckFragment2");
        mINewSplashActivity = view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_splash_update_check, container, false);
        mContext = mRootView.getContext();

        // The version request goes out on every view creation, before the title image is chosen; a
        // fragment built with the no-argument constructor never sends it.
        if (mINewSplashActivity != null) {
            mINewSplashActivity.IRequestGetContentVersion();
        }
        Locale systemLocale;
        // API 24 added a locale list; before it, the single locale field is the only source, so
        // both branches give the primary locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            systemLocale = getResources().getConfiguration().getLocales().get(0);
        } else {
            systemLocale = getResources().getConfiguration().locale;
        }
        // Only the language subtag is compared, so any Korean region selects the Korean image and
        // all other languages the English one.
        if (systemLocale.getLanguage().equals("ko")) {
            ((LinearLayout)mRootView.findViewById(R.id.ll_splash_title_text)).setBackgroundResource(R.drawable.img_splash_title_text);
        } else {
            ((LinearLayout)mRootView.findViewById(R.id.ll_splash_title_text)).setBackgroundResource(R.drawable.img_splash_title_text_en);
        }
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
