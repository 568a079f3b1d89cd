/*
 * Plays the current exercise's workout video on a SurfaceView and draws an overlay with exercise
 * names, heart rate, progress, remaining time and a countdown circle, adding sound cues on top.
 * The host activity, set through SetPresenterListener, pushes progress through UpdateVideoData and
 * state changes through UPdateState, while buttons and the back key only send requests back
 * through that listener. Loading a video needs both a current exercise ID and a live surface, so
 * whichever of UpdateVideoData or surfaceCreated runs with the other already in place starts the
 * load. The single video player in mPlayer is released on every stop and rebuilt on each load,
 * while each sound cue gets its own short-lived player.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

/**
 * Registers itself as the surface callback in InitResource, so surfaceCreated and surfaceDestroyed
 * keep mIsCreateSurfaceView in step with whether a surface exists to draw video on.
 */
public class VideoWorkingPlayerPlayingFragment extends Fragment implements SurfaceHolder.Callback{

    private static final String TAG = "VideoWorkingPlayerPlayingFragment";

    /**
     * Category codes are compared with the value from IGetExerciseCategory and decide whether
     * ending a workout sends a stop request or a complete request.
     */
    private static final int EXERCISE_CATEGORY_PARKCHORONG = 1;
    private static final int EXERCISE_CATEGORY_EXERCISE = 2;
    private static final int EXERCISE_CATEGORY_ANDROID_PARKCHORONG = 3;

    /**
     * Activity-side listener used for every outgoing request and query; each use checks it for
     * null and only logs when it is missing, and onDestroy clears it.
     */
    private IVideoWorkingPlayerActivity mIVideoWorkingPlayerActivity = null;

    private View mRootView = null;

    private Context mContext = null;

    private SurfaceView mSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;

    private ProgressBar mProgressBar = null;
    private TextView mTvLeftWorkoutTime = null;
    private ImageView mIvCircleSequence = null;
    private TextView mTvCurrentExerciseName = null;
    private TextView mTvNextExerciseName = null;
    private ImageView mIvHRM = null;
    private TextView mTvHRM = null;

    private ImageView mIvPauseButton = null;
    private ImageView mIvPlayButton = null;
    private ImageView mIvStopButton = null;

    private TextView mTvTargetInfo = null;

    private RelativeLayout mRlPauseOverlay = null;

    /**
     * Exercise IDs use -1 as "not set yet"; a negative next ID blanks the next-exercise label.
     */
    private int mCurrentExerciseID = -1;

    private int mNextExerciseID = -1;

    /**
     * Last accepted heart rate. Readings below 60 other than -2 are ignored so the previous value
     * stays on screen, and -2 hides the heart-rate views.
     */
    private int mCurrentHRM = 60;

    private int mHRMIntensity = 1;

    /**
     * 1 means the target is a duration in seconds shown as a countdown, and 2 means a repetition
     * count shown as current/target; the value also picks which sound cues play.
     */
    private int mExerciseTargetType = -1;

    private MediaPlayer mPlayer;

    /**
     * Percent of the whole workout, multiplied by 10 to fit the progress bar's 0–1000 range, so
     * 45.3 becomes 453.
     */
    private double mTotalProgress = 0.0;
    private int mTotalWorkoutTargetTime = -1;
    private int mCurrentTargetTime = -1;
    private int mExerciseTarget = -1;
    private int mExerciseCurrent = -1;

    /**
     * Last mExerciseCurrent seen by HandleSound, so a repeated update with the same count never
     * plays a cue twice.
     */
    private int mOld = -1;

    /**
     * mIsCreateSurfaceView gates video loading, and mIsCreateFragment gates all view access in
     * UpdateVideoDisplay, since the views exist only after onCreateView.
     */
    private boolean mIsCreateSurfaceView = false;
    private boolean mIsCreateFragment = false;

