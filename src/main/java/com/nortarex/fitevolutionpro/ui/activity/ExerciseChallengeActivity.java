/*
 * Shows a list of six workout challenges and turns a tapped row into a workout description string
 * for the next screen. onCreate builds the toolbar and the RecyclerView, then fills the adapter. A
 * tap reaches onItemClick, which maps the row position to a theme id and level in
 * GetAndroidThemeWorkout. That method loads the matching Workout, copies it into a Command001Model
 * and passes its string form to SelfWorkoutListActivity. While resumed, the activity's UIHandler
 * is pushed onto the shared SapServiceBindManager, and four message kinds from it jump straight to
 * a workout player or list screen.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.LinearLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.model.Command001Model;
import com.nortarex.fitevolutionpro.program.Exercise;
import com.nortarex.fitevolutionpro.program.Workout;
import com.nortarex.fitevolutionpro.program.WorkoutProgram;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.recyclerview.ExerciseChallenageRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * Implements the adapter's click listener, so the adapter reports each tapped row as a position
 * index into the items that AddListItem added.
 */
public class ExerciseChallengeActivity extends AppCompatActivity
        implements ExerciseChallenageRecyclerViewAdapter.ItemClickListener
{
    //UI
    private static final String TAG = "ExerciseChallengeActivity";

    public static final int THEME_CHALLENGE_ABDOMINAL_WORKOUT   = 1;
    public static final int THEME_CHALLENGE_LEG_WORKOUT         = 2;

    public static final int THEME_CHALLENGE_SUMMER_VACATION     = 0;

    public static final int THEME_CHALLENGE_THEME_CHALLENGE_10_MIN = 3;
    public static final int THEME_CHALLENGE_THEME_CHALLENGE_20_MIN = 4;
    public static final int THEME_CHALLENGE_THEME_CHALLENGE_30_MIN = 5;

    /**
     * Six is also the number of rows AddListItem adds and the number of cases (0 to 5) that
     * GetAndroidThemeWorkout maps.
     */
    public static final int THEME_CHALLENGE_SIZE                    = 6;




    //common
    private UIHandler mUIHandler = null;
    /**
     * Obtained through GetInstance with the application context, so every screen that calls
     * GetInstance with that context works through the same manager.
     */
    private SapServiceBindManager mSapServiceBindManager = null;

    //recyclerView
    private RecyclerView mRecyclerView = null;
    /**
     * Created in InitRecyclerView; AddListItem and onItemClick dereference it, so InitRecyclerView
     * must run before either of them.
     */
    private ExerciseChallenageRecyclerViewAdapter mRecyclerAdapter = null;

    public ExerciseChallengeActivity()
    {
        Fitness.logi(TAG, "ExerciseChallengeActivity");
    }

    //override
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_challenge);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0xFF000000);

        // The null checks keep an existing handler or manager, but BindService is still called on
        // every onCreate.
        if(mUIHandler == null)
        {
            mUIHandler = new UIHandler();
        }
        if(mSapServiceBindManager == null)
        {
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }
        mSapServiceBindManager.BindService();

        // Order matters: InitRecyclerView creates the adapter that AddListItem fills.
        DrawToolbar();
        InitRecyclerView(getApplicationContext());
        AddListItem();
    }

    @Override
    protected void onDestroy()
    {
        Fitness.logi(TAG, "onDestroy");

        super.onDestroy();

        mSapServiceBindManager = null;
        mUIHandler = null;
    }

    @Override
    protected void onPause()
    {
        Fitness.logi(TAG, "onPause");

        if(mSapServiceBindManager != null)
        {
            // Removes the handler pushed in onResume so that service messages stop starting
            // screens once the activity is paused; push and pop must stay paired.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Fitness.logi(TAG, "onResume");

        if(mSapServiceBindManager != null)
        {
            // Registers this screen's handler with the bind manager, so UIHandler receives its
            // messages while the activity is in front.
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // Any configuration change delivered here restarts the flow at SplashActivity; CLEAR_TASK
        // together with NEW_TASK empties the task, so this activity is removed as well.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onItemClick(int position)
    {
        Fitness.logi(TAG, "onItemClick : " + position);

        // The item is only read for its title in the log; the workout itself is chosen from the
        // position alone.
        ExerciseChallenageRecyclerViewAdapter.Item item = mRecyclerAdapter.GetItem(position);
        Fitness.logi(TAG, "item info : " + item.GetTitle());

        String data = GetAndroidThemeWorkout(position);

        if (data != null) {
            // The workout string goes in the "data" extra, which is the key
            // SelfWorkoutListActivity is launched with here.
            Intent intent = new Intent(this, SelfWorkoutListActivity.class);
            Fitness.logi(TAG, "command 001 : " + data);
            intent.putExtra("data", data);
            startActivity(intent);
        }
    }

    //private method
    private void DrawToolbar()
    {
        Fitness.logi(TAG, "DrawToolbar");
        LinearLayout ibMenuBack = (LinearLayout)findViewById(R.id.iv_menu_back);
        ibMenuBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    private void InitRecyclerView(Context context)
    {
        Fitness.logi(TAG, "InitRecyclerView");
        // The activity is passed as the click listener, and the application context is passed for
        // the adapter's own use.
        mRecyclerAdapter       = new ExerciseChallenageRecyclerViewAdapter(this, context);
        mRecyclerView   = (RecyclerView) findViewById(R.id.exercise_challenge_list_view);
        // All rows are added at once in AddListItem, so the list size is fixed before the first
        // layout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRecyclerAdapter);


    }

    private void AddListItem()
    {
        Fitness.logi(TAG, "AddListItem");
        //set image
        final ArrayList<Integer> backgroundImageID = new ArrayList<>();
        // The numeric comments give the position each drawable is fetched from below, which
        // matches the row order.
        backgroundImageID.add(Integer.valueOf(R.drawable.img_menu_7));	//0
        backgroundImageID.add(Integer.valueOf(R.drawable.img_menu_8));	//1
        backgroundImageID.add(Integer.valueOf(R.drawable.img_menu_4));   //2
        backgroundImageID.add(Integer.valueOf(R.drawable.img_menu_1));   //3
        backgroundImageID.add(Integer.valueOf(R.drawable.img_menu_2));   //4
        backgroundImageID.add(Integer.valueOf(R.drawable.img_menu_3));   //5

        // The first three rows use item type 01 with an empty second text.
        mRecyclerAdapter.AddItemType01(backgroundImageID.get(0), getString(R.string.exercise_challenge_menu_summer_vacation_03), "");
        mRecyclerAdapter.AddItemType01(backgroundImageID.get(1), getString(R.string.exercise_challenge_menu_abdominal_workout_01), "");
        mRecyclerAdapter.AddItemType01(backgroundImageID.get(2), getString(R.string.exercise_challenge_menu_hip_up_workout_01), "");

        // The last three rows use type 00, share one title string and differ only by the number
        // (600, 1200, 1800) and an opaque ARGB colour.
        mRecyclerAdapter.AddItemType00(backgroundImageID.get(3), getString(R.string.exercise_challenge_menu_theme_challenge_02), 600, 0xFFC6FF00);
        mRecyclerAdapter.AddItemType00(backgroundImageID.get(4), getString(R.string.exercise_challenge_menu_theme_challenge_02), 1200, 0xFF00D3F2);
        mRecyclerAdapter.AddItemType00(backgroundImageID.get(5), getString(R.string.exercise_challenge_menu_theme_challenge_02), 1800, 0xFF9C7DFF);

    }

    private String GetAndroidThemeWorkout(int index)
    {
        Fitness.logi(TAG, "GetAndroidThemeWorkout : " + index);
        // These defaults are also what the default branch leaves in place.
        int themeId = 0;
        int programLevel = 0;

        // list position -> workout program category and parameter
        switch (index)
        {
            // Worked example: tapping the fifth row (position 4, the one added with 1200) gives
            // themeId 0 and programLevel 1. The first three positions map to themeIds 2, 3 and 1
            // at level 0. The last three all use themeId 0 at levels 0, 1 and 2.
            case 0:
                themeId = 2;
                programLevel = 0;
                break;

            case 1:
                themeId = 3;
                programLevel = 0;
                break;

            case 2:
                themeId = 1;
                programLevel = 0;
                break;

            case 3:
                themeId = 0;
                programLevel = 0;
                break;

            case 4:
                themeId = 0;
                programLevel = 1;
                break;

            case 5:
                themeId = 0;
                programLevel = 2;
                break;

            // An index outside 0 to 5 only logs an error, and the method goes on to load themeId
            // 0, programLevel 0.
            default:
                Fitness.loge(TAG, "index error!! : " + index);
                break;
        }

        // A new WorkoutProgram is created on each call, so nothing is cached between taps.
        WorkoutProgram workoutProgramManager = new WorkoutProgram();
        Workout currentWorkout = workoutProgramManager.getWorkout(getApplicationContext(),
                themeId, programLevel);
        currentWorkout.DisplayWorkInfo();

        // Copies the workout header fields first; the description text is a fixed sentence rather
        // than taken from the workout.
        Command001Model jObject = new Command001Model();
        jObject.SetDescription("send the information of the current workout");
        jObject.SetWorkoutTitle(currentWorkout.GetWorkoutTitle());
        jObject.SetWorkoutLevel(currentWorkout.GetWorkoutLevel());
        jObject.SetWorkoutType(currentWorkout.GetWorkoutType());
        jObject.SetWorkoutTargetTime(currentWorkout.GetWorkoutTargetTime());

        // Adds one item per exercise, in the Workout's index order, holding the exercise's index,
        // ID, target and target type.
        for (int i = 0; i < currentWorkout.GetWorkoutExerciseCount(); i++)
        {
            Exercise currentExercise = currentWorkout.GetExercise(i);

            Command001Model.Item item = new Command001Model.Item();
            item.SetExerciseIndex(currentExercise.GetIndex());
            item.SetExerciseID(currentExercise.GetExerciseID());
            item.SetTarget(currentExercise.GetTarget());
            item.SetTargetType(currentExercise.GetTargetType());

            jObject.AddItem(item);
        }

        // The result is the model's ToString output, which becomes the "data" extra in
        // onItemClick.
        String data = new String(jObject.ToString());

        return data;
    }

    /**
     * Built with the no-argument Handler constructor inside onCreate, so it runs on the main
     * thread's Looper and may start activities directly.
     */
    public class UIHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            Fitness.logi(TAG, "UIHandler.handleMessage : " + String.valueOf(msg.what));

            switch(msg.what)
            {
                // Each message kind starts the player with msg.obj cast to String; a non-String
                // obj would throw a ClassCastException here.
                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO: // workout working start : count down
                    //start counting
                    //change ui state
                {
                    Intent in = new Intent(ExerciseChallengeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    in.putExtra("count_down_data", data);
                    // ui_state tells the player which phase to open in: 0 for countdown, 1 for
                    // ready and 2 for playing, each paired with its own extra key.
                    in.putExtra("ui_state", 0);
                    startActivity(in);
                    // Finishing removes this list from the back stack, so Back from the player
                    // does not return here.
                    ExerciseChallengeActivity.this.finish();
                    break;
                }
                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO: // workout working start : ready
                    //start counting
                    //change ui state
                {
                    Intent in = new Intent(ExerciseChallengeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    in.putExtra("ready_data", data);
                    in.putExtra("ui_state", 1);
                    startActivity(in);
                    ExerciseChallengeActivity.this.finish();
                    break;
                }
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO: // workout working start : playing
                    //start counting
                    //change ui state
                {
                    Intent in = new Intent(ExerciseChallengeActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                    String data = (String) msg.obj;
                    in.putExtra("playing_data", data);
                    in.putExtra("ui_state", 2);
                    startActivity(in);
                    ExerciseChallengeActivity.this.finish();
                    break;
                }
                // A workout-list message opens ConnectionWorkoutListActivity instead of the player
                // and passes the payload under "data".
                case Fitness.UDM_WORKOUT_LIST_INFO: // workout start
                {
                    Intent in = new Intent(ExerciseChallengeActivity.this, ConnectionWorkoutListActivity.class);
                    String data = (String) msg.obj;
                    in.putExtra("data", data);
                    startActivity(in);
                    ExerciseChallengeActivity.this.finish();
                    break;
                }
                // Any other message kind is ignored.
                default:
                    break;
            }
        }
    };
}
