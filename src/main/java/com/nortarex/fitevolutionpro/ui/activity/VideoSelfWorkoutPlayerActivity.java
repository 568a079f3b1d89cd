/*
 * Runs a self-guided video workout on the phone by producing, locally, the countdown and
 * playing-status messages that a connected device would otherwise supply. onCreate parses the
 * workout plan from the launching Intent. FakeController then drives a one-second tick on its own
 * handler: a countdown from 3 to 0, then one playing-status model per second until the plan or the
 * target time runs out. Each tick goes to UIHandler marked with FAKE_MESSAGE, which parses it back
 * into a model and either updates or swaps one of four fragments. Fragments call back through the
 * IVideoWorkingPlayerActivity methods, which turn pause, resume, quit and similar requests into
 * state models fed back through FakeController. The lifecycle callbacks pause and resume the tick,
 * and onDestroy tears it down.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.model.Command001Model;
import com.nortarex.fitevolutionpro.model.Command002Model;
import com.nortarex.fitevolutionpro.model.Command003Model;
import com.nortarex.fitevolutionpro.model.Command004Model;
import com.nortarex.fitevolutionpro.model.Command005Model;
import com.nortarex.fitevolutionpro.service.SapServiceBindManager;
import com.nortarex.fitevolutionpro.ui.fragment.VideoWorkingPlayerCountDownFragment;
import com.nortarex.fitevolutionpro.ui.fragment.VideoWorkingPlayerPlayingFragment;
import com.nortarex.fitevolutionpro.ui.fragment.VideoWorkingPlayerReadyFragment;
import com.nortarex.fitevolutionpro.ui.fragment.VideoWorkingPlayerRestFragment;
import com.nortarex.fitevolutionpro.util.JsonParser;
import com.nortarex.fitevolutionpro.util.JsonParserBuilder;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Acts as the presenter for the four player fragments. Each fragment gets this activity as its
 * listener in InitFragment.
 */
public class VideoSelfWorkoutPlayerActivity extends AppCompatActivity implements IVideoWorkingPlayerActivity
{
    //호출 관련 부분
    private static final String TAG = "VideoSelfWorkoutPlayerActivity";

    /**
     * Request-state codes carried in Command003Model. PostStateCommand acts only on PAUSE and
     * RESUME. mReciveState keeps the last code parsed back from a state message, so onResume can
     * tell whether the user paused.
     */
    public static final int COMMAND_STATE_START     = 0x1;
    public static final int COMMAND_STATE_STOP      = 0x2;
    public static final int COMMAND_STATE_PAUSE     = 0x3;
    public static final int COMMAND_STATE_RESUME    = 0x4;
    public static final int COMMAND_STATE_QUIT      = 0x5;
    public static final int COMMAND_STATE_COMPLETE  = 0x6;

    //Local 정의
    public static final int FAKE_MESSAGE            = 982;

    //Fragment 모음
    public static final int FRAGMENT_COUNT_DOWN = 0x0;
    /**
     * These fragment IDs are also indices into mFragment and values of mUIState. FRAGMENT_SIZE
     * must equal the number of slots that InitFragment fills.
     */
    public static final int FRAGMENT_READY = 0x1;
    public static final int FRAGMENT_PLAYING = 0x2;
    public static final int FRAGMENT_REST = 0x3;
    public static final int FRAGMENT_SIZE = 4;

    /**
     * Index of the fragment on screen, or -1 before the first model arrives. onBackPressed ignores
     * -1, UpdateVideoState logs it, and GetScreenID maps it to -1.
     */
    private int         mUIState = -1;
    private Fragment[]  mFragment = null;

    /**
     * Holds the workout plan parsed from the Intent. FakeController reads it to build its
     * timeline, and ReleseFakeController clears it.
     */
    private Command001Model mCommand001Model = null;
    /**
     * The remaining models are the last playing, state, countdown and ready models parsed from
     * UIHandler messages.
     */
    private Command002Model mCommand002Model = null;
    private Command003Model mCommand003Model = null;
    private Command004Model mCommand004Model = null;
    private Command005Model mCommand005Model = null;

    /**
     * Created in onCreate after the plan is parsed; released and nulled in onDestroy.
     */
    private FakeController mFakeController = null;

    /**
     * Created once. It is registered with the bind manager in onResume and removed in onPause.
     * Every FakeController message is also posted to it.
     */
    private UIHandler       mUIHandler = null;

    private SapServiceBindManager mSapServiceBindManager = null;

    /**
     * Current target time of the last parsed playing model. IGetWorkingTimeSec returns it to the
     * fragments.
     */
    private int             mWorkingTimeSec = 0;

    /**
     * Built once in InitStopPopup; only its message text changes on each show.
     */
    private AlertDialog mStopPopupDlg = null;

    /**
     * Exercise category from the last countdown, ready or playing model. For fake countdown models
     * it holds the first exercise's ID, because GetCommand004Model stores that ID in the category
     * field.
     */
    private int             mExerciseCategory = -1;

    //에러 처리용
    private int             mReciveState = -1;