    public VideoWorkingPlayerPlayingFragment() {
        Fitness.logi(TAG, "VideoWorkingPlayerPlayingFragment");
        mIsCreateSurfaceView = false;
        mIsCreateFragment = false;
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
        Fitness.logi(TAG, "onCreateView");

        mIsCreateFragment = true;
        mRootView = inflater.inflate(R.layout.fragment_video_working_player_playing, container, false);

        InitResource();

        return mRootView;
    }

    @Override
    public void onPause() {
        Fitness.logi(TAG, "onPause");

        // Hiding the SurfaceView lets its surface go away, and making it visible again in onResume
        // brings a new surfaceCreated, which reloads the current exercise's video after the player
        // is released here.
        mSurfaceView.setVisibility(View.GONE);

        VideoPlayerStop();
        super.onPause();
    }

    @Override
    public void onResume() {
        Fitness.logi(TAG, "onResume");

        mSurfaceView.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Fitness.logi(TAG, "onDestroy");

        // Releases the player if onPause has not already done so; VideoPlayerStop does nothing
        // when mPlayer is null.
        VideoPlayerStop();
        mIVideoWorkingPlayerActivity = null;
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Fitness.logi(TAG, "onDetach");

        // Clearing both flags after detach keeps later UpdateVideoData calls from loading video or
        // touching views, while the data fields still update.
        mIsCreateSurfaceView = false;
        mIsCreateFragment = false;
        super.onDetach();
    }

    public void SetPresenterListener(IVideoWorkingPlayerActivity view){
        Fitness.logi(TAG, "SetPresenterListener");

        mIVideoWorkingPlayerActivity = view;
    }

    public void OnBackKeyPress(){
        // GetState returns 0 when no listener is set, which matches no branch below, so the back
        // key then does nothing.
        int state = GetState();

        Fitness.logi(TAG, "OnBackKeyPress " + state);

        // States 1, 2 and 4 all turn the back key into a pause request; only state 3 ends the
        // workout.
        if(state == 1 || state == 4){

            SendVideoPause();
        }else if(state == 2){

            SendVideoPause();
        }else if(state == 3){
            int workingTimeSec = GetWorkingTimeSec();
            int exerciseCategory = GetExerciseCategory();

            // An unknown category, including 0 from a missing listener, sends nothing.
            if(exerciseCategory == EXERCISE_CATEGORY_PARKCHORONG){

                // at least 300 seconds of work counts as a completed workout
                if(workingTimeSec >= 300){

                    SendVideoComplete();
                }else{

                    SendVideoStop();
                }
            }else if(exerciseCategory == EXERCISE_CATEGORY_EXERCISE){

                SendVideoComplete();
            }else if(exerciseCategory == EXERCISE_CATEGORY_ANDROID_PARKCHORONG){

                SendVideoComplete();
            }
        }
    }

    public void HiddenFragment(){
        Fitness.logi(TAG, "HiddenFragment");

        // Only the player is released; the surface and the stored data stay as they are, and a new
        // load happens only through surfaceCreated or a changed exercise ID in UpdateVideoData.
        VideoPlayerStop();
    }

    public void ShowFragment(){
        Fitness.logi(TAG, "ShowFragment");


    }

