/*
 * Shows a countdown number during a working video session, and passes quit and finish events to
 * the host through IVideoWorkingPlayerActivity. The host must call SetPresenterListener; until
 * then, quit and finish requests are only logged as errors. UpdateVideoData writes to
 * mTvCountDown, so it needs onCreateView to have run. HiddenFragment and ShowFragment only log.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.model.Command003Model;
import com.nortarex.fitevolutionpro.model.Command004Model;
import com.nortarex.fitevolutionpro.ui.activity.IVideoWorkingPlayerActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class VideoWorkingPlayerCountDownFragment extends Fragment {
    private static final String TAG = "VideoWorkingPlayerCountDownFragment";

    private View mRootView = null;
    private Context mContext = null;
    private IVideoWorkingPlayerActivity mIVideoWorkingPlayerActivity = null;
    private TextView mTvCountDown = null;

    public VideoWorkingPlayerCountDownFragment() {
        Fitness.logi(TAG, "VideoWorkingPlayerCountDownFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreateView");
        mRootView = inflater.inflate(R.layout.fragment_video_working_player_countdown, container, false);
        mContext = mRootView.getContext();

        mTvCountDown = (TextView) mRootView.findViewById(R.id.tv_countdown);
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

    /**
     * Stores the host callback used by UPdateState and SendVideoQuit. It may be set before or
     * after the view is created.
     */
    public void SetPresenterListener(IVideoWorkingPlayerActivity view) {
        Fitness.logi(TAG, "SetPresenterListener");
        mIVideoWorkingPlayerActivity = view;
    }

    /**
     * The back key is turned into a quit request sent to the host, and the fragment itself does
     * nothing more.
     */
    public void OnBackKeyPress() {
        Fitness.logi(TAG, "OnBackKeyPress");
        SendVideoQuit();
    }

    public void HiddenFragment() {
        Fitness.logi(TAG, "HiddenFragment");
    }

    public void ShowFragment() {
        Fitness.logi(TAG, "ShowFragment");
    }

    public void UpdateVideoData(Command004Model model) {
        Fitness.logi(TAG, "UpdateVideoData : " + model.toString());
        // Concatenating with "" turns the countdown value into text, so a value of 3 shows as "3".
        mTvCountDown.setText("" + model.GetCountdown());
    }

    public void UPdateState(Command003Model model) {
        Fitness.logi(TAG, "UPdateState : " + model.toString());
        // State 1 is only logged, and states 5 and 6 both ask the host to finish. Any other state
        // is logged as an error and is otherwise ignored.
        int receiveState = model.GetRequestState();
        switch (receiveState) {
            case 1: {
                Fitness.logi(TAG, "Receive Start State");
                break;
            }
            case 5:
            case 6: {
                if (mIVideoWorkingPlayerActivity != null) {
                    mIVideoWorkingPlayerActivity.IFinishActivity();
                } else {
                    Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
                }
                break;
            }
            default: {
                Fitness.loge(TAG, "Count Down : state error : " + receiveState);
                break;
            }
        }
    }

    /**
     * Sends the quit request only when a host callback is set; otherwise it only logs an error.
     */
    private void SendVideoQuit() {
        Fitness.logi(TAG, "SendVideoQuit");
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoQuit();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }
}
