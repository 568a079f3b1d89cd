/*
 * Splash start screen that inflates its layout and routes taps on its single button to the host
 * activity's IStart. Apart from lifecycle logging, it does nothing else and holds no other state.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.activity.INewSplashActivity;

public class SplashStartFragment extends Fragment {
    private static final String TAG = "SplashStartFragment";

    private View mRootView = null;
    private Context mContext = null;

    private RelativeLayout mRlLoginButton = null;

    private INewSplashActivity mINewSplashActivity = null;

    public SplashStartFragment() {
        Fitness.logi(TAG, "SplashStartFragment1");
    }

    /**
     * A fragment built by the no-argument constructor takes the callback from its host activity
     * when the button is tapped.
     */
    @SuppressLint("ValidFragment")
    public SplashStartFragment(INewSplashActivity view) {
        Fitness.logi(TAG, "SplashStartFragment2");
        mINewSplashActivity = view;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_splash_start, container, false);
        mContext = mRootView.getContext();

        mRlLoginButton = mRootView.findViewById(R.id.rl_login_button);
        mRlLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity returns null while detached, and instanceof on null is false, so no
                // lookup happens then. Once an activity is found, it is cached in the field for
                // later taps.
                if (mINewSplashActivity == null && getActivity() instanceof INewSplashActivity) {
                    mINewSplashActivity = (INewSplashActivity) getActivity();
                }
                // If neither the constructor nor the activity supplied a host, the tap is ignored
                // instead of throwing.
                if (mINewSplashActivity != null) {
                    mINewSplashActivity.IStart();
                }
            }
        });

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