    public void HandleSound(){

        // Cue logic runs once per new count value and never for a count of 0. In the other cases
        // mOld is just synced, so a count of 0 leaves mOld at 0 and the next nonzero count plays
        // again.
        if(mOld != mExerciseCurrent && mExerciseCurrent != 0) {

            mOld = mExerciseCurrent;

            if (mExerciseTargetType == 1) {

                // Halfway cue for durations of 20 seconds or more: with target 40 it fires at 20.
                // The pick is 1–8 and only 8 skips, so a cheer plays 7 times in 8, and the return
                // then skips the remaining checks for this count.
                if(mExerciseTarget >= 20 && mExerciseCurrent == (mExerciseTarget / 2)){

                    Random r = new Random();
                    int pick = r.nextInt(8) + 1;
                    if(pick < 8) {

                        String resourceSoundFullName = String.format(Locale.US, "%scheer_%02d.mp3", Fitness.SOUND_PATH, pick);

                        PlaySound(resourceSoundFullName);

                        return;
                    }
                }

                // With targets 31–59 a comment plays at count 10 when the pick is 1–5, which is 5
                // chances in 24. With target 20 the halfway check also lands on 10, and if it
                // played a cheer this check is never reached.
                if(mExerciseTarget > 30 && mExerciseTarget < 60 && mExerciseCurrent == 10){

                    Random r = new Random();
                    int pick = r.nextInt(24) + 1;
                    if(pick < 6) {

                        String resourceSoundFullName = String.format(Locale.US, "%scomment_%02d.mp3", Fitness.SOUND_PATH, pick);

                        PlaySound(resourceSoundFullName);
                    }
                }


                // Counts down the last three seconds: target 30 gives time_3 at 27, time_2 at 28
                // and time_1 at 29, while reaching 30 gives a difference of 0 and no sound.
                switch (mExerciseTarget - mExerciseCurrent){
                    case 1:
                    case 2:
                    case 3:
                        String resourceSoundFullName = String.format(Locale.US, "%stime_%d.mp3", Fitness.SOUND_PATH, mExerciseTarget - mExerciseCurrent);
                        PlaySound(resourceSoundFullName);
                        break;
                    default:
                        break;
                }
            }else if(mExerciseTargetType == 2){

                // Repetition targets beep once per new count except the final one, where current
                // equals target.
                if(mExerciseCurrent != mExerciseTarget) {


                    String resourceSoundFullName = String.format("%scount_beep.mp3", Fitness.SOUND_PATH, mExerciseCurrent);
                    PlaySound(resourceSoundFullName);
                }
            }
        }else{
            mOld = mExerciseCurrent;
        }
    }

    /**
     * Entry point for each progress update from the activity: it reloads the video when the
     * exercise changes and a surface exists, stores all progress fields, then plays cues and
     * redraws, in that order.
     */
    public void UpdateVideoData(Command002Model value){

        Fitness.logi(TAG, "UpdateVideoData : " + value.toString());

        if(mIsCreateSurfaceView){

            // Comparing before the assignment below is what detects a new exercise. Without a
            // surface the ID is only stored, and surfaceCreated loads it later.
            if(mCurrentExerciseID != value.GetExerciseID()) {

                mCurrentExerciseID = value.GetExerciseID();

                LoadVideoSource(mCurrentExerciseID);
            }
        }

        mCurrentExerciseID = value.GetExerciseID();
        mNextExerciseID = value.GetNextExerciseID();

        int hrm = value.GetHrmMeasure();

        // Only readings of 60 or more, or the -2 marker, update heart rate and intensity together;
        // any other reading keeps both as they were.
        if(hrm >= 60){

            mCurrentHRM = hrm;
            mHRMIntensity = value.GetHrmIntensity();
        }else if(hrm == -2){

            mCurrentHRM = -2;
            mHRMIntensity = value.GetHrmIntensity();
        }

        Fitness.logi(TAG, "hrm : " + hrm);
        Fitness.logi(TAG, "hrm intensity : " + mHRMIntensity);

        mTotalProgress = value.GetTotalProgress();
        mTotalWorkoutTargetTime = value.GetWorkoutTargetTime();
        mCurrentTargetTime = value.GetCurrentTargetTime();

        mExerciseTargetType = value.GetExerciseTargetType();
        mExerciseTarget = value.GetExerciseTarget();
        mExerciseCurrent = value.GetExerciseCurrent();

        // HandleSound must run after mExerciseCurrent and mExerciseTarget are stored, since it
        // compares them with mOld.
        HandleSound();

        UpdateVideoDisplay();
    }

