/*
 * Shows the rest screen of a workout video player. It takes progress data pushed in through
 * UpdateVideoData and state commands through UPdateState, and it sends the user's pause, resume,
 * stop and complete requests back to the host through IVideoWorkingPlayerActivity. Data goes from
 * UpdateVideoData into the cached fields, then to HandleSound for spoken countdowns, then to
 * UpdateVideoDisplay, which draws only once the views exist. Two flags connect this to the
 * lifecycle: onCreateView enables drawing and onResume redraws cached data. Until
 * SetPresenterListener is called, every outgoing call only logs an error and the query helpers
 * return 0.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.model.Command002Model;
import com.nortarex.fitevolutionpro.model.Command003Model;
import com.nortarex.fitevolutionpro.ui.activity.IVideoWorkingPlayerActivity;

import java.util.Locale;

public class VideoWorkingPlayerRestFragment extends Fragment {

    private static final String TAG = "VideoWorkingPlayerRestFragment";
    /**
     * These values are compared with what IGetExerciseCategory returns. With no listener set,
     * GetExerciseCategory returns 0, which matches none of them, so the stop button and the back
     * key in state 3 do nothing.
     */
    private static final int EXERCISE_CATEGORY_PARKCHORONG 			= 1;
    private static final int EXERCISE_CATEGORY_EXERCISE 			= 2;
    private static final int EXERCISE_CATEGORY_ANDROID_PARKCHORONG = 3;

    private IVideoWorkingPlayerActivity mIVideoWorkingPlayerActivity = null;

    private View mRootView = null;
    private Context 			mContext = null;

    private ProgressBar 		mProgressBar = null;
    private TextView 			mTvLeftWorkoutTime	= null;
    private ImageView 			mIvCircleSequence = null;

    private TextView 			mTvCurrentExerciseName = null;
    private TextView 			mTvNextExerciseName = null;

    private ImageView 			mIvHRM 		= null;
    private TextView 			mTvHRM 		= null;

    private ImageView 			mIvPauseButton 	= null;
    private ImageView 			mIvPlayButton 	= null;
    private ImageView 			mIvStopButton 	= null;

    private TextView            mTvTargetInfo = null;
    private RelativeLayout      mRlPauseOverlay = null;

    /**
     * An ID of -1 means there is no exercise. A negative mNextExerciseID blanks the next-exercise
     * label and skips the "ready" announcement.
     */
    private int mCurrentExerciseID     = -1;
    private int mNextExerciseID        = -1;
    /**
     * The HRM value starts at 60. The value -2 hides the HRM text and icon. Other readings below
     * 60 are ignored, so the last accepted value stays on screen.
     */
    private int mCurrentHRM			   = 60;
    private int mHRMIntensity		   = 1;

    /**
     * The progress bar is drawn at this value times 10 against a maximum of 1000, so a progress of
     * 45.5 is drawn as 455.
     */
    private double 	mTotalProgress 		  = 0.0;
    private int 	mTotalWorkoutTargetTime = -1;
    private int 	mCurrentTargetTime 		= -1;
    /**
     * Target and current both start at -1. UpdateVideoDisplay draws nothing while either is still
     * -1.
     */
    private int 	mExerciseTarget 		= -1;
    private int 	mExerciseCurrent 		= -1;
    /**
     * Holds the last mExerciseCurrent that HandleSound saw, so each countdown step plays its sound
     * at most once even if the same value arrives twice.
     */
    private int     mOld = -1;

    /**
     * mIsCreateFragment means the views have been inflated and bound. mIsFilledModelData means at
     * least one model has been received since the last attach.
     */
    private boolean   mIsCreateFragment = false;
    private boolean   mIsFilledModelData = false;

    public VideoWorkingPlayerRestFragment() {
        Fitness.logi(TAG, "VideoWorkingPlayerRestFragment");
        mIsCreateFragment = false;
        mIsFilledModelData = false;
    }

    @Override
    public void onAttach(Context context) {
        Fitness.logi(TAG, "onAttach");
        mContext = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreateView : " + mIsFilledModelData);

        // Set before the views are bound. Data that arrived before this point was cached but not
        // drawn, and onResume draws it later.
        mIsCreateFragment = true;
        mRootView = inflater.inflate(R.layout.fragment_video_working_player_rest, container, false);
        InitResource();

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
        // Redraws from the cached fields, because any UpdateVideoData that ran while the views
        // were missing skipped drawing.
        if(mIsFilledModelData) {
            UpdateVideoDisplay();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Fitness.logi(TAG, "onDetach");
        // Clearing both flags stops onResume from redrawing old values after a reattach until new
        // data arrives. The cached numbers themselves are kept.
        mIsCreateFragment = false;
        mIsFilledModelData = false;
        super.onDetach();
    }

    public void SetPresenterListener(IVideoWorkingPlayerActivity view) {
        Fitness.logi(TAG, "SetPresenterListener");
        mIVideoWorkingPlayerActivity = view;
    }

    /**
     * The state codes come from the host. States 1, 2 and 4 request a pause. State 3 ends the
     * session based on the category. For the first category, 299 working seconds sends stop and
     * 300 sends complete; the other two categories always complete. Any other state, including 0
     * when no listener is set, does nothing.
     */
    public void OnBackKeyPress() {
        // BackKey 컨트롤
        int state = GetState();
        Fitness.logi(TAG, "OnBackKeyPress " + state);
        if (state == 1 || state == 4) {
            SendVideoPause();
        } else if (state == 3) {
            int workingtime_sec = GetWorkingTimeSec();
            int exercise_category = GetExerciseCategory();

            if (exercise_category == EXERCISE_CATEGORY_PARKCHORONG) {
                if (workingtime_sec >= 300) {
                    SendVideoComplete();
                } else {
                    SendVideoStop();
                }
            } else if (exercise_category == EXERCISE_CATEGORY_EXERCISE) {
                SendVideoComplete();
            } else if (exercise_category == EXERCISE_CATEGORY_ANDROID_PARKCHORONG) {
                SendVideoComplete();
            }
        } else if (state == 2) {
            SendVideoPause();
        }
    }

    /**
     * VideoPlayerStop only logs, so hiding the fragment has no effect on playback state here.
     */
    public void 	HiddenFragment() {
        Fitness.logi(TAG, "HiddenFragment");
        VideoPlayerStop();
    }

    public void 	ShowFragment() {
        Fitness.logi(TAG, "ShowFragment");
    }

    /**
     * Plays a sound only when mExerciseCurrent has changed and is not 0. It uses the remaining
     * count, target minus current. For example, target 30 and current 27 give 3, which plays
     * SOUND_PATH + "time_3.mp3". Current 22 gives 8, which announces the next exercise if there is
     * one. Every other remaining count is silent.
     */
    public void HandleSound() {
        if (mOld != mExerciseCurrent && mExerciseCurrent != 0) {
            mOld = mExerciseCurrent;

            switch (mExerciseTarget - mExerciseCurrent) {
                case 3:
                case 2:
                case 1:
                    String resourceFullName1 = String.format(Locale.US, "%stime_%d.mp3", Fitness.SOUND_PATH, (mExerciseTarget - mExerciseCurrent));
                    PlaySound(resourceFullName1);
                    break;

                case 8:
                    if (mNextExerciseID >= 0) {
                        // The next exercise ID chooses a string resource: ID 5 gives
                        // "resource_name_005". That string's text then becomes part of the
                        // "sound_ready_" file name.
                        String resourceStringName1 = String.format(Locale.US, "resource_name_%03d", mNextExerciseID);
                        int resourceStringID1 = getResources().getIdentifier(resourceStringName1, "string", mContext.getPackageName());

                        String resourceFullName2 = String.format("%ssound_ready_%s.mp3", Fitness.SOUND_PATH, getString(resourceStringID1));
                        PlaySound(resourceFullName2);
                    }
                    break;
            }
        } else {
            // Keeps mOld in step even for an unchanged value or 0. After the count drops to 0, the
            // next non-zero value counts as a change again.
            mOld = mExerciseCurrent;
        }
    }

    /**
     * Stores every field first, then runs HandleSound, then draws. Both steps read the values that
     * have just been stored.
     */
    public void 	UpdateVideoData(Command002Model model) {
        Fitness.logi(TAG, "UpdateVideoData : " + model.toString());

        mIsFilledModelData = true;

        // Exercise ID
        mCurrentExerciseID = model.GetExerciseID();
        mNextExerciseID = model.GetNextExerciseID();

        // HRM
        int hrm = model.GetHrmMeasure();
        // Only readings of 60 or more, or the hide marker -2, replace the HRM and its intensity. A
        // reading such as 0 or 45 leaves both unchanged.
        if(hrm >= 60) {
            // HRM 측정이 되고 있다면
            mCurrentHRM = hrm;
            mHRMIntensity = model.GetHrmIntensity();
        } else if(hrm == -2 ) {
            mCurrentHRM = -2;
            mHRMIntensity = model.GetHrmIntensity();
        }
        Fitness.logi(TAG, "hrm : " + hrm);
        Fitness.logi(TAG, "hrm intensity : " + mHRMIntensity);

        // Progress Info
        mTotalProgress          = model.GetTotalProgress();

        // Workout Info
        mTotalWorkoutTargetTime = model.GetWorkoutTargetTime();
        mCurrentTargetTime      = model.GetCurrentTargetTime();

        // Exercise Exercise Info
        mExerciseTarget         = model.GetExerciseTarget();
        mExerciseCurrent        = model.GetExerciseCurrent();

        HandleSound();

        UpdateVideoDisplay();
    }

    private void 	UpdateVideoDisplay() {
        Fitness.logi(TAG, "UpdateVideoDisplay : " + mIsCreateFragment);
        // Draws only after the views are bound and a real target and current have been received.
        if(mIsCreateFragment && (mExerciseCurrent != -1 && mExerciseTarget != -1)) {
            // 현재 Exercise 이름 표시
            ExerciseInfo.GetInstance(mContext);

            String curExerciseName = ExerciseInfo.GetExerciseName(mCurrentExerciseID);
            mTvCurrentExerciseName.setText(curExerciseName);

            if(mNextExerciseID < 0) {
                // 다음 Exercise - No Data 상태
                mTvNextExerciseName.setText(" ");
            } else {
                // 다음 Exercise - Normal 상태
                String nextExerciseName = ExerciseInfo.GetExerciseName(mNextExerciseID);
                mTvNextExerciseName.setText(nextExerciseName);
            }

            // HRM 표시
            String strHRM = String.format("%3d", mCurrentHRM);
            mTvHRM.setText(strHRM);

            // HRM Intensity 이미지 적용
            String strHRMResource = String.format(Locale.US, "img_player_bmp_%d", mHRMIntensity);
            int    HRMResourceID = getResources().getIdentifier(strHRMResource, "drawable", mContext.getPackageName());
            mIvHRM.setImageResource(HRMResourceID);

            // Hidden for -2 and shown again for any other value.
            if(mCurrentHRM == -2) {
                mTvHRM.setVisibility(View.GONE);
                mIvHRM.setVisibility(View.GONE);
            } else {
                mTvHRM.setVisibility(View.VISIBLE);
                mIvHRM.setVisibility(View.VISIBLE);
            }

            // Total Progress 표시
            mProgressBar.setProgress((int)(mTotalProgress * 10));

            // Left Time 표시
            int leftTime = (mTotalWorkoutTargetTime - mCurrentTargetTime);
            // Shows the remaining time and the total time as mm:ss. For example, a total of 1800
            // and a current value of 600 leave 1200, shown as "20:00 | 30:00".
            String strWorkoutLeftTime = String.format("%02d:%02d | %02d:%02d",  leftTime / 60, leftTime % 60, mTotalWorkoutTargetTime / 60, mTotalWorkoutTargetTime % 60);
            mTvLeftWorkoutTime.setText(strWorkoutLeftTime);

            // Exercise Left Time 표시
            String strExerciseLeftTime = String.format("%d %s", mExerciseTarget - mExerciseCurrent, getString(R.string.time_sec));
            // Shows the exercise countdown as the remaining count followed by the localized
            // seconds label.
            mTvTargetInfo.setText(strExerciseLeftTime);

            // Cicle Progress Display.
            int count = (int) (((double)mExerciseCurrent/(double)mExerciseTarget) * 25.0);
            // Turns elapsed progress into one of 26 ring frames counting down from 25. For
            // example, current 12 of 30 gives 0.4 × 25 = 10, so frame 15, "bg_circle_sequence_15".
            // Current 0 gives frame 25 and a finished exercise gives frame 00.
            count = 25 - count;

            String strSequenceResource = String.format(Locale.US, "bg_circle_sequence_%02d", count);
            int    sequenceResourceID = getResources().getIdentifier(strSequenceResource, "drawable", mContext.getPackageName());
            mIvCircleSequence.setImageResource(sequenceResourceID);
        }
    }

    /**
     * Handles request codes 1 to 6 (start, stop, pause, resume, quit, complete). Any other code is
     * ignored.
     */
    public void 	UPdateState(Command003Model model) {
        Fitness.logi(TAG, "UPdateState : " + model.toString());

        int receiveState = model.GetRequestState();
        switch (receiveState) {
            case 1:
                ReceiveStart();
                break;
            case 2:
                ReceiveStop();
                break;
            case 3:
                ReceivePause();
                break;
            case 4:
                ReceiveResume();
                break;
            case 5:
                ReceiveQuit();
                break;
            case 6:
                ReceiveComplete();
                break;
        }
    }

    /**
     * Needs mRootView to be inflated first. It sets the progress maximum to 1000 to match the ×10
     * scaling used when drawing progress.
     */
    private void 	InitResource()	{
        Fitness.logi(TAG, "InitResource");

        mTvLeftWorkoutTime   = (TextView)mRootView.findViewById(R.id.tv_total_duration);
        mProgressBar      = (ProgressBar)mRootView.findViewById(R.id.pb_working_video);
        mIvCircleSequence = (ImageView)mRootView.findViewById(R.id.iv_circle_sequence);

        mProgressBar.setMax(1000);

        mTvCurrentExerciseName 	= (TextView)mRootView.findViewById(R.id.tv_exercise_name);
        mTvNextExerciseName 	= (TextView)mRootView.findViewById(R.id.tv_next_exercise_name);

        mIvHRM 					= (ImageView)mRootView.findViewById(R.id.iv_player_bmp);
        mTvHRM 					= (TextView)mRootView.findViewById(R.id.tv_player_hrm);

        mIvPauseButton 			= (ImageView)mRootView.findViewById(R.id.iv_pause_button);
        mIvPauseButton.setOnClickListener(mButtonClickListener);
        mIvPlayButton 			= (ImageView)mRootView.findViewById(R.id.iv_play_button);
        mIvPlayButton.setOnClickListener(mButtonClickListener);
        mIvStopButton 			= (ImageView)mRootView.findViewById(R.id.iv_stop_button);
        mIvStopButton.setOnClickListener(mButtonClickListener);

        mTvTargetInfo 		    = (TextView)mRootView.findViewById(R.id.tv_target_info);

        mRlPauseOverlay         = (RelativeLayout)mRootView.findViewById(R.id.rl_pause_overlay);
    }

    /**
     * Pause and play forward directly. Stop depends on the category: the first category sends
     * stop, and the other two send complete. Unlike the back key, the stop button has no
     * working-time check.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_pause_button:
                    SendVideoPause();
                    break;

                case R.id.iv_stop_button:
                    int exercise_category = GetExerciseCategory();
                    if (exercise_category == EXERCISE_CATEGORY_PARKCHORONG) {
                        SendVideoStop();
                    } else if (exercise_category == EXERCISE_CATEGORY_EXERCISE) {
                        SendVideoComplete();
                    } else if (exercise_category == EXERCISE_CATEGORY_ANDROID_PARKCHORONG) {
                        SendVideoComplete();
                    }
                    break;

                case R.id.iv_play_button:
                    SendVideoResume();
                    break;
            }
        }
    };

    /**
     * Creates a new MediaPlayer on every call, so sounds that overlap play at the same time. Each
     * player is released when it finishes playing, or immediately if setup or start throws.
     */
    public void PlaySound(String fullPathFilename)    {
        MediaPlayer soundPlayer = new MediaPlayer();
        try {
            Fitness.logi(TAG, "PlaySound file://" + fullPathFilename);

            Uri myUri = Uri.parse("file://" + fullPathFilename);    // initialize Uri here

            soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            soundPlayer.setDataSource(mContext, myUri);
            soundPlayer.prepare();
            soundPlayer.start();

            soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    soundPlayer.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            soundPlayer.release();
        }

    }

    /**
     * Reapplies the maximum of 1000 and the scaled progress to the bar. Exceptions are logged and
     * not passed on.
     */
    private void VideoPlayerStart() {
        try	{
            // Start or Resume
            Fitness.logi(TAG, "VideoPlayerStart");

            mProgressBar.setMax(1000);
            mProgressBar.setProgress((int)(mTotalProgress * 10));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void VideoPlayerPause() {
        try {
            // Pause
            Fitness.logi(TAG, "VideoPlayerPause");

            // Shows the pause overlay only if it is currently gone. A view in any other visibility
            // state is left unchanged.
            if(mRlPauseOverlay.getVisibility() == View.GONE) {
                mRlPauseOverlay.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void VideoPlayerResume() {
        try {
            // Resume
            Fitness.logi(TAG, "VideoPlayerResume");

            // Hides the pause overlay only if it is currently visible.
            if(mRlPauseOverlay.getVisibility() == View.VISIBLE) {
                mRlPauseOverlay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void VideoPlayerStop() {
        Fitness.logi(TAG, "VideoPlayerStop");
    }

    /**
     * Each Send method forwards one request to the host if the listener is set; otherwise it only
     * logs an error.
     */
    private void SendVideoStart() {
        Fitness.logi(TAG, "SendVideoStart");
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoStart();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoPause()	{
        Fitness.logi(TAG, "SendVideoPause");
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoPause();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoResume()	{
        Fitness.logi(TAG, "SendVideoResume");
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoResume();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoStop()	{
        Fitness.logi(TAG, "SendVideoStop");
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoStop();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoQuit()	{
        Fitness.logi(TAG, "SendVideoQuit");
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoQuit();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoComplete()	{
        Fitness.logi(TAG, "SendVideoComplete");
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoComplete();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    /**
     * Returns 0 when no listener is set. OnBackKeyPress then treats this as under 300 seconds.
     */
    private int GetWorkingTimeSec()	{

        int ret = 0;
        Fitness.logi(TAG, "GetWorkingTimeSec");
        if (mIVideoWorkingPlayerActivity != null) {
            ret = mIVideoWorkingPlayerActivity.IGetWorkingTimeSec();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }

        return ret;
    }

    private int GetExerciseCategory()	{

        int ret = 0;
        Fitness.logi(TAG, "GetExerciseCategory");
        if (mIVideoWorkingPlayerActivity != null) {
            ret = mIVideoWorkingPlayerActivity.IGetExerciseCategory();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }

        return ret;
    }

    /**
     * A result of 0 matches no branch in OnBackKeyPress, so the back key does nothing without a
     * listener.
     */
    private int GetState()	{

        int ret = 0;
        Fitness.logi(TAG, "GetState");
        if (mIVideoWorkingPlayerActivity != null) {
            ret = mIVideoWorkingPlayerActivity.IGetState();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }

        return ret;
    }

    private void 	ReceiveStart()	{
        Fitness.logi(TAG, "ReceiveStart");
    }

    /**
     * Pauses first, because ReceivePause closes the stop popup. Showing the popup after that keeps
     * it open; the reverse order would close it again immediately.
     */
    private void 	ReceiveStop()	{
        Fitness.logi(TAG, "ReceiveStop");
        ReceivePause();
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.IShowStopPopup();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void 	ReceivePause()	{
        Fitness.logi(TAG, "ReceivePause");
        VideoPlayerPause();
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ICloseStopPopup();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void 	ReceiveResume()	{
        Fitness.logi(TAG, "ReceiveResume");
        VideoPlayerResume();
    }

    /**
     * Quit and complete have the same effect here: both ask the host to finish its activity.
     */
    private void 	ReceiveQuit()	{
        Fitness.logi(TAG, "ReceiveQuit");
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.IFinishActivity();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void 	ReceiveComplete()	{
        Fitness.logi(TAG, "ReceiveComplete");
        if(mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.IFinishActivity();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }
}