    public VideoSelfWorkoutPlayerActivity()
    {
        Fitness.logi(TAG, "VideoSelfWorkoutPlayerActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_connection_workout_player);

        // Fullscreen plus keep-screen-on, so the display stays awake through the timed workout
        // without user touches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if(mUIHandler == null)
        {
            mUIHandler = new UIHandler();
        }

        if(mSapServiceBindManager == null)
        {
            // Shared singleton built with the application context. It is bound here; UIHandler is
            // attached to it only later, in onResume.
            mSapServiceBindManager = SapServiceBindManager.GetInstance(getApplicationContext());
        }
        mSapServiceBindManager.BindService();

        //Intent 로 받은 워크아웃 데이터 파싱
        GetIntent();

        //현재 작업 중인 Fragment init;
        InitFragment();

        //stop 버튼 클릭시 보여줄 다이얼로그 Init;
        InitStopPopup();

        // The countdown fragment is shown first, before any countdown model exists. mUIState stays
        // -1, so the first countdown tick still runs the switch path in UpdateVideoCountDown.
        SwitchFragment(FRAGMENT_COUNT_DOWN);

        // FakeController must be built after GetIntent, because its constructor reads
        // mCommand001Model to precompute each exercise's finish time.
        if(mFakeController == null)
        {
            mFakeController = new FakeController(mUIHandler);
        }

        if(mFakeController != null)
        {
            // Only queues COUNT_DOWN_START. The first count is sent once the main looper handles
            // that message.
            mFakeController.CountDownStart();
        }
        else
        {
            Fitness.loge(TAG, "mFakeController is null");
        }
    }

    @Override
    protected void onPause()
    {
        Fitness.logi(TAG, "onPause");
        if(mSapServiceBindManager != null)
        {
            // Detaches UIHandler from the bind manager, paired with PushUIHandler in onResume.
            mSapServiceBindManager.PopUIHandler(mUIHandler);
        }

        if(mFakeController != null)
        {
            // An interrupted countdown is not resumed: the activity hands over to
            // ExerciseChallengeActivity and finishes, and onDestroy then also launches the finish
            // popup. During play, only the pending tick is removed. mCurrentWorkoutTime already
            // holds the next second, so a later resume continues from there.
            int state = mFakeController.GetCurrentState();

            switch (state)
            {
                case FakeController.COUNT_DOWN_START:
                    {
                        Intent intent = new Intent(VideoSelfWorkoutPlayerActivity.this, ExerciseChallengeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case FakeController.COUNT_DOWN_WORKING:
                    {
                        Intent intent = new Intent(VideoSelfWorkoutPlayerActivity.this, ExerciseChallengeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case FakeController.WORKOUT_PLAY_START:
                    break;
                case FakeController.WORKOUT_PLAY_WORKING:
                    mFakeController.WorkoutPlayHandlerPause();
                    break;
                default:
                    Fitness.loge(TAG, "fake controller state error : " + state);
                    break;
            }
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        Fitness.logi(TAG, "onResume");
        if(mSapServiceBindManager != null)
        {
            mSapServiceBindManager.PushUIHandler(mUIHandler);
        }

        // Re-attaches this activity as presenter listener on every fragment, which reuses the
        // array built in onCreate.
        InitFragment();

        // States here mirror onPause: a working countdown or workout is restarted by scheduling
        // its next tick, unless the user had paused the workout.
        if(mFakeController != null)
        {
            int state = mFakeController.GetCurrentState();

            switch (state)
            {
                case FakeController.COUNT_DOWN_START:
                    break;
                case FakeController.COUNT_DOWN_WORKING:
                    // CountDownHandlerResume runs CountDownWorking at once. It sends the current
                    // count and schedules the next count a second later.
                    mFakeController.CountDownHandlerResume();
                    break;
                case FakeController.WORKOUT_PLAY_START:
                    break;
                case FakeController.WORKOUT_PLAY_WORKING:
                    // mReciveState becomes PAUSE when UIHandler parses the echoed pause state. A
                    // workout paused from the stop popup therefore stays paused after returning to
                    // the app.
                    if(mReciveState != COMMAND_STATE_PAUSE)
                        mFakeController.WorkoutPlayHandlerResume();
                    break;
                default:
                    Fitness.loge(TAG, "fake controller state error : " + state);
                    break;
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        Fitness.logi(TAG, "onDestroy");

        if(mFakeController != null)
        {
            // Removes every pending fake message and clears the plan first, so no later tick
            // reaches the UIHandler nulled below.
            mFakeController.ReleseFakeController();
            mFakeController = null;
        }

        // Drops UI messages already queued, including ones FakeController posted just before
        // release.
        mUIHandler.removeMessages(Fitness.UDM_WORKOUT_LIST_INFO);
        mUIHandler.removeMessages(Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO);
        mUIHandler.removeMessages(Fitness.UDM_PLAYER_STATE_INFO);
        mUIHandler.removeMessages(Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO);
        mUIHandler.removeMessages(Fitness.UDM_EXERCISE_VIDEO_READY_INFO);

        mUIHandler = null;
        mFragment = null;
        mReciveState = -1;

        DestroyStopPopup();

        // Every destruction launches SelfWorkoutFinishPopupActivity, including the ones caused by
        // the finish() calls in onPause and UIHandler.
        Intent intent = new Intent(VideoSelfWorkoutPlayerActivity.this, SelfWorkoutFinishPopupActivity.class);
        startActivity(intent);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());
        // Any configuration change delivered here restarts the app from SplashActivity in a fresh,
        // cleared task, instead of rebuilding this screen.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        Fitness.logi(TAG, "onBackPressed");

        // Back is delegated to the visible fragment's OnBackKeyPress. super.onBackPressed is never
        // called, so back alone does not finish the activity. With mUIState -1 the key is ignored.
        switch (mUIState)
        {
            case FRAGMENT_COUNT_DOWN:
                ((VideoWorkingPlayerCountDownFragment)mFragment[FRAGMENT_COUNT_DOWN]).OnBackKeyPress();
                break;

            case FRAGMENT_READY:
                ((VideoWorkingPlayerReadyFragment)mFragment[FRAGMENT_READY]).OnBackKeyPress();
                break;

            case FRAGMENT_PLAYING:
                ((VideoWorkingPlayerPlayingFragment)mFragment[FRAGMENT_PLAYING]).OnBackKeyPress();
                break;

            case FRAGMENT_REST:
                ((VideoWorkingPlayerRestFragment)mFragment[FRAGMENT_REST]).OnBackKeyPress();
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the main thread, because it is built with the default Handler constructor in
     * onCreate. Each video message is handled one of two ways. Messages marked FAKE_MESSAGE come
     * from FakeController and are parsed and shown here. Messages without the marker are
     * forwarded, as raw JSON, to VideoConnectionWorkoutPlayerActivity.
     */
    public class UIHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case Fitness.UDM_CONNECTED_TIZEN_EXERCISE:
                {
                    // arg1 0 means the connection failed and shows a toast; any other value is
                    // ignored.
                    if(msg.arg1 == 0)
                    {
                        Fitness.loge(TAG, "Tizen Exercise Sap Connected Fail");
                        Toast.makeText(getApplicationContext(), R.string.sap_connection_lost, Toast.LENGTH_LONG).show();
                    }
                }
                break;

                case Fitness.UDM_WORKOUT_LIST_INFO:
                {
                    // A workout list hands over to ConnectionWorkoutListActivity, with the JSON
                    // under "data", and closes this player.
                    Intent intent = new Intent(VideoSelfWorkoutPlayerActivity.this, ConnectionWorkoutListActivity.class);
                    String data = (String) msg.obj;

                    intent.putExtra("data", data);
                    startActivity(intent);
                    finish();
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO:
                {
                    if(msg.arg2 == FAKE_MESSAGE)
                    {
                        String data = (String) msg.obj;
                        ParseCommand004Model(data);
                        UpdateVideoCountDown(mCommand004Model);
                    }
                    else
                    {
                        // The ui_state extra tells the connection player which fragment to open
                        // first. This activity stays alive after the hand-off.
                        Intent intent = new Intent(VideoSelfWorkoutPlayerActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                        String data = (String) msg.obj;
                        intent.putExtra("count_down_data", data);
                        intent.putExtra("ui_state", FRAGMENT_COUNT_DOWN);
                        startActivity(intent);
                    }
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO:
                {
                    if(msg.arg2 == FAKE_MESSAGE)
                    {
                        String data = (String) msg.obj;
                        ParseCommand005Model(data);
                        UpdateVideoReady(mCommand005Model);
                    }
                    else
                    {
                        Intent intent = new Intent(VideoSelfWorkoutPlayerActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                        String data = (String) msg.obj;
                        intent.putExtra("ready_data", data);
                        intent.putExtra("ui_state", FRAGMENT_READY);
                        startActivity(intent);
                    }
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO:
                {
                    if(msg.arg2 == FAKE_MESSAGE)
                    {
                        String data = (String) msg.obj;
                        ParseCommand002Model(data);
                        UpdateVideoPlaying(mCommand002Model);
                    }
                    else
                    {
                        Intent intent = new Intent(VideoSelfWorkoutPlayerActivity.this, VideoConnectionWorkoutPlayerActivity.class);
                        String data = (String) msg.obj;
                        intent.putExtra("playing_data", data);
                        intent.putExtra("ui_state", FRAGMENT_PLAYING);
                        startActivity(intent);
                    }
                }
                break;

                case Fitness.UDM_PLAYER_STATE_INFO:
                {
                    // Player-state messages without the fake marker are dropped.
                    if(msg.arg2 == FAKE_MESSAGE)
                    {
                        String data = (String) msg.obj;
                        ParseCommand003Model(data);
                        UpdateVideoState(mCommand003Model);
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    // 워치 연결 없이 카운트다운/운동 진행 메시지를 로컬에서 만들어 UIHandler 로 보낸다.
    public class FakeController
    {
        /**
         * Inner (non-static) class, so it reads and writes the activity's mCommand001Model and
         * mReciveState directly.
         */
        private static final String TAG = "FakeController";
        private static final int STATE_COMMAND = 4;
        /**
         * Phase codes serve both as message what values and as mCurrentState. FakeUIHandler sets
         * mCurrentState as each phase message is handled. STATE_COMMAND only carries a state model
         * and leaves mCurrentState unchanged.
         */
        private static final int COUNT_DOWN_START = 0;
        private static final int COUNT_DOWN_WORKING = 1;
        private static final int WORKOUT_PLAY_START = 2;
        private static final int WORKOUT_PLAY_WORKING = 3;

        private UIHandler       mUIHandler = null;
        private FakeUIHandler   mFakeUIHandler = null;

        /**
         * ID of the plan's first item, looked up once on the first countdown tick. It stays -1
         * when there is no plan.
         */
        private int                 mStartExerciseID = -1;
        /**
         * Count still to show. It starts at 3 and goes down to -1.
         */
        private int                 mCurrentCountDown = -1;
        /**
         * The workout second that the next playing tick will report.
         */
        private int                 mCurrentWorkoutTime = -1;
        private int                 mTotalWorkoutTime = -1;
        /**
         * Cumulative end second of each counted exercise, built in the constructor.
         */
        private ArrayList<Integer>  mExercisesFinishTime = null;
        /**
         * -1 until the first phase message is handled, which is why the lifecycle switches log an
         * error for it.
         */
        private int                 mCurrentState = -1;

        /**
         * Built with the default constructor inside the activity's onCreate, so it shares the main
         * looper with UIHandler. Every tick and every UI update therefore runs in one ordered
         * queue.
         */
        public class FakeUIHandler extends Handler
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);

                switch (msg.what)
                {
                    case COUNT_DOWN_START:
                        mCurrentState = COUNT_DOWN_START;
                        PostCountDownStart(msg);
                        break;

                    case COUNT_DOWN_WORKING:
                        mCurrentState = COUNT_DOWN_WORKING;
                        PostCountDownWorking(msg);
                        break;

                    case WORKOUT_PLAY_START:
                        mCurrentState = WORKOUT_PLAY_START;
                        PostWorkoutPlayStart(msg);
                        break;

                    case WORKOUT_PLAY_WORKING:
                        mCurrentState = WORKOUT_PLAY_WORKING;
                        PostWorkoutPlayWorking(msg);
                        break;

                    case STATE_COMMAND:
                        PostStateCommand(msg);
                        break;

                    default:
                        Fitness.loge(TAG, "Fake message error ! " + msg.what);
                        break;
                }
            }
        }

        /**
         * Keeps the activity's UIHandler as the target for every UI message. It reads the total
         * target time and the per-exercise targets from the parsed plan.
         */
        public FakeController(UIHandler handler)
        {
            Fitness.logi(TAG, "FakeController");
            mUIHandler = handler;
            if(mFakeUIHandler == null)
            {
                mFakeUIHandler = new FakeUIHandler();
            }

            if(mCommand001Model != null)
            {
                mTotalWorkoutTime = mCommand001Model.GetWorkoutTargetTime();

                mExercisesFinishTime = new ArrayList<Integer>();

                for(int i = 0 ; i < mCommand001Model.GetCount() ; ++i)
                {
                    Command001Model.Item item = mCommand001Model.GetItem(i);
                    // Running sum of targets: items with targets 30, 10 and 45 give [30, 40, 85].
                    // Items whose target type isn't 1 are logged and left out, so list positions
                    // then stop matching item positions.
                    if(item.GetTargetType() == 1)
                    {
                        if(mExercisesFinishTime.size() == 0)
                        {
                            mExercisesFinishTime.add(item.GetTarget());
                        }
                        else
                        {
                            int prev = mExercisesFinishTime.get(mExercisesFinishTime.size() - 1);
                            mExercisesFinishTime.add(item.GetTarget() + prev);
                        }
                    }
                    else
                    {
                        Fitness.loge(TAG, "Target Type Error!!! : " + mCommand001Model.GetItem(i).GetTargetType());
                    }
                }
            }
            else
            {
                Fitness.loge(TAG, "Command 001 Model is Null");
            }
        }

        public void CountDownStart()
        {
            Fitness.logi(TAG, "CountDownStart");
            // Sent without delay; PostCountDownStart sets the count to 3.
            Message message = mFakeUIHandler.obtainMessage();
            message.what = COUNT_DOWN_START;
            message.arg2 = FAKE_MESSAGE;
            message.obj = null;
            mFakeUIHandler.sendMessage(message);
        }

        /**
         * Routes a state model through STATE_COMMAND, so it is handled after any ticks already
         * queued on the main looper.
         */
        public void SelfWorkoutPlayerState(Command003Model model)
        {
            Fitness.logi(TAG, "SelfWorkoutPlayerState : " + model.GetRequestState());
            Message message = mFakeUIHandler.obtainMessage();
            message.what = STATE_COMMAND;
            message.arg2 = FAKE_MESSAGE;
            message.obj = model;
            mFakeUIHandler.sendMessage(message);
        }

        public int GetCurrentState()
        {
            Fitness.logi(TAG, "GetCurrentState");
            return mCurrentState;
        }

        public void CountDownHandlerPause()
        {
            Fitness.logi(TAG, "CountDownHandlerPause");
            // Removes only the pending countdown tick; mCurrentCountDown keeps its value.
            mFakeUIHandler.removeMessages(COUNT_DOWN_WORKING);
        }

        public void CountDownHandlerResume()
        {
            Fitness.logi(TAG, "CountDownHandlerResume");
            CountDownWorking();
        }

        public void WorkoutPlayHandlerPause()
        {
            Fitness.logi(TAG, "WorkoutPlayHandlerPause");
            // Removes the pending delayed tick; mCurrentWorkoutTime is left unchanged.
            mFakeUIHandler.removeMessages(WORKOUT_PLAY_WORKING);
        }

        public void WorkoutPlayHandlerResume()
        {
            Fitness.logi(TAG, "WorkoutPlayHandlerResume");
            // mCurrentWorkoutTime is already one past the last reported second, so the loop
            // restarts exactly where it stopped. Unlike PostWorkoutPlayWorking, running past the
            // plan here only logs and sends no complete.
            Command002Model model = GetCommand002Model(mCurrentWorkoutTime);
            if(model != null && mCurrentWorkoutTime <= mTotalWorkoutTime)
            {
                WokoutPlayWorking(model);
            }
            else
            {
                if(model == null)
                {
                    Fitness.loge(TAG, "command model 002 is null");
                }

                if(mCurrentWorkoutTime  > mTotalWorkoutTime)
                {
                    Fitness.loge(TAG, "workout time error : " + mCurrentWorkoutTime + "/" + mTotalWorkoutTime);
                }
            }
        }

        public void ReleseFakeController()
        {
            Fitness.logi(TAG, "ReleseFakeController");
            // Clearing the handler reference after removing its messages keeps later calls from
            // posting new ticks through this controller.
            if(mFakeUIHandler != null)
            {
                mFakeUIHandler.removeMessages(COUNT_DOWN_START);
                mFakeUIHandler.removeMessages(COUNT_DOWN_WORKING);
                mFakeUIHandler.removeMessages(WORKOUT_PLAY_START);
                mFakeUIHandler.removeMessages(WORKOUT_PLAY_WORKING);
                mFakeUIHandler.removeMessages(STATE_COMMAND);
                mFakeUIHandler = null;
            }

            if(mUIHandler != null)
            {
                mUIHandler = null;
            }

            if(mCommand001Model != null)
            {
                // Clears the activity's shared plan field. After this, GetCommand002Model always
                // returns null.
                mCommand001Model = null;
            }

            mTotalWorkoutTime = -1;

            if(mExercisesFinishTime != null)
            {
                mExercisesFinishTime = null;
            }
        }

        /**
         * Trace, starting from PostCountDownStart's 3. It sends 3 and schedules arg1 2; then 2, 1
         * and 0 follow a second apart. After sending 0, the count drops to -1 and one more tick is
         * scheduled with arg1 -1, which PostCountDownWorking turns into WokoutPlayStart. The UI
         * sees four counts, and play starts one second after the 0.
         */
        private void CountDownWorking()
        {
            Fitness.logi(TAG, "CountDownWorking");

            if(mCommand001Model != null && mStartExerciseID == -1)
            {
                mStartExerciseID = mCommand001Model.GetItem(0).GetExerciseID();
            }

            Command004Model model = GetCommand004Model(mCurrentCountDown, mStartExerciseID);

            // Stops the -1 step from being shown as a count.
            if(mCurrentCountDown >= 0)
            {
                Message uiMessage = mUIHandler.obtainMessage();
                uiMessage.what = Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO;
                uiMessage.arg2 =  FAKE_MESSAGE;
                uiMessage.obj =  model.ToString();
                mUIHandler.sendMessage(uiMessage);
            }

            --mCurrentCountDown;

            // Using -1 rather than 0 here schedules the extra tick that ends the countdown.
            if(mCurrentCountDown >= -1)
            {
                Message fakeMessage = mFakeUIHandler.obtainMessage();
                fakeMessage.what = COUNT_DOWN_WORKING;
                fakeMessage.arg1 = mCurrentCountDown;
                fakeMessage.arg2 =  FAKE_MESSAGE;
                fakeMessage.obj =  null;
                mFakeUIHandler.sendMessageDelayed(fakeMessage, 1000);
            }
        }

        /**
         * Sets the activity's mReciveState to 1, COMMAND_STATE_START, and the clock to second 0.
         * It then hands off through WORKOUT_PLAY_START, whose handler queues the first playing
         * tick without any delay.
         */
        private void WokoutPlayStart()
        {
            Fitness.logi(TAG, "WokoutPlayStart");
            mReciveState = 1;
            mCurrentWorkoutTime = 0;

            Message message = mFakeUIHandler.obtainMessage();
            message.what = WORKOUT_PLAY_START;
            message.arg1 = mCurrentWorkoutTime;
            message.arg2 = FAKE_MESSAGE;
            message.obj = null;
            mFakeUIHandler.sendMessage(message);
        }

        /**
         * Reports this second, then schedules the next tick one second later. The next second is
         * derived from the model's own time rather than incremented blindly, so a resume rebuilt
         * from mCurrentWorkoutTime lands on the same second.
         */
        private void WokoutPlayWorking(Command002Model model)
        {
            Fitness.logi(TAG, "WokoutPlayWorking : " + model.ToString());

            Message uiMessage = mUIHandler.obtainMessage();
            uiMessage.what = Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO;
            uiMessage.arg2 =  FAKE_MESSAGE;
            uiMessage.obj =  model.ToString();
            mUIHandler.sendMessage(uiMessage);

            mCurrentWorkoutTime = model.GetCurrentTargetTime() + 1;

            Message fakeMessage = mFakeUIHandler.obtainMessage();
            fakeMessage.what = WORKOUT_PLAY_WORKING;
            fakeMessage.arg1 = mCurrentWorkoutTime;
            fakeMessage.arg2 =  FAKE_MESSAGE;
            fakeMessage.obj =  null;
            mFakeUIHandler.sendMessageDelayed(fakeMessage, 1000);
        }

        private Command004Model GetCommand004Model(int countDown, int startExerciseID)
        {
            Fitness.logi(TAG, "GetCommand004Model : " + countDown);
            Command004Model model = new Command004Model();
            model.SetDescription(new String("Countdown before exercise."));
            model.SetCountdown(countDown);
            // The start exercise's ID is stored in the category field.
            model.SetExerciseCategory(startExerciseID);

            return model;
        }

        /**
         * Builds the status for one workout second from the finish-time table. It returns null
         * without a plan, or once the second reaches the last finish time.
         */
        private Command002Model GetCommand002Model(int currentWorkoutTime)
        {
            Fitness.logi(TAG, "GetCommand002Model : " + currentWorkoutTime);

            if(mCommand001Model != null)
            {
                Command002Model model = new Command002Model();
                int currentExerciseIndex = -1;
                int currentExerciseTime = -1;

                // Finds the first exercise whose finish time is beyond the given second. With [30,
                // 40, 85], second 35 fails 35<30 and matches 35<40 at i=1. That gives index 2
                // (1-based) and 35-30=5 seconds into it. Second 29 gives index 1 and 29 seconds.
                for(int i = 0 ; i < mExercisesFinishTime.size() ; ++i)
                {
                    if (currentWorkoutTime < mExercisesFinishTime.get(i))
                    {
                        currentExerciseIndex = i+1;
                        if (i == 0)
                        {
                            currentExerciseTime = currentWorkoutTime;
                        }
                        else
                        {
                            currentExerciseTime = currentWorkoutTime - mExercisesFinishTime.get(i - 1);
                        }
                        break;
                    }
                }


                // Second 85 or later matches no entry. Returning null makes PostWorkoutPlayWorking
                // send complete.
                if(currentExerciseIndex == -1)
                {
                    Fitness.loge(TAG, "workout time : " + currentWorkoutTime + "/" + mTotalWorkoutTime);
                    Fitness.loge(TAG, "current exercise index : " + currentExerciseIndex);
                    return null;
                }

                Command001Model.Item curItem = null;
                Command001Model.Item nextItem = null;

                // The current item is at the 1-based index minus one in the full item list. The
                // next item is the one after it; next ID is 0 when the current item is last.
                if((currentExerciseIndex - 1) < mCommand001Model.GetCount())
                {
                    curItem = mCommand001Model.GetItem(currentExerciseIndex - 1);
                }

                if((currentExerciseIndex) < mCommand001Model.GetCount())
                {
                    nextItem = mCommand001Model.GetItem(currentExerciseIndex);
                }

                model.SetDescription("send the status of current exercise in a workout");
                model.SetExerciseIndex(currentExerciseIndex);

                if(curItem != null)
                {
                    model.SetExerciseID(curItem.GetExerciseID());
                }
                else
                {
                    Fitness.loge(TAG, "index error !! : " + currentExerciseIndex + " / " + mCommand001Model.GetCount());
                }

                if(nextItem != null)
                {
                    model.SetNextExerciseID(nextItem.GetExerciseID());
                }
                else
                {
                    model.SetNextExerciseID(0);
                }

                // Every fake playing model has category 3 and HRM fields set to -2.
                model.SetExerciseCategory(3);
                model.SetExerciseTargetType(curItem.GetTargetType());
                model.SetExerciseTarget(curItem.GetTarget());
                model.SetExerciseCurrent(currentExerciseTime);
                // Progress as a percentage of the target time: 35 of 85 seconds gives about 41.18.
                model.SetTotalProgress(((double)currentWorkoutTime / (double)mTotalWorkoutTime) * 100);
                model.SetCurrentTargetTime(currentWorkoutTime);
                model.SetWorkoutTargetTime(mTotalWorkoutTime);
                model.SetHrmIntensity(-2);
                model.SetHrmMeasure(-2);

                Fitness.logi(TAG, "Command 002 : " + model.ToString());

                return model;
            }
            else
            {
                Fitness.loge(TAG, "GetCommand002Model : mCommand001Model is Null");
            }

            return null;
        }

        private void PostCountDownStart(Message msg)
        {
            Fitness.logi(TAG, "PostCountDownStart : " + msg.arg1);
            // The fake countdown always starts from 3, whatever the message carries.
            mCurrentCountDown = 3;
            CountDownWorking();
        }

        private void PostCountDownWorking(Message msg)
        {
            Fitness.logi(TAG, "PostCountDownWorking : " + msg.arg1);
            // arg1 holds the count already decremented by CountDownWorking. A negative value ends
            // the countdown and starts play.
            if(msg.arg1 >= 0)
            {
                CountDownWorking();
            }
            else
            {
                WokoutPlayStart();
            }
        }

        private void PostWorkoutPlayStart(Message msg)
        {
            Fitness.logi(TAG, "PostWorkoutPlayStart : " + msg.arg1);
            Message fakeMessage = mFakeUIHandler.obtainMessage();
            fakeMessage.what = WORKOUT_PLAY_WORKING;
            fakeMessage.arg1 = mCurrentWorkoutTime;
            fakeMessage.arg2 =  FAKE_MESSAGE;
            fakeMessage.obj =  null;
            mFakeUIHandler.sendMessage(fakeMessage);
        }

        private void PostWorkoutPlayWorking(Message msg)
        {
            Fitness.logi(TAG, "PostWorkoutPlayWorking : " + msg.arg1);
            Command002Model model = GetCommand002Model(msg.arg1);

            // The loop ends either when the plan runs out or when the second passes the target
            // time. For example, with finish times [30, 40, 85] and a target of 80, second 80 is
            // still reported and 81 completes. With a target of 90, second 85 returns null and
            // completes.
            if(model != null && msg.arg1 <= mTotalWorkoutTime)
            {
                Fitness.logi(TAG, "PostWorkoutPlayWorking : " + model.ToString());
                WokoutPlayWorking(model);
            }
            else
            {
                // Completion goes out as a COMPLETE state model, which fragments receive as
                // UDM_PLAYER_STATE_INFO. No further tick is scheduled.
                ISendVideoComplete();
            }
        }

        private void PostStateCommand(Message msg)
        {
            Fitness.logi(TAG, "PostStateCommand : " + msg.arg1);
            // The model is forwarded to UIHandler as JSON before the tick is paused or resumed.
            // The tick change below takes effect immediately, while the UI message is still
            // queued. Stop, quit, complete and start only reach the UI.
            Message uiMessage = mUIHandler.obtainMessage();
            Command003Model model = (Command003Model)msg.obj;
            uiMessage.what = Fitness.UDM_PLAYER_STATE_INFO;
            uiMessage.arg2 =  FAKE_MESSAGE;
            uiMessage.obj =  model.ToJsonString();
            mUIHandler.sendMessage(uiMessage);

            int state = model.GetRequestState();
            Fitness.logi(TAG, "state : " + state);
            switch (state)
            {
                case COMMAND_STATE_PAUSE:
                    //일단은 워크아웃 한정 상태만 이렇게 몇개만 처리한다.
                    WorkoutPlayHandlerPause();
                    break;

                case COMMAND_STATE_RESUME:
                    WorkoutPlayHandlerResume();
                    break;

                default:
                    break;
            }
        }
    }

    private void GetIntent()
    {
        Fitness.logi(TAG, "GetIntent");
        // Resets mUIState and parses the "data" extra. On JSONException or a null parser,
        // mCommand001Model stays null. The countdown then still runs, but the first playing tick
        // finds no plan and the workout completes at once.
        mUIState = -1;
        Intent intent = getIntent();

        try
        {
            String data = intent.getStringExtra("data");
            JsonParser parser = JsonParserBuilder.CreateParser(data);

            if(parser != null)
            {
                mCommand001Model = (Command001Model)parser.CreateModel();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void InitFragment()
    {
        Fitness.logi(TAG, "InitFragment");
        // Fragments are created once and reused across switches and resumes. Listeners are set on
        // every call.
        if(mFragment == null)
        {
            mFragment = new Fragment[FRAGMENT_SIZE];
            mFragment[FRAGMENT_COUNT_DOWN] = new VideoWorkingPlayerCountDownFragment();
            mFragment[FRAGMENT_READY] = new VideoWorkingPlayerReadyFragment();
            mFragment[FRAGMENT_PLAYING] = new VideoWorkingPlayerPlayingFragment();
            mFragment[FRAGMENT_REST] = new VideoWorkingPlayerRestFragment();
        }

        ((VideoWorkingPlayerCountDownFragment)mFragment[FRAGMENT_COUNT_DOWN]).SetPresenterListener(this);
        ((VideoWorkingPlayerReadyFragment)mFragment[FRAGMENT_READY]).SetPresenterListener(this);
        ((VideoWorkingPlayerPlayingFragment)mFragment[FRAGMENT_PLAYING]).SetPresenterListener(this);
        ((VideoWorkingPlayerRestFragment)mFragment[FRAGMENT_REST]).SetPresenterListener(this);
    }

    private void InitStopPopup()
    {
        Fitness.logi(TAG, "InitStopPopup");
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        // Not cancelable, so touching outside does nothing. The key listener below consumes back
        // and routes it to onBackPressed, leaving the fragment to decide.
        dlgBuilder.setCancelable(false);
        dlgBuilder.setTitle(R.string.finish_popup_title);
        dlgBuilder.setPositiveButton(R.string.popup_exit, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Fitness.logi(TAG, "setPositiveButton");
                ISendVideoQuit();
            }
        });

        dlgBuilder.setNegativeButton(R.string.popup_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Fitness.logi(TAG, "setNegativeButton");
                // Cancel sends a PAUSE request, the same one ISendVideoPause sends.
                ISendVideoPause();
            }
        });

        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    Fitness.logi(TAG, "setOnKeyListener : Back Key");
                    onBackPressed();
                    result = true;
                }

                return result;
            }
        });

        mStopPopupDlg = dlgBuilder.create();
    }

    private void ShowStopPopup()
    {
        Fitness.logi(TAG, "ShowStopPopup");

        if(mStopPopupDlg != null)
        {
            // The message is reset on each show. Its text size is set after show(), once the
            // dialog's message view can be found.
            String strMsg = getString(R.string.finish_popup_message_2);
            mStopPopupDlg.setMessage(strMsg);
            mStopPopupDlg.show();

            TextView messageText = (TextView)mStopPopupDlg.findViewById(android.R.id.message);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    private void CloseStopPopup()
    {
        Fitness.logi(TAG, "CloseStopPopup");

        if( mStopPopupDlg != null  &&
            mStopPopupDlg.isShowing())
        {
            mStopPopupDlg.dismiss();
        }
    }

    private void DestroyStopPopup()
    {
        Fitness.logi(TAG, "DestroyStopPopup");
        // Dismisses the dialog if it is showing before dropping the reference, so no open dialog
        // outlives the activity.
        CloseStopPopup();
        mStopPopupDlg = null;
    }

    /**
     * IDs 0 to 3 index mFragment. -1 is rejected with a log; other values outside that range would
     * throw. commitAllowingStateLoss doesn't throw after the state is saved, at the cost of that
     * change being lost on restore.
     */
    private Fragment SwitchFragment(int fragmentID)
    {
        Fitness.logi(TAG, "SwitchFragment : " + fragmentID);
        Fragment fragment = null;

        if(fragmentID != -1)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragment = mFragment[fragmentID];
            fragmentTransaction.replace(R.id.fl_video_working_player, fragment);
            fragmentTransaction.commitAllowingStateLoss();
            InitFragment();
        }
        else
        {
            Fitness.loge(TAG, "SwitchFragment : fragment ID Error!! : " + fragmentID);
        }

        return fragment;
    }

    private void ParseCommand004Model(String data)
    {
        Fitness.logi(TAG, "ParseCommand004Model : " + data);
        // On a parse failure the field keeps its previous model, which may be null before any
        // success. UpdateVideoCountDown then receives that older model.
        try
        {
            JsonParser parser = JsonParserBuilder.CreateParser(data);

            if(parser != null)
            {
                mCommand004Model = (Command004Model)parser.CreateModel();
                mExerciseCategory = mCommand004Model.GetExerciseCategory();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void UpdateVideoCountDown(Command004Model model)
    {
        Fitness.logi(TAG, "UpdateVideoCountDown : " + model.toString());
        // The fragment receives the model before the replace, whose commit runs later, so it
        // already holds the data when attached.
        if(mUIState != FRAGMENT_COUNT_DOWN)
        {
            Fitness.logi(TAG, "UpdateVideoCountDown : Pre UIstate : " + mUIState);
            int pre = mUIState;
            mUIState = FRAGMENT_COUNT_DOWN;
            ((VideoWorkingPlayerCountDownFragment) mFragment[mUIState]).UpdateVideoData(model);
            SwitchFragment(mUIState);
            Fitness.logi(TAG, "UpdateVideoCountDown : Cur UIstate : " + mUIState);
        }
        else
        {
            ((VideoWorkingPlayerCountDownFragment)mFragment[mUIState]).UpdateVideoData(model);
        }
    }

    private void ParseCommand005Model(String data)
    {
        Fitness.logi(TAG, "ParseCommand005Model : " + data);
        try
        {
            JsonParser parser = JsonParserBuilder.CreateParser(data);

            if(parser != null)
            {
                mCommand005Model = (Command005Model)parser.CreateModel();
                mExerciseCategory = mCommand005Model.GetExerciseCategory();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void UpdateVideoReady(Command005Model model)
    {
        Fitness.logi(TAG, "UpdateVideoReady : " + model.toString());
        // Same order as the countdown path: data first, then the replace.
        if(mUIState != FRAGMENT_READY)
        {
            Fitness.logi(TAG, "UpdateVideoReady : Pre UIstate : " + mUIState);
            int pre = mUIState;
            mUIState = FRAGMENT_READY;
            ((VideoWorkingPlayerReadyFragment) mFragment[mUIState]).UpdateVideoData(model);
            SwitchFragment(mUIState);
            Fitness.logi(TAG, "UpdateVideoReady : Cur UIstate : " + mUIState);
        }
        else
        {
            ((VideoWorkingPlayerReadyFragment)mFragment[mUIState]).UpdateVideoData(model);
        }
    }

    private void ParseCommand002Model(String data)
    {
        Fitness.logi(TAG, "ParseCommand002Model : " + data);
        try
        {
            JsonParser parser = JsonParserBuilder.CreateParser(data);

            if(parser != null)
            {
                // Also records the current second and category. The fragments read these through
                // IGetWorkingTimeSec and IGetExerciseCategory.
                mCommand002Model = (Command002Model)parser.CreateModel();
                mWorkingTimeSec = mCommand002Model.GetCurrentTargetTime();
                mExerciseCategory = mCommand002Model.GetExerciseCategory();

                // If no state has been recorded yet, the state is set to START (0x1).
                if(mReciveState == -1)
                {
                    Fitness.logi(TAG, "restart after abort : recieve state start!!");
                    mReciveState = 0x1;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void UpdateVideoPlaying(Command002Model model)
    {
        Fitness.logi(TAG, "UpdateVideoPlaying : " + model.ToString());
        int exerciseID = model.GetExerciseID();
        // Exercise ID 0 selects the rest fragment; any other ID selects the playing fragment. Both
        // map to screen ID 3.
        if(exerciseID == 0)
        {
            if(mUIState != FRAGMENT_REST)
            {
                Fitness.logi(TAG, "UpdateVideoPlaying : Pre UIstate : " + mUIState);
                int pre = mUIState;
                mUIState = FRAGMENT_REST;
                ((VideoWorkingPlayerRestFragment) mFragment[mUIState]).UpdateVideoData(model);
                SwitchFragment(mUIState);
                Fitness.logi(TAG, "UpdateVideoPlaying : Cur UIstate : " + mUIState);
            }
            else
            {
                ((VideoWorkingPlayerRestFragment)mFragment[mUIState]).UpdateVideoData(model);
            }
        }
        else
        {
            if(mUIState != FRAGMENT_PLAYING)
            {
                Fitness.logi(TAG, "UpdateVideoPlaying : Pre UIstate : " + mUIState);
                int pre = mUIState;
                mUIState = FRAGMENT_PLAYING;
                ((VideoWorkingPlayerPlayingFragment) mFragment[mUIState]).UpdateVideoData(model);
                SwitchFragment(mUIState);
                Fitness.logi(TAG, "UpdateVideoPlaying : Cur UIstate : " + mUIState);
            }
            else
            {
                ((VideoWorkingPlayerPlayingFragment) mFragment[mUIState]).UpdateVideoData(model);
            }
        }
    }

    private void ParseCommand003Model(String data)
    {
        Fitness.logi(TAG, "ParseCommand003Model : " + data);
        try
        {
            JsonParser parser = JsonParserBuilder.CreateParser(data);

            if(parser != null)
            {
                mCommand003Model = (Command003Model)parser.CreateModel();
                // Stores the request state in mReciveState, which is read by onResume's pause
                // check and by IGetState.
                mReciveState = mCommand003Model.GetRequestState();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void UpdateVideoState(Command003Model model)
    {
        Fitness.logi(TAG, "UpdateVideoState : " + model.toString());

        Fitness.logi(TAG, "Debug Jiwon : Receive State : " + model.GetStatusId() + " / " + model.GetRequestState());
        // Sends the state to the visible fragment only. With mUIState -1 it only logs.
        switch (mUIState)
        {
            case FRAGMENT_COUNT_DOWN:
                ((VideoWorkingPlayerCountDownFragment)mFragment[mUIState]).UPdateState(model);
                break;
            case FRAGMENT_READY:
                ((VideoWorkingPlayerReadyFragment)mFragment[mUIState]).UPdateState(model);
                break;
            case FRAGMENT_PLAYING:
                ((VideoWorkingPlayerPlayingFragment)mFragment[mUIState]).UPdateState(model);
                break;
            case FRAGMENT_REST:
                ((VideoWorkingPlayerRestFragment)mFragment[mUIState]).UPdateState(model);
                break;
            default:
                Fitness.loge(TAG, "mUIState is Error!! : " + mUIState);
                break;
        }
    }

    /**
     * Maps a fragment slot to the status ID sent in state models: countdown 1, ready 2, playing
     * and rest both 3, and -1 for anything else.
     */
    private int GetScreenID(int state)
    {
        Fitness.logi(TAG, "GetScreenID : " + state);
        int screenID = -1;

        switch (state)
        {
            case FRAGMENT_COUNT_DOWN:
                screenID = 1;
                break;

            case FRAGMENT_READY:
                screenID = 2;
                break;

            case FRAGMENT_PLAYING:
                screenID = 3;
                break;

            case FRAGMENT_REST:
                screenID = 3;
                break;

            default:
                break;
        }

        if(screenID == -1)
        {
            Fitness.loge(TAG, "Screen ID is Error!!");
        }

        return screenID;
    }

    /**
     * Builds the state model from the screen ID and request state. The switch only logs the
     * state's name.
     */
    public Command003Model GetPlayerStateModel(int id, int state)
    {
        switch (state)
        {
            case 0x1: Fitness.logi(TAG, "GetPlayerStateModel : start"); break;
            case 0x2: Fitness.logi(TAG, "GetPlayerStateModel : stop"); break;
            case 0x3: Fitness.logi(TAG, "GetPlayerStateModel : pause"); break;
            case 0x4: Fitness.logi(TAG, "GetPlayerStateModel : resume"); break;
            case 0x5: Fitness.logi(TAG, "GetPlayerStateModel : quit"); break;
            case 0x6: Fitness.logi(TAG, "GetPlayerStateModel : complete"); break;
            default: break;
        }

        Command003Model model = new Command003Model();
        model.SetDescription(new String("change the state of UI"));
        model.SetStatusId(id);
        model.SetRequestState(state);

        return model;
    }

    /**
     * Sends a RESUME request, the same model ISendVideoResume builds. PostStateCommand therefore
     * restarts the tick loop from mCurrentWorkoutTime.
     */
    @Override
    public void ISendVideoStart()
    {
        Fitness.logi(TAG, "ISendVideoStart");
        int id = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(id, COMMAND_STATE_RESUME);

        if(mFakeController != null)
        {
            mFakeController.SelfWorkoutPlayerState(model);
        }
        Fitness.logi(TAG, "Debug Jiwon : Send State : " + model.GetStatusId() + " / " + model.GetRequestState());
    }

    @Override
    public void ISendVideoPause()
    {
        Fitness.logi(TAG, "ISendVideoPause");
        // The id is computed from the fragment visible now. PostStateCommand removes the pending
        // tick, and mReciveState becomes PAUSE once UIHandler parses the echoed state.
        int id = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(id, COMMAND_STATE_PAUSE);

        if(mFakeController != null)
        {
            mFakeController.SelfWorkoutPlayerState(model);
        }
        Fitness.logi(TAG, "Debug Jiwon : Send State : " + model.GetStatusId() + " / " + model.GetRequestState());
    }

    @Override
    public void ISendVideoResume()
    {
        Fitness.logi(TAG, "ISendVideoResume");
        int id = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(id, COMMAND_STATE_RESUME);

        if(mFakeController != null)
        {
            mFakeController.SelfWorkoutPlayerState(model);
        }
        Fitness.logi(TAG, "Debug Jiwon : Send State : " + model.GetStatusId() + " / " + model.GetRequestState());
    }

    @Override
    public void ISendVideoStop()
    {
        Fitness.logi(TAG, "ISendVideoStop");
        // STOP is forwarded to the UI only; FakeController keeps ticking.
        int id = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(id, COMMAND_STATE_STOP);

        if(mFakeController != null)
        {
            mFakeController.SelfWorkoutPlayerState(model);
        }
        Fitness.logi(TAG, "Debug Jiwon : Send State : " + model.GetStatusId() + " / " + model.GetRequestState());
    }

    @Override
    public void ISendVideoQuit()
    {
        Fitness.logi(TAG, "ISendVideoQuit");
        // QUIT likewise reaches only the UI through UDM_PLAYER_STATE_INFO; the tick is not touched
        // here.
        int id = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(id, COMMAND_STATE_QUIT);

        if(mFakeController != null)
        {
            mFakeController.SelfWorkoutPlayerState(model);
        }
        Fitness.logi(TAG, "Debug Jiwon : Send State : " + model.GetStatusId() + " / " + model.GetRequestState());
    }

    @Override
    public void ISendVideoComplete()
    {
        Fitness.logi(TAG, "ISendVideoComplete");
        // Also called by FakeController when the plan or target time runs out.
        int id = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(id, COMMAND_STATE_COMPLETE);

        if(mFakeController != null)
        {
            mFakeController.SelfWorkoutPlayerState(model);
        }
        Fitness.logi(TAG, "Debug Jiwon : Send State : " + model.GetStatusId() + " / " + model.GetRequestState());
    }

    @Override
    public int IGetWorkingTimeSec()
    {
        Fitness.logi(TAG, "IGetWorkingTimeSec");
        // The second from the last parsed playing model, or 0 before any.
        return mWorkingTimeSec;
    }

    @Override
    public int IGetExerciseCategory()
    {
        Fitness.logi(TAG, "IGetExerciseCategory");
        return mExerciseCategory;
    }

    @Override
    public void IFinishActivity()
    {
        Fitness.logi(TAG, "IFinishActivity");
        // Opens MainActivity with top- and task-clearing flags. This method does not call finish()
        // itself.
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public int IGetState()
    {
        Fitness.logi(TAG, "IGetState");
        // -1 before play starts and after onDestroy, 1 from WokoutPlayStart on, and afterwards the
        // last request state parsed by UIHandler.
        return mReciveState;
    }

    @Override
    public void IShowStopPopup()
    {
        Fitness.logi(TAG, "IShowStopPopup");
        ShowStopPopup();
    }

    @Override
    public void ICloseStopPopup()
    {
        Fitness.logi(TAG, "ICloseStopPopup");
        CloseStopPopup();
    }
}