    private void UpdateVideoDisplay(){

        Fitness.logi(TAG, "UpdateVideoDisplay : " + mIsCreateFragment);

        if(mIsCreateFragment){

            // Skips drawing until the first update has set both counters, so no -1 values reach
            // the labels or the circle.
            if(mExerciseCurrent != -1 && mExerciseTarget != -1){

                ExerciseInfo.GetInstance(mContext);
                String curExerciseName = ExerciseInfo.GetExerciseName(mCurrentExerciseID);
                mTvCurrentExerciseName.setText(curExerciseName);

                if(mNextExerciseID < 0){

                    mTvNextExerciseName.setText(" ");
                }else{

                    String nextExerciseName = ExerciseInfo.GetExerciseName(mNextExerciseID);
                    mTvNextExerciseName.setText(nextExerciseName);
                }


                // Right-aligns the value in three characters, so 75 shows as " 75"; -2 is
                // formatted too, but the views are hidden below.
                String strHRM = String.format("%3d", mCurrentHRM);
                mTvHRM.setText(strHRM);

                // Intensity selects a drawable looked up by name at runtime, so intensity 3 uses
                // img_player_bmp_3.
                String strHRMResource = String.format(Locale.US, "img_player_bmp_%d", mHRMIntensity);
                int HRMResourceID = getResources().getIdentifier(strHRMResource, "drawable", mContext.getPackageName());
                mIvHRM.setImageResource(HRMResourceID);

                if(mCurrentHRM == -2){

                    mTvHRM.setVisibility(View.GONE);
                    mIvHRM.setVisibility(View.GONE);
                }else{

                    mTvHRM.setVisibility(View.VISIBLE);
                    mIvHRM.setVisibility(View.VISIBLE);
                }

                mProgressBar.setProgress((int) (mTotalProgress * 10));

                // Shows remaining workout time beside the total: a total of 1800 and a current of
                // 600 give 1200 and show "20:00 | 30:00".
                int leftTime = mTotalWorkoutTargetTime - mCurrentTargetTime;
                String strWorkoutLeftTime = String.format("%02d:%02d | %02d:%02d",
                        leftTime / 60,
                        leftTime % 60,
                        mTotalWorkoutTargetTime / 60,
                        mTotalWorkoutTargetTime % 60);
                mTvLeftWorkoutTime.setText(strWorkoutLeftTime);

                // Duration targets show the seconds left, so target 40 at count 15 gives "25" plus
                // the seconds label; count targets show "15/40".
                if(mExerciseTargetType == 1){

                    String strExerciseLeftTime = String.format("%d %s", (mExerciseTarget - mExerciseCurrent), getString(R.string.time_sec));
                    mTvTargetInfo.setText(strExerciseLeftTime);
                }else{

                    String strExerciseLeftTime = String.format("%d/%d", mExerciseCurrent, mExerciseTarget);
                    mTvTargetInfo.setText(strExerciseLeftTime);
                }

                // circle image counts down from 25 as the exercise progresses
                int sequenceIndex = (int)(((double) mExerciseCurrent / mExerciseTarget) * 25);
                // Worked example: count 6 of 20 gives 0.3 × 25 = 7.5, truncated to 7, so frame 25
                // − 7 = 18 loads bg_circle_sequence_18; count 0 gives frame 25, and a finished
                // exercise gives frame 00.
                sequenceIndex = 25 - sequenceIndex;

                String strSequenceResource = String.format(Locale.US, "bg_circle_sequence_%02d", sequenceIndex);
                int sequenceResourceID = getResources().getIdentifier(strSequenceResource, "drawable", mContext.getPackageName());
                mIvCircleSequence.setImageResource(sequenceResourceID);
            }
        }
    }

    /**
     * Maps request states 1–6 from the activity onto the Receive handlers; any other value is
     * ignored.
     */
    public void UPdateState(Command003Model value){

        Fitness.logi(TAG, "UPdateState : " + value.toString());

        int receiveState = value.GetRequestState();

        switch (receiveState){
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
            default:
                break;
        }
    }

