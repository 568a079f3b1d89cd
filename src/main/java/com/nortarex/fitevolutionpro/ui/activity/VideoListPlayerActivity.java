/*
 * Plays one exercise video full screen on a loop, choosing the file from the "exercise_id" extra.
 * onCreate binds the shared SapServiceBindManager and calls InitResource, which attaches a
 * MediaController and builds the file path from a string resource. The prepared and completion
 * listeners both call PlayStart, so playback begins once loaded and restarts from zero at each
 * end. The screen stays on while playing: onPause pauses the video, and onDestroy stops it and
 * clears the keep-screen-on flag. Service messages are handled only between onResume and onPause.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;

import java.util.Locale;

public class VideoListPlayerActivity extends AppCompatActivity {
    private static final String TAG = "VideoListPlayerActivity";

    /**
     * Set in InitResource and nulled by PlayStop, so the other Play methods must not run after
     * PlayStop.
     */
    private VideoView mVideoView = null;
    private MediaController mController = null;

    // For Sync UI
    private UIHandler mUIHandler = null;
    /**
     * Application-scoped instance; the UIHandler is pushed to it in onResume and popped in
     * onPause.
     */
    private SapServiceBindManager mSapServiceBindManager = null;


    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG,  "UIHandler.handleMessage : " + String.valueOf(msg.what));
            // Payloads are cast to String for all handled codes. Codes 5, 7 and 8 open
            // VideoConnectionWorkoutPlayerActivity on top of this player, with ui_state 2, 0 and 1
            // and matching extra keys.
            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    Intent intent = new Intent(VideoListPlayerActivity.this, ConnectionWorkoutListActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("data", data);
                    VideoListPlayerActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent intent = new Intent(VideoListPlayerActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("playing_data", data);
                    intent.putExtra("ui_state", 2);
                    VideoListPlayerActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(VideoListPlayerActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("count_down_data", data);
                    intent.putExtra("ui_state", 0);
                    VideoListPlayerActivity.this.startActivity(intent);
                } break;

                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(VideoListPlayerActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);
                    VideoListPlayerActivity.this.startActivity(intent);
                } break;
            }
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_video_player);

        // Hides the status bar for this window so the video fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if ( mUIHandler == null ) { mUIHandler = new UIHandler(); }

        if ( mSapServiceBindManager == null ) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(this.getApplicationContext());
        }

        mSapServiceBindManager.BindService();

        // Must follow setContentView, since InitResource looks up the VideoView in that layout.
        InitResource();
    }

    @Override
    public void onStart() {
        Fitness.logi(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Fitness.logi(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // Called before super.onDestroy, while the VideoView reference is still set; it releases
        // playback and lets the screen turn off again.
        PlayStop();

        super.onDestroy();

        mSapServiceBindManager = null;
        mUIHandler = null;
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        if ( mSapServiceBindManager != null ) {
            // Unregistering comes first, then the video is paused before super.onPause, so nothing
            // plays behind another screen.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        PlayPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        if ( mSapServiceBindManager != null ) {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // Handling a configuration change clears the task and restarts the app at SplashActivity,
        // which finishes this player and its video.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }



    private void InitResource() {

        mVideoView = (VideoView) findViewById(R.id.vv_video_player);
        mController = new MediaController(this);
        mVideoView.setMediaController(mController);
        mVideoView.requestFocus();

        Intent intent = getIntent();
        // Falls back to -1 when no ID was passed.
        int exerciseID = intent.getIntExtra("exercise_id", -1);

        // The ID is zero-padded to three digits, so 7 becomes "resource_name_007" and 123 stays
        // "resource_name_123". getIdentifier resolves that name among the app's string resources.
        String name = String.format(Locale.US, "resource_name_%03d", exerciseID);
        int id = getResources().getIdentifier(name, "string", getPackageName());

        String resourceFileName = String.format("video_%s", getString(id));
        // If the string resource held "abc", the path is Fitness.VIDEO_PATH followed by
        // "video_abc.mp4"; VIDEO_PATH must end with a separator for this to form a valid path.
        String resourcePathName = String.format("%s%s.mp4", Fitness.VIDEO_PATH, resourceFileName);
        Fitness.logi(TAG, "Sangchul Video Path : " + resourcePathName);

        mVideoView.setVideoPath(resourcePathName);

        // Start playback once prepared and loop it from the beginning when it ends
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                PlayStart();
            }
        });

        // Restarting on completion makes the video loop, because PlayStart seeks back to zero
        // before starting.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                PlayStart();
            }
        });
    }

    /**
     * Both listeners call this: it rewinds to the start, keeps the screen on and starts playback.
     */
    public void PlayStart()
    {
        Fitness.logi(TAG, "VideoPlayerStart");
        mVideoView.seekTo(0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView.start();
    }

    public void PlayPause() {
        Fitness.logi(TAG, "VideoPlayerPause");
        mVideoView.pause();
    }

    public void PlayResume() {
        Fitness.logi(TAG, "VideoPlayerResume");
        mVideoView.resume();
    }


    /**
     * Releases the player, clears the keep-screen-on flag that PlayStart set, and drops the
     * VideoView, so no Play method may follow this.
     */
    public void PlayStop() {
        Fitness.logi(TAG, "VideoPlayerStop");
        mVideoView.stopPlayback();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoView = null;
    }
}
