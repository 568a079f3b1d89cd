/*
 * Shows a workout that arrives as a JSON string in the "data" extra. The screen has a looping
 * preview video of one exercise, a summary of distinct exercises and target time, and a list of
 * exercise and rest rows. Tapping a row switches the preview to that exercise, and the start
 * button passes the same model on to the self-workout player. While the screen is resumed, its
 * UIHandler is registered with the bind manager; service messages about a connected workout then
 * replace this screen with a connection screen. All views read mCommand001Model, so the intent
 * must be parsed first.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.model.Command001Model;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.recyclerview.IRecyclerViewListener;
import com.nortarex.fitevolutionpro.ui.recyclerview.WorkoutListRecyclerViewAdpter;
import com.nortarex.fitevolutionpro.util.JsonParser;
import com.nortarex.fitevolutionpro.util.JsonParserBuilder;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class SelfWorkoutListActivity extends AppCompatActivity  implements IRecyclerViewListener {
    private static final String TAG = "SelfWorkoutListActivity";

    /**
     * Player states for the preview video; the two click listeners and the player methods switch
     * on these to decide whether a tap starts, resumes or pauses.
     */
    private static final int PLAYER_INIT = 0;
    private static final int PLAYER_PLAYING = 1;
    private static final int PLAYER_PAUSE = 2;

    private TextView mTvTitle = null;

    /**
     * Starts at -1, outside all three states, so taps on the play icon or video area do nothing
     * until onPrepared sets PLAYER_INIT.
     */
    private int mPlayerState = -1;

    private VideoView mVideoView = null;
    private ImageView mIvPlayer = null;
    private RelativeLayout mRlVideoViewArea = null;

    private TextView mTvExerciseName = null;

    private TextView mTvWorkoutInfo = null;
    private TextView mTvWorkoutDuration = null;

    private RelativeLayout mRlStartButton = null;

    private RecyclerView mRecyclerView = null;
    private WorkoutListRecyclerViewAdpter mRecyclerAdapter = null;

    private Command001Model mCommand001Model = null;

    /**
     * Created in onCreate on the main thread, so a no-argument Handler binds to the main looper
     * and its messages can touch views directly.
     */
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    public SelfWorkoutListActivity() {
        Fitness.logi(TAG, "SelfWorkoutListActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_self_workout_list);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // remove flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // set the status bar color
        window.setStatusBarColor(Color.BLACK);

        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }

        if (mSapServiceBindManager == null) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }

        // Binding happens on every create; the handler is only pushed later, in onResume, so
        // messages reach this screen only while it is in the foreground.
        mSapServiceBindManager.BindService();

        // Order matters: InitIntentData fills mCommand001Model, which InitToolBar, InitTopView and
        // InitBottomView then read, and InitBottomView creates the adapter that AddWorkoutList
        // fills.
        InitIntentData();
        InitToolBar();
        InitTopView();
        InitBottomView();

        // Must follow InitBottomView; the AddWorkoutListItem methods silently skip adding rows
        // when mRecyclerAdapter is still null.
        AddWorkoutList(mCommand001Model);

    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");

        if (mSapServiceBindManager != null) {
            // Unregisters the handler so service messages arriving while paused do not start
            // activities from a background screen; onResume pushes it back.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");

        if (mSapServiceBindManager != null) {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");

        // Drops the references and lets the adapter release its own resources through OnDestroy
        // before the activity goes away.
        mSapServiceBindManager = null;
        mUIHandler = null;

        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.OnDestroy();
            mRecyclerAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Any configuration change that reaches here clears the whole task and restarts the app
        // from SplashActivity instead of rebuilding this screen in place.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void IOnItemClick(int position) {
        Fitness.logi(TAG, "IOnItemClick : " + position);

        //Item Click 처리
        if (mRecyclerAdapter != null) {
            // Maps the tapped row to its exercise ID and rebuilds the video source and listeners
            // through InitVideoPlayer; the new clip starts playing only once it reports prepared.
            int exerciseID = mRecyclerAdapter.GetExerciseIDByPosition(position);
            InitVideoPlayer(exerciseID);

            // GetInstance is called only for its effect before the static name lookup; its return
            // value is not used.
            ExerciseInfo.GetInstance(getApplicationContext());
            String exerciseName = ExerciseInfo.GetExerciseName(exerciseID);

            mTvExerciseName.setText(exerciseName);

            if (mRecyclerView != null) {
                Fitness.logi(TAG, "scroll to " + position + " position");
                mRecyclerView.scrollToPosition(position);
            }
        } else {
            Fitness.loge(TAG, "mRecyclerAdapter is null");
        }
    }

    /**
     * Reads the "data" extra, lets JsonParserBuilder choose a parser for it and casts the created
     * model to Command001Model. On a JSONException, or a null parser, the model stays null.
     */
    private void InitIntentData() {
        Fitness.logi(TAG, "InitIntentData");

        Intent intent = getIntent();
        try {
            String data = intent.getStringExtra("data");

            JsonParser jsonParser = JsonParserBuilder.CreateParser(data);

            if (jsonParser != null) {
                mCommand001Model = (Command001Model) jsonParser.CreateModel();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void InitToolBar() {
        Fitness.logi(TAG, "InitToolBar");

        mTvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        // The toolbar title comes straight from the parsed model, with no null check on it.
        mTvTitle.setText(mCommand001Model.GetWorkoutTitle());

        ImageButton ibMenuBack = (ImageButton) findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void InitVideoPlayer(int exerciseID) {
        Fitness.logi(TAG, "InitVideoPlayer : " + exerciseID);

        mVideoView = (VideoView) findViewById(R.id.vv_video);
        mIvPlayer = (ImageView) findViewById(R.id.iv_video_play);

        mVideoView.requestFocus();

        // Builds a string-resource name from the ID, so ID 7 gives "resource_name_007". The value
        // of that resource fills the file name, giving VIDEO_PATH followed by "video_<value>.mp4".
        String exerciseName = String.format(Locale.US, "resource_name_%03d", exerciseID);
        int resID = getResources().getIdentifier(exerciseName, "string", getPackageName());
        String path = String.format("%svideo_%s.mp4", Fitness.VIDEO_PATH, getString(resID));

        Fitness.logi(TAG, "video : id : " + exerciseID + " : path : " + path);

        mVideoView.setVideoPath(path);

        // The play icon starts a fresh clip from PLAYER_INIT or resumes from PLAYER_PAUSE; it does
        // nothing while the clip is playing.
        mIvPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mPlayerState) {
                    case PLAYER_INIT:
                        PlayStart();
                        break;
                    case PLAYER_PAUSE:
                        PlayResume();
                        break;
                    case PLAYER_PLAYING:
                    default:
                        break;
                }
            }
        });

        mRlVideoViewArea = (RelativeLayout) findViewById(R.id.lr_video_view_area);
        // Tapping anywhere on the video area pauses, but only while playing; resuming is left to
        // the play icon that PlayPause makes visible.
        mRlVideoViewArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mPlayerState) {
                    case PLAYER_PLAYING:
                        PlayPause();
                        break;
                    case PLAYER_INIT:
                    case PLAYER_PAUSE:
                    default:
                        break;
                }
            }
        });

        // As soon as the clip is prepared, the state is set to PLAYER_INIT and playback starts, so
        // the preview plays without a tap.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayerState = PLAYER_INIT;
                PlayStart();
            }
        });

        // Completion calls PlayStart, which seeks to 0, so the preview loops until it is paused or
        // replaced.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                PlayStart();
            }
        });
    }

    private void InitTopView() {
        Fitness.logi(TAG, "InitTopView");

        mTvExerciseName = (TextView) findViewById(R.id.tv_exercise_name);

        if (mCommand001Model != null) {
            // The preview and the name shown at the top always use item 0, the first entry of the
            // workout.
            Command001Model.Item item = mCommand001Model.GetItem(0);

            int exerciseID = item.GetExerciseID();

            InitVideoPlayer(exerciseID);

            ExerciseInfo.GetInstance(getApplicationContext());
            String exerciseName = ExerciseInfo.GetExerciseName(exerciseID);

            mTvExerciseName.setText(exerciseName);
        } else {
            Fitness.loge(TAG, "001 model is null");
        }

    }

    private void InitBottomView() {
        Fitness.logi(TAG, "InitBottomView");

        mTvWorkoutInfo = (TextView) findViewById(R.id.tv_workout_info);
        mTvWorkoutDuration = (TextView) findViewById(R.id.tv_workout_duration);

        if (mCommand001Model != null) {
            // Counts distinct non-zero exercise IDs: rest items (ID 0) and repeats are skipped, so
            // IDs 5, 0, 5, 9 give a count of 2.
            ArrayList<Integer> exerciseList = new ArrayList<>();

            for(int i=0 ; i < mCommand001Model.GetCount() ; i++) {
                Command001Model.Item item = mCommand001Model.GetItem(i);
                int exerciseID = item.GetExerciseID();

                if (exerciseID != 0) {
                    if (!exerciseList.contains(exerciseID)) {
                        exerciseList.add(exerciseID);
                    }
                }
            }
            Fitness.logi(TAG, "Exercise Count in Workout : " + exerciseList.size());

            int workoutDuration = mCommand001Model.GetWorkoutTargetTime();

            if (exerciseList.size() > 0) {
                // When no exercise is counted, the info text is not set and keeps whatever the
                // layout defines; the duration below works the same way for values of 0 or less.
                String exerciseInfo = String.format("%s %d", getString(R.string.exercise_composition), exerciseList.size());
                mTvWorkoutInfo.setText(exerciseInfo);
            }

            if (workoutDuration > 0) {
                // The target time is formatted as minutes and seconds, so 125 becomes "02:05".
                // Minutes are not capped, so 6000 gives "100:00".
                String duration = String.format("%02d:%02d", workoutDuration / 60, workoutDuration % 60);
                mTvWorkoutDuration.setText(duration);
            }
        } else {
            Fitness.loge(TAG, "001 model is null");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.workout_list_view);
        // Passing this activity as the IRecyclerViewListener is what routes row taps back to
        // IOnItemClick.
        mRecyclerAdapter = new WorkoutListRecyclerViewAdpter(getApplicationContext(), this);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRlStartButton = (RelativeLayout) findViewById(R.id.rl_self_workout_start_button);
        mRlStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fitness.logi(TAG, "onClick Start Self Workout");

                Intent intent = new Intent(SelfWorkoutListActivity.this, VideoSelfWorkoutPlayerActivity.class);
                // The player receives the model serialized back to a string under the same "data"
                // key this screen was started with.
                intent.putExtra("data", mCommand001Model.ToString());

                startActivity(intent);
            }
        });
    }

    private void AddWorkoutList(Command001Model command001Model) {
        Fitness.logi(TAG, "AddWorkoutList");

        // Each model item becomes one row, in model order. The target is read only for target type
        // 1; every other type passes 0 to the adapter.
        for (int i = 0; i < command001Model.GetCount(); i++) {
            Command001Model.Item item = command001Model.GetItem(i);

            int exerciseID = item.GetExerciseID();
            int targetType = item.GetTargetType();
            int target = 0;

            switch (targetType) {
                case 1:
                    target = item.GetTarget();
                    break;
                default:
                    break;

            }

            // exercise ID 0 is a rest item
            if (exerciseID == 0) {
                AddWorkoutListItemRest(target);
            } else {
                AddWorkoutListItemExercise(exerciseID, target, targetType);
            }
        }
    }

    private void AddWorkoutListItemExercise(int exerciseID, int target, int targetType) {
        Fitness.logi(TAG, "AddWorkoutListItemExercise");

        // Each added row triggers a full notifyDataSetChanged and a scroll to the top, so a
        // workout of n items refreshes the list n times.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.AddExerciseItem(exerciseID, target, targetType);
            mRecyclerAdapter.notifyDataSetChanged();
        }

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void AddWorkoutListItemRest(int duration) {
        Fitness.logi(TAG, "AddWorkoutListItemRest");

        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.AddRestItem(duration);
            mRecyclerAdapter.notifyDataSetChanged();
        }

        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Seeks to 0 before starting, so the same method serves both the first play and each loop
     * restart after completion. The play icon is hidden while playing.
     */
    private void PlayStart() {
        Fitness.logi(TAG, "PlayStart");

        mPlayerState = PLAYER_PLAYING;

        mIvPlayer.setVisibility(View.GONE);
        mVideoView.seekTo(0);
        mVideoView.start();
    }

    /**
     * Shows the play icon so the user has a control to resume with; the current position is kept.
     */
    private void PlayPause() {
        Fitness.logi(TAG, "PlayPause");

        mPlayerState = PLAYER_PAUSE;

        mIvPlayer.setVisibility(View.VISIBLE);
        mVideoView.pause();
    }

    /**
     * Resumes from the paused position without seeking, unlike PlayStart.
     */
    private void PlayResume() {
        Fitness.logi(TAG, "PlayResume");

        mPlayerState = PLAYER_PLAYING;

        mIvPlayer.setVisibility(View.GONE);
        mVideoView.start();
    }

    /**
     * Releases the player and clears mVideoView; after this, only InitVideoPlayer looks the view
     * up again.
     */
    private void PlayStop() {
        Fitness.logi(TAG, "PlayStop");

        mPlayerState = PLAYER_PAUSE;

        mIvPlayer.setVisibility(View.VISIBLE);
        mVideoView.stopPlayback();
        mVideoView = null;
    }

    /**
     * Each handled message opens a connection-mode screen with the message's string payload and
     * finishes this one, so this screen does not stay on the back stack. Any other message is
     * ignored.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));

            switch (msg.what) {
                // A workout list from the connected side replaces this list with
                // ConnectionWorkoutListActivity, passing the payload under "data".
                case Fitness.UDM_WORKOUT_LIST_INFO: {
                    String data = (String) msg.obj;

                    Intent intent = new Intent(SelfWorkoutListActivity.this, ConnectionWorkoutListActivity.class);
                    intent.putExtra("data", data);
                    startActivity(intent);
                    finish();
                }
                break;
                // The three video messages all open VideoConnectionWorkoutPlayerActivity but
                // differ in extra key and "ui_state": ready sends 1, countdown sends 0 and playing
                // sends 2.
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: {
                    Intent intent = new Intent(SelfWorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String) msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);

                    startActivity(intent);
                    finish();
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: {
                    Intent intent = new Intent(SelfWorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String) msg.obj;
                    intent.putExtra("count_down_data", data);
                    intent.putExtra("ui_state", 0);

                    startActivity(intent);
                    finish();
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: {
                    Intent intent = new Intent(SelfWorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);

                    String data = (String) msg.obj;
                    intent.putExtra("playing_data", data);
                    intent.putExtra("ui_state", 2);

                    startActivity(intent);
                    finish();
                }
                break;
                default:
                    break;
            }
        }
    }
}