    private void InitResource(){
        Fitness.logi(TAG, "InitResource");

        mSurfaceView = (SurfaceView) mRootView.findViewById(R.id.sv_video_player);
        mSurfaceHolder = mSurfaceView.getHolder();
        // The callback is added here, so surface events start arriving only after onCreateView.
        mSurfaceHolder.addCallback(this);

        mTvLeftWorkoutTime = (TextView) mRootView.findViewById(R.id.tv_total_duration);
        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_working_video);
        // A max of 1000 lets progress show tenths of a percent; VideoPlayerStart sets it again
        // before each update.
        mProgressBar.setMax(1000);

        mIvCircleSequence = (ImageView) mRootView.findViewById(R.id.iv_circle_sequence);
        mTvCurrentExerciseName = (TextView) mRootView.findViewById(R.id.tv_exercise_name);
        mTvNextExerciseName = (TextView) mRootView.findViewById(R.id.tv_next_exercise_name);
        mIvHRM = (ImageView) mRootView.findViewById(R.id.iv_player_bmp);
        mTvHRM = (TextView) mRootView.findViewById(R.id.tv_player_hrm);

        mIvPauseButton = (ImageView) mRootView.findViewById(R.id.iv_pause_button);
        // All three buttons share one listener that switches on the view ID.
        mIvPauseButton.setOnClickListener(mButtonClickListener);
        mIvPlayButton = (ImageView) mRootView.findViewById(R.id.iv_play_button);
        mIvPlayButton.setOnClickListener(mButtonClickListener);
        mIvStopButton = (ImageView) mRootView.findViewById(R.id.iv_stop_button);
        mIvStopButton.setOnClickListener(mButtonClickListener);

        mTvTargetInfo = (TextView) mRootView.findViewById(R.id.tv_target_info);

