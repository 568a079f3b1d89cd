/*
 * Plays an exercise's "ready" video on a SurfaceView with a cue sound, and relays the user's
 * pause, play, stop and back-key actions to the host activity through IVideoWorkingPlayerActivity.
 * State messages that come back as Command003Model are applied locally: the video is paused or
 * resumed, the stop popup is shown or closed, or the activity is finished. Loading a video needs
 * both a live surface and an exercise ID. UpdateVideoData and surfaceCreated each check for the
 * other, so whichever of the two arrives last starts the load. SetPresenterListener must run
 * first; until then every relay only logs an error, and every query returns 0.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.model.Command003Model;
import com.nortarex.fitevolutionpro.model.Command005Model;
import com.nortarex.fitevolutionpro.ui.activity.IVideoWorkingPlayerActivity;

import java.io.IOException;
import java.util.Locale;

public class VideoWorkingPlayerReadyFragment extends Fragment implements SurfaceHolder.Callback {
    /* Params */
    private static final String TAG = "VideoWorkingPlayerReadyFragment";
    /* Interface */
    private IVideoWorkingPlayerActivity mIVideoWorkingPlayerActivity = null;
    /* Resource */
    private View mRootView = null;
    /**
     * Set in onAttach; used for ExerciseInfo lookups, the package name in resource lookups, and
     * the sound player's data source.
     */
    private Context mContext = null;
    private SurfaceView mSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;
    private TextView mTvExerciseName = null;
    private ImageView mIvPauseButton = null;
    private ImageView mIvPlayButton = null;
    private ImageView mIvStopButton = null;
    private TextView mTvTargetInfo = null;
    private RelativeLayout mRlPauseOverlay = null;

    /* Variable */
    private MediaPlayer mPlayer;
    /**
     * -1 means no Command005Model has arrived yet; surfaceCreated loads a video only once this
     * holds a real ID.
     */
    private int mExerciseID = -1;
    private int mExerciseTargetType = -1;
    /**
     * Stays -1 until UpdateVideoData runs, and UpdateVideoDisplay does nothing while it is -1.
     */
    private int mExerciseTarget = -1;
    /**
     * True between surfaceCreated and surfaceDestroyed; LoadVideoSource returns without doing
     * anything while it is false.
     */
    private boolean mIsCreateSurfaceView = false;
    /**
     * True from onCreateView until onDetach; it stops UpdateVideoDisplay from touching views that
     * have not been inflated yet.
     */
    private boolean mIsCreateFragment = false;

    public VideoWorkingPlayerReadyFragment() {
        Fitness.logi(TAG, "VideoWorkingPlayerReadyFragment");
        // Both flags reset so a fresh instance waits for its own view and surface before loading
        // or drawing anything.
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
        mRootView = inflater.inflate(R.layout.fragment_video_working_player_ready, container, false);
        InitResource();
        return mRootView;
    }

    @Override
    public void onPause() {
        Fitness.logi(TAG, "onPause");
        // Setting the SurfaceView to GONE lets its surface be destroyed, which clears
        // mIsCreateSurfaceView through surfaceDestroyed; the player is then paused and the pause
        // overlay shown.
        mSurfaceView.setVisibility(View.GONE);
        VideoPlayerPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        Fitness.logi(TAG, "onResume");
        // Making the view visible again brings a new surface, and surfaceCreated then reloads the
        // video from the start, with the cue sound, whenever an exercise ID is known.
        mSurfaceView.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // Releases the MediaPlayer so it does not outlive the fragment.
        VideoPlayerStop();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Fitness.logi(TAG, "onDestroy");
        // Clearing both flags keeps later UpdateVideoData calls from loading or drawing until a
        // new view and surface exist.
        mIsCreateSurfaceView = false;
        mIsCreateFragment = false;
        super.onDetach();
    }

    /**
     * interface를 사용하기 위해서는 이 함수가 먼저 호출되어야 한다.
     */
    public void SetPresenterListener(IVideoWorkingPlayerActivity view) {
        Fitness.logi(TAG, "SetPresenterListener");
        mIVideoWorkingPlayerActivity = view;
    }
    /**
     * BackKey 처리
     */
    public void OnBackKeyPress() {
        // GetState returns 0 when no listener is set, and 0 matches no branch below, so the back
        // key then does nothing.
        int state = GetState();
        Fitness.logi(TAG, "OnBackKeyPress " + state);
        // States 4 and 1 (and 2 below) only ask the host to pause; only state 3 ends the exercise.
        if (state == 4 || state == 1) {
            SendVideoPause();
        } else if (state == 3) {
            //운동 카테고리에 따라서 다르게 처리된다.
            int workingTimeSec = GetWorkingTimeSec();
            int exerciseCategory = GetExerciseCategory();
            // Example: category 1 at 299 seconds sends Stop, and at 300 sends Complete. Category 2
            // completes whatever the time. Any other category, including 0 when there is no
            // listener, sends nothing.
            if(exerciseCategory == 1) {
                //운동 시간이 300초 이상이면 완료 처리
                if(workingTimeSec >= 300) {
                    SendVideoComplete();
                } else {
                    SendVideoStop();
                }
            } else if (exerciseCategory == 2) {
                SendVideoComplete();
            }
        } else if (state == 2) {
            SendVideoPause();
        }
    }

    /**
     * 화면 Hidden 및 STOP
     */
    public void HiddenFragment() {
        Fitness.logi(TAG, "HiddenFragment");
        // Releases the player. ShowFragment does not reload it, and UpdateVideoData reloads only
        // when the ID changes, so a later load comes from a new surface or a different exercise.
        VideoPlayerStop();
    }

    /**
     * 화면 Show
     */
    public void ShowFragment() {
        Fitness.logi(TAG, "ShowFragment");
    }

    /**
     * 비디오데이터 수신(ExerciseID) 및 UI에 반영
     */
    public void UpdateVideoData(Command005Model command005Model) {
        Fitness.logi(TAG, "UpdateVideoData : " + command005Model.toString());
        // Reloads at once only if a surface already exists and the exercise changed. Otherwise the
        // ID is only stored, and surfaceCreated loads it later. Example: with a surface up and ID
        // -1, an incoming ID 7 loads video 7 right away.
        if(mIsCreateSurfaceView && mExerciseID != command005Model.GetExerciseID()) {
            mExerciseID = command005Model.GetExerciseID();
            LoadVideoSource(mExerciseID);
        }
        mExerciseID = command005Model.GetExerciseID();
        mExerciseTargetType = command005Model.GetExerciseTargetType();
        mExerciseTarget = command005Model.GetExerciseTarget();
        // Redraws the labels on every update, even when the exercise ID did not change.
        UpdateVideoDisplay();
    }

    /**
     * 비디오데이터 화면 갱신
     */
    private void UpdateVideoDisplay() {
        Fitness.logi(TAG, "UpdateVideoDisplay : " + mIsCreateFragment);
        // Both the inflated view and received target data are needed; mExerciseID is used here
        // without its own check.
        if(mIsCreateFragment && mExerciseTarget != -1) {
            ExerciseInfo exerciseInfo = ExerciseInfo.GetInstance(mContext);
            // The label reads as the "ready" string, then " : ", then the exercise name that
            // ExerciseInfo looks up by ID.
            String exerciseName = String.format("%s : %s", getString(R.string.ready), exerciseInfo.GetExerciseName(mExerciseID));
            mTvExerciseName.setText(exerciseName);
            String targetValue;
            // Type 1 pairs the target with the seconds unit string, type 2 with the reps unit
            // string, and any other type is logged as an error.
            if (mExerciseTargetType == 1) {
                targetValue = String.format("%d %s", mExerciseTarget, getString(R.string.time_sec));
            } else if (mExerciseTargetType == 2) {
                targetValue = String.format("%d %s", mExerciseTarget, getString(R.string.count_reps));
            } else {
                Fitness.loge(TAG, "Exercise Target Type is Error!! : " + mExerciseTargetType);
            }
            mTvTargetInfo.setText(" ");
        }
    }

    /**
     * 상태값을 수신 및 UI에 동기화
     */
    public void UPdateState(Command003Model command003Model) {
        Fitness.logi(TAG, "UPdateState : " + command003Model.toString());
        int receiveState = command003Model.GetRequestState();
        // Request states 1 to 6 map to the Receive handlers below; any other value is ignored.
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
     * 리소스 초기화
     */
    private void InitResource() {
        Fitness.logi(TAG, "InitResource");
        /* Surface View */
        mSurfaceView = (SurfaceView)mRootView.findViewById(R.id.sv_video_player);
        mSurfaceHolder = mSurfaceView.getHolder();
        // The fragment itself receives the surface lifecycle callbacks, which drive
        // mIsCreateSurfaceView and the deferred video load.
        mSurfaceHolder.addCallback(this);
        /* Button */
        mTvExerciseName = (TextView)mRootView.findViewById(R.id.tv_exercise_name);
        mIvPauseButton = (ImageView) mRootView.findViewById(R.id.iv_pause_button);
        // The three buttons share one listener, which tells them apart by view ID.
        mIvPauseButton.setOnClickListener(mButtonClickListener);
        mIvPlayButton = (ImageView) mRootView.findViewById(R.id.iv_play_button);
        mIvPlayButton.setOnClickListener(mButtonClickListener);
        mIvStopButton = (ImageView) mRootView.findViewById(R.id.iv_stop_button);
        mIvStopButton.setOnClickListener(mButtonClickListener);
        mTvTargetInfo = (TextView) mRootView.findViewById(R.id.tv_target_info);
        mRlPauseOverlay = (RelativeLayout) mRootView.findViewById(R.id.rl_pause_overlay);
    }

    /**
     * 동영상을 불러오는 함수
     */
    private void LoadVideoSource(int exerciseID) {
        Fitness.logi(TAG, "LoadVideoSource : " + exerciseID);
        try {
            if(mIsCreateSurfaceView) {
                // Any previous player is stopped and released first, so mPlayer is always null
                // here and a fresh player is created for each load.
                VideoPlayerStop();
                if(mPlayer == null) {
                    mPlayer = new MediaPlayer();
                }
                mSurfaceHolder.setFixedSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
                // Example: exercise ID 7 gives "resource_name_007", a string resource whose value
                // completes the file name "video_ready_<value>".
                String resourceStringName = String.format(Locale.US, "resource_name_%03d", exerciseID);
                int resourceStringID = getResources().getIdentifier(resourceStringName, "string", mContext.getPackageName());
                String resourceFileName = String.format("video_ready_%s", getString(resourceStringID));
                // The final path is Fitness.VIDEO_PATH followed by that name and ".mp4"; the sound
                // is Fitness.SOUND_PATH followed by "exercise_ready.mp3".
                resourceFileName = String.format("%s%s.mp4", Fitness.VIDEO_PATH, resourceFileName);
                String resourceSoundFullName = String.format("%sexercise_ready.mp3", Fitness.SOUND_PATH);
                Fitness.logi(TAG, "Video Path : " + resourceFileName);
                Fitness.logi(TAG, "Sound Path : " + resourceSoundFullName);
                //정해진 동영상을 불러들이고 mediaplayer 및 Surface 설정
                PlaySound(resourceSoundFullName);
                mPlayer.setDataSource(resourceFileName);
                mPlayer.setDisplay(mSurfaceHolder);
                // Preparation is asynchronous. Playback starts only in onPrepared, which
                // VideoPlayerStart handles by seeking to 0 before starting.
                mPlayer.prepareAsync();

                //동영상 준비됨
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Fitness.logi(TAG, "onPrepared");
                        VideoPlayerStart();
                    }
                });

                //동영상 재생 완료 이벤트
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
            }
        } catch (IOException e) {
            Fitness.loge(TAG, "LoadVideoSource error : " + e.getMessage());
            // On a data-source failure the half-set-up player is released and no video plays until
            // the next load.
            VideoPlayerStop();

        }
    }

    /**
     * 사운드를 재생하는 함수
     */
    public void PlaySound(String fullPathFilename) {
        // Each call creates its own local player, so sounds can overlap; a player is released
        // when it finishes playing, or at once if it fails before then.
        MediaPlayer soundPlayer = new MediaPlayer();
        try {
            Fitness.logi(TAG, "PlaySound file://" + fullPathFilename);
            // Builds a file URI from the absolute path, which setDataSource resolves through
            // mContext.
            Uri myUri = Uri.parse("file://" + fullPathFilename);
            soundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            soundPlayer.setDataSource(mContext, myUri);
            // prepare is synchronous, so the calling thread waits until the sound file is ready.
            soundPlayer.prepare();
            soundPlayer.start();
            soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The lambda captures the local soundPlayer, so each sound releases only its
                    // own player.
                    soundPlayer.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            soundPlayer.release();
        }
    }

    /**
     * 동영상 재생
     */
    private void VideoPlayerStart() {
        try {
            Fitness.logi(TAG, "VideoPlayerStart");
            if (mPlayer != null) {
                // Starting from position 0 makes every prepared video play from its beginning.
                mPlayer.seekTo(0);
                mPlayer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 동영상 일시중지
     */
    private void VideoPlayerPause() {
        try {
            Fitness.logi(TAG, "VideoPlayerPause");
            // Pauses only while playing; a missing or idle player is skipped, but the overlay is
            // still shown.
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            // Any exception, such as views not yet inflated, is caught below and only printed.
            if(mRlPauseOverlay.getVisibility() == View.GONE)
                mRlPauseOverlay.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 동영상 재시작
     */
    private void VideoPlayerResume() {
        try {
            Fitness.logi(TAG, "VideoPlayerResume");
            if (mPlayer != null) {
                // start is called without a state check; if the player is not prepared, the
                // exception is caught below and only printed.
                mPlayer.start();
            }
            // Hides the overlay that VideoPlayerPause showed.
            if(mRlPauseOverlay.getVisibility() == View.VISIBLE)
                mRlPauseOverlay.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 동영상 종료(메모리에서 제거)
     */
    private void VideoPlayerStop() {
        try {
            Fitness.logi(TAG, "VideoPlayerStop");
            if (mPlayer != null) {
                try {
                    // release in the finally block runs even if stop throws on a player that was
                    // never prepared, and nulling the field marks that no player exists. The outer
                    // catch then swallows the exception.
                    mPlayer.stop();
                } finally {
                    mPlayer.release();
                    mPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click Listener
     */
    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_pause_button:
                    //일시중지 버튼
                    SendVideoPause();
                    break;
                case R.id.iv_stop_button:
                    //STOP버튼
                    SendVideoStop();
                    break;
                case R.id.iv_play_button:
                    //PLAY버튼
                    SendVideoResume();
                    break;
            }
        }
    };

    /**
     * SEND MESSAGE
     */
    private void SendVideoStart() {
        Fitness.logi(TAG, "SendVideoStart");
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoStart();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoPause() {
        Fitness.logi(TAG, "SendVideoPause");
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoPause();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoResume() {
        Fitness.logi(TAG, "SendVideoResume");
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoResume();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoStop() {
        Fitness.logi(TAG, "SendVideoStop");
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoStop();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoQuit() {
        Fitness.logi(TAG, "SendVideoQuit");
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoQuit();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void SendVideoComplete() {
        Fitness.logi(TAG, "SendVideoComplete");
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ISendVideoComplete();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    /**
     * Like GetExerciseCategory and GetState below, it returns 0 when no listener is set, and
     * OnBackKeyPress relies on that value.
     */
    private int GetWorkingTimeSec() {
        Fitness.logi(TAG, "GetWorkingTimeSec");
        int ret = 0;
        if (mIVideoWorkingPlayerActivity != null) {
            ret = mIVideoWorkingPlayerActivity.IGetWorkingTimeSec();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
        return ret;
    }

    private int GetExerciseCategory() {
        Fitness.logi(TAG, "GetExerciseCategory");
        int ret = 0;
        if (mIVideoWorkingPlayerActivity != null) {
            ret = mIVideoWorkingPlayerActivity.IGetExerciseCategory();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
        return ret;
    }

    private int GetState() {
        Fitness.logi(TAG, "GetState");
        int ret = 0;
        if (mIVideoWorkingPlayerActivity != null) {
            ret = mIVideoWorkingPlayerActivity.IGetState();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
        return ret;
    }

    /**
     * RECEIVE MESSAGE
     */
    private void ReceiveStart() {
        Fitness.logi(TAG, "ReceiveStart");
    }

    private void ReceiveStop() {
        Fitness.logi(TAG, "ReceiveStop");
        // ReceivePause closes the stop popup first, then the popup is shown, so it stays open
        // after a stop request.
        ReceivePause();
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.IShowStopPopup();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void ReceivePause() {
        Fitness.logi(TAG, "ReceivePause");
        // Pausing shows the overlay, and any open stop popup is closed.
        VideoPlayerPause();
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.ICloseStopPopup();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void ReceiveResume() {
        Fitness.logi(TAG, "ReceiveResume");
        // Only restarts playback and hides the overlay; it does not close the stop popup.
        VideoPlayerResume();
    }

    private void ReceiveQuit() {
        Fitness.logi(TAG, "ReceiveQuit");
        //Main Activity에 Close Signal 전송 을 하여 종료 한다.
        if (mIVideoWorkingPlayerActivity != null) {
            // Quit and Complete both end the same way, by finishing the host activity.
            mIVideoWorkingPlayerActivity.IFinishActivity();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    private void ReceiveComplete() {
        Fitness.logi(TAG, "ReceiveComplete");
        //Main Activity에 Close Signal 전송 을 한다.
        if (mIVideoWorkingPlayerActivity != null) {
            mIVideoWorkingPlayerActivity.IFinishActivity();
        } else {
            Fitness.loge(TAG, "mIVideoWorkingPlayerActivity is null");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Fitness.logi(TAG, "surfaceCreated");
        // The flag is set before loading because LoadVideoSource does nothing while it is false.
        mIsCreateSurfaceView = true;
        if(mExerciseID != -1) {
            LoadVideoSource(mExerciseID);
            // Also redraws the labels, which may have been skipped earlier while the view was not
            // ready.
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
        // Only the flag is cleared here; the player is left as it is and released later through
        // VideoPlayerStop, for example in onDestroy or HiddenFragment.
        mIsCreateSurfaceView = false;
    }
}
