/*
 * Shows a workout received as JSON in the "data" intent extra. The JSON is parsed into a
 * Command001Model, which fills the toolbar title, a top area that loops the first exercise's
 * video, a summary of distinct exercises and target time, and a RecyclerView of exercise and rest
 * rows. Tapping a row loads that exercise's video and name into the top area. Between onResume and
 * onPause, the UIHandler is registered with SapServiceBindManager, so incoming messages can
 * replace this screen. onCreate must parse the intent before the Init methods, and must build the
 * adapter before AddWorkoutList fills it.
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

public class ConnectionWorkoutListActivity extends AppCompatActivity implements IRecyclerViewListener {
    private static final String TAG = "ConnectionWorkoutListActivity";
    /**
     * Click handlers are driven by these states: the overlay icon starts from PLAYER_INIT or
     * resumes from PLAYER_PAUSE, and tapping the video area pauses only in PLAYER_PLAYING.
     */
    private static final int PLAYER_INIT = 0;
    private static final int PLAYER_PLAYING = 1;
    private static final int PLAYER_PAUSE = 2;

    private TextView mTvTitle = null;

    /**
     * Starts at -1, which matches no case in either click handler, so taps do nothing until
     * onPrepared sets a real state.
     */
    private int mPlayerState = -1;

    private VideoView mVideoView = null;
    private ImageView mIvPlayer = null;
    private RelativeLayout mRlVideoViewArea = null;
    private TextView mTvExerciseName = null;

    private TextView mTvWorkoutInfo = null;
    private TextView mTvWorkoutDuration = null;

    private RecyclerView mRecyclerView = null;
    private WorkoutListRecyclerViewAdpter mRecyclerAdapter = null;

    private Command001Model mCommand001Model = null;
    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;

    public ConnectionWorkoutListActivity() {
        Fitness.logi(TAG, "ConnectionWorkoutListActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_workout_list);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        // Both objects are created only if still null, so one handler instance is pushed and
        // popped for the whole lifetime of this activity.
        if (mUIHandler == null) {
            mUIHandler = new UIHandler();
        }
        if (mSapServiceBindManager == null) {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }
        // Binding happens here on every create, but the handler itself is registered only in
        // onResume.
        SapServiceBindManager.BindService();

        // InitIntentData must run first, because the toolbar, top and bottom setup all read
        // mCommand001Model and skip their model-based parts when it is null.
        InitIntentData();

        InitToolBar();

        InitTopView();

        InitBottomView();

        // Runs after InitBottomView because only that method creates the adapter; a null model
        // adds no rows.
        AddWorkoutList(mCommand001Model);
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");

        if (mSapServiceBindManager != null) {
            // Paired with PushUIHandler in onResume, so this handler is registered only while the
            // activity is in the foreground.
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

        // References are dropped and the adapter gets OnDestroy; after this, IOnItemClick would
        // only log an error.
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

        // Whenever this callback is delivered, the app restarts at SplashActivity with the task
        // cleared, so this screen is not rebuilt for the new configuration.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void IOnItemClick(int position) {
        Fitness.logi(TAG, "IOnItemClick : " + position);
        if (mRecyclerAdapter != null) {
            // Maps the row to an exercise ID, reloads the video, shows the name, and scrolls so
            // the tapped row stays visible.
            int exerciseID = mRecyclerAdapter.GetExerciseIDByPosition(position);

            InitVideoPlayer(exerciseID);

            // The return value is unused; the same call comes before the static name lookup in
            // InitTopView.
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

    private void InitIntentData() {
        Fitness.logi(TAG, "InitIntentData");

        Intent intent = getIntent();
        try {
            // A JSONException is only printed, and a null parser is skipped; in both cases
            // mCommand001Model stays null and the views keep their layout defaults. The cast
            // expects the parser to build a Command001Model.
            String data = intent.getStringExtra("data");
            Fitness.logi(TAG, "TEST\n" + data);
            JsonParser parser = JsonParserBuilder.CreateParser(data);
            if (parser != null) {
                mCommand001Model = (Command001Model) parser.CreateModel();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void InitToolBar() {
        Fitness.logi(TAG, "InitToolBar");

        mTvTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        // Without a model, the title keeps whatever text the layout sets.
        if (mCommand001Model != null) {
            mTvTitle.setText(mCommand001Model.GetWorkoutTitle());
        }

        ImageButton ibMenuBack = (ImageButton) findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Called again on every row tap, so each call replaces the listeners on the same views and
     * sets a new video path.
     */
    private void InitVideoPlayer(int exerciseID) {
        Fitness.logi(TAG, "InitVideoPlayer : " + exerciseID);

        mVideoView = (VideoView) findViewById(R.id.vv_video);
        mIvPlayer = (ImageView) findViewById(R.id.iv_video_play);

        mVideoView.requestFocus();

        // The exercise ID picks a string resource, for example ID 7 gives "resource_name_007".
        // That string's value becomes the file name VIDEO_PATH + "video_" + value + ".mp4", so a
        // matching string resource must exist for every ID shown.
        String resourceName = String.format(Locale.US, "resource_name_%03d", exerciseID);
        int resourceID = getResources().getIdentifier(resourceName, "string", getPackageName());
        String resourcePath = String.format("%svideo_%s.mp4", Fitness.VIDEO_PATH, getString(resourceID));
        Fitness.logi(TAG, "video : id : " + exerciseID + " : path : " + resourcePath);

        mVideoView.setVideoPath(resourcePath);
        // The overlay icon only acts when the player is ready to start or is paused; while
        // playing, taps on it are ignored.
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
                    default:
                        break;
                }
            }
        });
        mRlVideoViewArea = (RelativeLayout) findViewById(R.id.lr_video_view_area);
        // Tapping anywhere in the video area pauses, but only while playing; resuming goes through
        // the overlay icon, which PlayPause makes visible.
        mRlVideoViewArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mPlayerState) {
                    case PLAYER_PLAYING:
                        PlayPause();
                        break;
                    default:
                        break;
                }
            }
        });
        // Each prepared video starts automatically, so picking a row plays at once without a tap.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mPlayerState = PLAYER_INIT;
                PlayStart();
            }
        });
        // On completion the clip restarts from zero, so it loops and the state stays
        // PLAYER_PLAYING.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                PlayStart();
            }
        });
    }

    private void InitTopView() {
        Fitness.logi(TAG, "InitTopView");

        mTvExerciseName = (TextView) findViewById(R.id.tv_exercise_name);

        if (mCommand001Model != null) {
            // The top area always uses the model's first item, so the model must hold at least one
            // item.
            int exerciseID = mCommand001Model.GetItem(0).GetExerciseID();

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
            // Collects distinct exercise IDs in first-seen order and skips rest rows with ID 0;
            // for example, IDs 3, 0, 3, 5 give [3, 5] and an info count of 2.
            ArrayList<Integer> workoutExerciseList = new ArrayList<>();
            for (int i = 0; i < mCommand001Model.GetCount(); i++) {
                Command001Model.Item item = mCommand001Model.GetItem(i);
                int exerciseID = item.GetExerciseID();

                if (exerciseID == 0) {
                    continue;
                }

                if (!workoutExerciseList.contains(exerciseID)) {
                    workoutExerciseList.add(exerciseID);
                }
            }

            Fitness.logi(TAG, "Exercise Count in Workout : " + workoutExerciseList.size());

            // Shown as minutes:seconds, for example 125 becomes "02:05"; a value of 6000 or more
            // prints a minute field wider than two digits.
            int workoutDuration = mCommand001Model.GetWorkoutTargetTime();

            // A zero count or non-positive duration leaves the text view at its layout default.
            if (workoutExerciseList.size() > 0) {
                String workoutInfo = String.format("%s %d"
                        , getString(R.string.exercise_composition)
                        , workoutExerciseList.size());
                mTvWorkoutInfo.setText(workoutInfo);
            }
            if (workoutDuration > 0) {
                String duration = String.format("%02d:%02d"
                        , workoutDuration / 60
                        , workoutDuration % 60);
                mTvWorkoutDuration.setText(duration);
            }
        } else {
            Fitness.loge(TAG, "001 model is null");
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.workout_list_view);
        // Passing this activity as the IRecyclerViewListener routes row clicks back to
        // IOnItemClick.
        mRecyclerAdapter = new WorkoutListRecyclerViewAdpter(getApplicationContext(), this);
        // The list's size is declared not to depend on adapter content.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerAdapter);
    }

    private void AddWorkoutList(Command001Model model) {
        Fitness.logi(TAG, "AddWorkoutList");

        if (model == null) {
            return;
        }

        // Items are added in model order, and ID 0 marks a rest row. targetType is passed through
        // unchanged, but targetInfo is 0 unless the type is 1 (time) or 2 (count).
        for (int i = 0; i < model.GetCount(); i++) {
            Command001Model.Item item = model.GetItem(i);
            int exerciseID = item.GetExerciseID();
            int targetType = item.GetTargetType();
            int targetInfo = 0;

            // target types 1 (time) and 2 (count) carry a target value for the list
            switch (targetType) {
                case 1:
                case 2:
                    targetInfo = item.GetTarget();
                    break;
                default:
                    break;
            }

            // Rest rows take only the target value, while exercise rows also keep the target type
            // for the adapter.
            if (exerciseID == 0) {
                AddWorkoutListItemRest(targetInfo);
            } else {
                AddWorkoutListItemExercise(exerciseID, targetInfo, targetType);
            }
        }
    }

    private void AddWorkoutListItemExercise(int exerciseID, int targetInfo, int targetType) {
        Fitness.logi(TAG, "AddWorkoutListItemExercise");

        // Every single added row triggers a full notifyDataSetChanged and a scroll to the top, so
        // once the loop ends the first row is visible.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.AddExerciseItem(exerciseID, targetInfo, targetType);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void AddWorkoutListItemRest(int targetInfo) {
        Fitness.logi(TAG, "AddWorkoutListItemRest");

        // Same refresh and scroll to the top as for exercise rows, so the list position does not
        // depend on the last row type.
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.AddRestItem(targetInfo);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    private void PlayStart() {
        Fitness.logi(TAG, "PlayStart");

        // Always seeks to zero first, because it serves the first start after prepare, the overlay
        // tap from PLAYER_INIT, and the loop restart on completion.
        mPlayerState = PLAYER_PLAYING;
        mIvPlayer.setVisibility(View.GONE);
        mVideoView.seekTo(0);
        mVideoView.start();
    }

    private void PlayPause() {
        Fitness.logi(TAG, "PlayPause");

        // The overlay icon is shown again and the state becomes PLAYER_PAUSE, so the next overlay
        // tap resumes instead of restarting.
        mPlayerState = PLAYER_PAUSE;
        mIvPlayer.setVisibility(View.VISIBLE);
        mVideoView.pause();
    }

    private void PlayResume() {
        Fitness.logi(TAG, "PlayResume");

        // Unlike PlayStart, there is no seek, so playback continues from where it was paused.
        mPlayerState = PLAYER_PLAYING;
        mIvPlayer.setVisibility(View.GONE);
        mVideoView.start();
    }

    private void PlayStop() {
        Fitness.logi(TAG, "PlayStop");

        mPlayerState = PLAYER_PAUSE;
        mIvPlayer.setVisibility(View.VISIBLE);
        mVideoView.stopPlayback();
        mVideoView = null;
    }

    /**
     * Created in onCreate without a looper argument, so it posts to the thread that created it.
     * Each message's obj is expected to be a JSON string, which is passed to the next screen.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));
            // each handled message opens the matching screen with the received data
            switch (msg.what) {
                case Fitness.UDM_WORKOUT_LIST_INFO:
                {
                    // A new workout list is not merged into this screen; instead, a fresh instance
                    // of this activity is started with the new data and this one is finished.
                    Intent intent = new Intent(ConnectionWorkoutListActivity.this, ConnectionWorkoutListActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("data", data);
                    startActivity(intent);

                    finish();
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO:
                {
                    Intent intent = new Intent(ConnectionWorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("playing_data", data);
                    // The player screen gets a different extra key per message, plus ui_state: 2
                    // with "playing_data" here, 0 with "count_down_data" and 1 with "ready_data"
                    // below.
                    intent.putExtra("ui_state", 2);

                    startActivity(intent);

                    finish();
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO:
                {
                    Intent intent = new Intent(ConnectionWorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("count_down_data", data);
                    intent.putExtra("ui_state", 0);

                    startActivity(intent);

                    finish();
                }
                break;
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO:
                {
                    Intent intent = new Intent(ConnectionWorkoutListActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    intent.putExtra("ready_data", data);
                    intent.putExtra("ui_state", 1);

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