        mRlPauseOverlay = (RelativeLayout) mRootView.findViewById(R.id.rl_pause_overlay);
    }

    /**
     * Looks up the exercise's file names from string resources and starts an asynchronous video
     * load along with the exercise's sound clip. It does nothing unless a surface exists, and an
     * IOException from setDataSource is logged and leaves a new, unprepared player in mPlayer.
     */
    private void LoadVideoSource(int exerciseID){
        Fitness.logi(TAG, "LoadVideoSource : " + exerciseID);

        try {

            if(mIsCreateSurfaceView) {

                // Any previous player is released first, so mPlayer is null here and a fresh
                // MediaPlayer is built for each exercise.
                VideoPlayerStop();

                if(mPlayer == null) {
                    mPlayer = new MediaPlayer();
                }

                mSurfaceHolder.setFixedSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());


                // Exercise 7 reads string resource_name_007. If its value is S, the video is
                // VIDEO_PATH + "video_S.mp4" and the voice clip is SOUND_PATH + "sound_S.mp3".
                String resourceStringName = String.format(Locale.US, "resource_name_%03d", exerciseID);
                int resourceStringID = getResources().getIdentifier(resourceStringName, "string", mContext.getPackageName());

                String resourceFileName = String.format("video_%s", getString(resourceStringID));
                String resourcePathName = String.format("%s%s.mp4", Fitness.VIDEO_PATH, resourceFileName);

                String resourceSoundFullName = String.format("%ssound_%s.mp3", Fitness.SOUND_PATH, getString(resourceStringID));

                Fitness.logi(TAG, "Video Path : " + resourcePathName);
                Fitness.logi(TAG, "Sound Path : " + resourceSoundFullName);

                mPlayer.setDataSource(resourcePathName);
                mPlayer.setDisplay(mSurfaceHolder);

                // prepareAsync returns at once and playback begins only in onPrepared, while
                // PlaySound below starts the sound clip right away on its own player.
                mPlayer.prepareAsync();

                PlaySound(resourceSoundFullName);

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Fitness.logi(TAG, "onPrepared");

                        boolean isAutoStart = true;

                        // The pause overlay doubles as the paused flag: a video that finishes
                        // loading while paused is left at position 0 without starting.
                        if(mRlPauseOverlay.getVisibility() == View.VISIBLE){

                            isAutoStart = false;
                        }

                        VideoPlayerStart(isAutoStart);
                    }
                });

                // Completion restarts from position 0 with autostart, so the video loops until the
                // next stop or exercise change.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Fitness.logi(TAG, "onCompletion");

                        boolean isAutoStart = true;

                        VideoPlayerStart(isAutoStart);
                    }
                });
            }
        } catch (IOException e) {

            Fitness.loge(TAG, "LoadVideoSource error : " + e.getMessage());
        }
    }

    /**
     * Each sound gets its own MediaPlayer, so cues can overlap the video and each other. The
     * player releases itself on completion. If it fails before then, the exception is printed
     * and the player is released.
     */
    public void PlaySound(String fullPathFilename){
        Fitness.logi(TAG, "PlaySound : " + fullPathFilename);

        // Created before the try so the catch can release it.
        MediaPlayer soundPlayer = new MediaPlayer();
        try {

            Fitness.logi(TAG, "PlaySound file://" + fullPathFilename);

            Uri myUri = Uri.parse("file://" + fullPathFilename);
            soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            soundPlayer.setDataSource(mContext, myUri);
            // This prepare is synchronous and blocks the calling thread until the file is ready,
            // unlike the video's prepareAsync.
            soundPlayer.prepare();
            soundPlayer.start();
            soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    soundPlayer.release();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            soundPlayer.release();
        }
    }

    /**
     * Rewinds to the start, then either plays or holds paused depending on isAutoStart, and
     * refreshes the progress bar; it does nothing when no player exists.
     */
    private void VideoPlayerStart(boolean isAutoStart){

        try {
            Fitness.logi(TAG, "VideoPlayerStart : " + isAutoStart);

            if(mPlayer != null){

                mPlayer.seekTo(0);

                if(isAutoStart){

                    mPlayer.start();
                }else{

                    // A freshly prepared player is not playing, so pause is called only on one
                    // that is running.
                    if(mPlayer.isPlaying()){

                        mPlayer.pause();
                    }
                }

                mProgressBar.setMax(1000);
                mProgressBar.setProgress((int) (mTotalProgress * 10));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void VideoPlayerPause(){
        try {
            Fitness.logi(TAG, "VideoPlayerPause");

            if (mPlayer != null) {

                if(mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
            }

            // The overlay is shown even when no player exists, so a pause that arrives before
            // loading still keeps the next prepared video from autostarting.
            if(mRlPauseOverlay.getVisibility() == View.GONE) {
                mRlPauseOverlay.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void VideoPlayerResume(){
        try {
            Fitness.logi(TAG, "VideoPlayerResume");

            if (mPlayer != null) {

                // start continues from the paused position, unlike VideoPlayerStart, which seeks
                // to 0 first.
                mPlayer.start();
            }

            if(mRlPauseOverlay.getVisibility() == View.VISIBLE) {
                mRlPauseOverlay.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void VideoPlayerStop(){
        try {
            Fitness.logi(TAG, "VideoPlayerStop");

            if (mPlayer != null) {

                // The finally block releases and clears the player even when stop throws, so later
                // calls see null and never touch a released player.
                try {
                    mPlayer.stop();
                } finally {
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Each Send method forwards one request to the activity listener and only logs when none is
     * set.
     */
    private void SendVideoStart(){
        Fitness.logi(TAG, "SendVideoStart");

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.ISendVideoStart();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoPause(){
        Fitness.logi(TAG, "SendVideoPause");

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.ISendVideoPause();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoResume(){
        Fitness.logi(TAG, "SendVideoResume");

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.ISendVideoResume();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoStop(){
        Fitness.logi(TAG, "SendVideoStop");

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.ISendVideoStop();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoQuit(){
        Fitness.logi(TAG, "SendVideoQuit");

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.ISendVideoQuit();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoComplete(){
        Fitness.logi(TAG, "SendVideoComplete");

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.ISendVideoComplete();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    /**
     * Each of the three Get methods returns 0 when no listener is set, a value that matches no
     * state or category branch in this class.
     */
    private int GetWorkingTimeSec(){
        Fitness.logi(TAG, "GetWorkingTimeSec");

        int ret = 0;

        if(mIVideoWorkingPlayerActivity != null) {

            ret = mIVideoWorkingPlayerActivity.IGetWorkingTimeSec();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }

        return ret;
    }

    private int GetExerciseCategory(){
        Fitness.logi(TAG, "GetExerciseCategory");

        int ret = 0;

        if(mIVideoWorkingPlayerActivity != null) {

            ret = mIVideoWorkingPlayerActivity.IGetExerciseCategory();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }

        return ret;
    }

    private int GetState(){
        Fitness.logi(TAG, "GetState");

        int ret = 0;

        if(mIVideoWorkingPlayerActivity != null) {

            ret = mIVideoWorkingPlayerActivity.IGetState();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }

        return ret;
    }

    private void ReceiveStart(){
        Fitness.logi(TAG, "ReceiveStart");

    }

    /**
     * ReceivePause closes the stop popup, so the popup must be shown after it; reversing the order
     * would close the popup just opened.
     */
    private void ReceiveStop(){
        Fitness.logi(TAG, "ReceiveStop");

        ReceivePause();

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.IShowStopPopup();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    /**
     * Pausing also closes any open stop popup, so a pause request cancels a pending stop prompt.
     */
    private void ReceivePause(){
        Fitness.logi(TAG, "ReceivePause");

        VideoPlayerPause();

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.ICloseStopPopup();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void ReceiveResume(){
        Fitness.logi(TAG, "ReceiveResume");

        VideoPlayerResume();
    }

    /**
     * Quit and complete both close the activity in the same way.
     */
    private void ReceiveQuit(){
        Fitness.logi(TAG, "ReceiveQuit");

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.IFinishActivity();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void ReceiveComplete(){
        Fitness.logi(TAG, "ReceiveComplete");

        if(mIVideoWorkingPlayerActivity != null) {

            mIVideoWorkingPlayerActivity.IFinishActivity();
        }else{

            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Fitness.logi(TAG, "surfaceCreated");

        mIsCreateSurfaceView = true;

        if(mCurrentExerciseID != -1) {

            LoadVideoSource(mCurrentExerciseID);
            UpdateVideoDisplay();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Fitness.logi(TAG, "surfaceChanged");

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Fitness.logi(TAG, "surfaceDestroyed");

        // With the flag cleared, UpdateVideoData stores new exercise IDs without loading them; the
        // player itself is not released here.
        mIsCreateSurfaceView = false;
    }

    /**
     * Buttons only send requests through the listener; playback and the pause overlay change only
     * through the handlers UPdateState calls.
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_pause_button:
                    SendVideoPause();
                    break;
                case R.id.iv_stop_button:

                    // Unlike the back key, the stop button ignores time worked: category 1 always
                    // sends stop, the other two always complete, and 0 sends nothing.
                    int exerciseCategory = GetExerciseCategory();

                    if(exerciseCategory == EXERCISE_CATEGORY_PARKCHORONG){

                        SendVideoStop();
                    }else if(exerciseCategory == EXERCISE_CATEGORY_EXERCISE){

                        SendVideoComplete();
                    }else if(exerciseCategory == EXERCISE_CATEGORY_ANDROID_PARKCHORONG){

                        SendVideoComplete();
                    }
                    break;
                case R.id.iv_play_button:
                    SendVideoResume();
                    break;
                default:
                    break;
            }
        }
    };
}
