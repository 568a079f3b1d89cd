/*
 * Runs a full-screen workout video player whose screen is driven by messages relayed through
 * SapServiceBindManager. Four fragments (count-down, ready, playing, rest) are kept in one array
 * and swapped into a single container. JSON strings arrive first from the launching intent and
 * later from UIHandler. They are parsed into the Command002 to Command005 models, which update
 * shared fields and then choose and feed the fragment. Fragments call back through
 * IVideoWorkingPlayerActivity to read those fields, control the stop popup and send
 * Command003Model state requests tagged with a screen ID taken from mUIState.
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

import org.json.JSONException;

public class VideoConnectionWorkoutPlayerActivity extends AppCompatActivity implements IVideoWorkingPlayerActivity
{
    private static final String TAG = "VideoConnectionWorkoutPlayerActivity";

    /**
     * Index of the fragment currently shown, one of the FRAGMENT_ constants, or -1 before any
     * screen is chosen. It also decides which fragment gets back presses and state updates, and
     * which screen ID goes into outgoing requests.
     */
    private int mUIState = -1;

    public static final int FRAGMENT_COUNT_DOWN = 0;
    public static final int FRAGMENT_READY = 1;
    public static final int FRAGMENT_PLAYING = 2;
    public static final int FRAGMENT_REST = 3;
    /**
     * Length of mFragment; the four FRAGMENT_ values above are its indexes, so every value stored
     * in mUIState other than -1 must stay below this.
     */
    public static final int FRAGMENT_SIZE = 4;
    /**
     * Built once by InitFragment and reused on every onResume, so each fragment instance keeps the
     * data handed to it earlier; set to null in onDestroy.
     */
    private Fragment[] mFragment = null;

    private Command002Model mCommand002Model = null;
    private Command003Model mCommand003Model = null;
    private Command004Model mCommand004Model = null;
    private Command005Model mCommand005Model = null;

    private UIHandler mUIHandler = null;
    private SapServiceBindManager mSapServiceBindManager = null;
    /**
     * Current target time from the last parsed Command002Model, handed to fragments by
     * IGetWorkingTimeSec; it stays 0 until playing data has been parsed.
     */
    private int mWorkingTimeSec = 0;

    private AlertDialog mStopPopupDlg = null;

    /**
     * Exercise category from whichever of the Command002, 004 or 005 models was parsed last; -1
     * until one of them is.
     */
    private int mExerciseCategory = -1;
    /**
     * Last request state received, either from a Command003Model or set to COMMAND_STATE_START by
     * the first playing data; -1 means nothing has arrived since creation or since onDestroy reset
     * it.
     */
    private int mReciveState = -1;

    /**
     * Request state codes written into outgoing Command003Model objects by GetPlayerStateModel and
     * read back from incoming ones into mReciveState.
     */
    public static final int COMMAND_STATE_START     = 1;
    public static final int COMMAND_STATE_STOP      = 2;
    public static final int COMMAND_STATE_PAUSE     = 3;
    public static final int COMMAND_STATE_RESUME    = 4;
    public static final int COMMAND_STATE_QUIT      = 5;
    public static final int COMMAND_STATE_COMPLETE  = 6;

    public VideoConnectionWorkoutPlayerActivity(){
        Fitness.logi(TAG, "VideoConnectionWorkoutPlayerActivity");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_connection_workout_player);

        // Full screen plus keep-screen-on, so the display does not sleep while this player is in
        // front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Handler and bind manager are created only when missing; the manager is obtained with the
        // application context, not with this activity.
        if(null == mUIHandler)
            mUIHandler = new UIHandler();

        if(mSapServiceBindManager == null)
            mSapServiceBindManager = SapServiceBindManager.GetInstance(this.getApplicationContext());
        mSapServiceBindManager.BindService();

        // Order matters: GetIntent parses launch data and sets mUIState, InitFragment must fill
        // mFragment before any index is used, and SwitchFragment then shows the chosen screen
        // (onResume hands it the parsed data). With no ui_state extra it only logs an error, and
        // nothing is shown until a message arrives.
        GetIntent();
        InitFragment();
        InitStopPopup();

        SwitchFragment(mUIState);
    }

    /**
     * Gets messages from SapServiceBindManager only while onResume has it pushed; kinds 4 to 8
     * carry a JSON string in obj, while kind 3 is decided by arg1 alone.
     */
    public class UIHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String data = null;

            switch(msg.what)
            {
                // An arg1 of 0 shows the lost-connection toast and closes the player; any other
                // arg1 is ignored.
                case Fitness.UDM_CONNECTED_TIZEN_EXERCISE:
                    if(msg.arg1 == 0)
                    {
                        //Sap Connection Fail!!
                        Fitness.loge(TAG, "Tizen Exercise Sap Connected Fail");

                        Toast.makeText(getApplicationContext(), R.string.sap_connection_lost, Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;

                // Leaves the player for ConnectionWorkoutListActivity, passing the message string
                // on unchanged as the data extra.
                case Fitness.UDM_WORKOUT_LIST_INFO :
                {
                    Intent intent = new Intent(VideoConnectionWorkoutPlayerActivity.this, ConnectionWorkoutListActivity.class);
                    data = (String)msg.obj;
                    intent.putExtra("data", data);
                    startActivity(intent);
                    finish();
                }
                break;

                // Kinds 5 to 8 each parse into their model field and then refresh the screen from
                // that field; if parsing throws, the field keeps its previous model and that one
                // is applied again.
                case Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO :
                {
                    data = (String)msg.obj;
                    ParseCommand002Model(data);
                    UpdateVideoPlaying(mCommand002Model);
                }
                break;

                // A state message also overwrites mReciveState during parsing, before the current
                // fragment is told.
                case Fitness.UDM_PLAYER_STATE_INFO :
                {
                    data = (String)msg.obj;
                    ParseCommand003Model(data);
                    UpdateVideoState(mCommand003Model);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO :
                {
                    data = (String)msg.obj;
                    ParseCommand004Model(data);
                    UpdateVideoCountDown(mCommand004Model);
                }
                break;

                case Fitness.UDM_EXERCISE_VIDEO_READY_INFO :
                {
                    data = (String)msg.obj;
                    ParseCommand005Model(data);
                    UpdateVideoReady(mCommand005Model);
                }
                break;
            }
        }
    }

    @Override
    protected void onPause()
    {
        Fitness.logi(TAG, "onPause");

        // Popping the handler stops message delivery, and the finish call below means going to the
        // background ends the player instead of pausing it.
        if(mSapServiceBindManager != null)
            mSapServiceBindManager.PopUIHandler(mUIHandler);

        super.onPause();
        finish();
    }

    @Override
    protected void onResume()
    {
        Fitness.logi(TAG, "onResume");

        // Pushes the handler so messages reach this activity again, then sets this instance as
        // every fragment's listener once more.
        if(mSapServiceBindManager != null)
            mSapServiceBindManager.PushUIHandler(mUIHandler);

        InitFragment();

        // The launching intent's data goes to the fragment shown, now that its views exist (onPause
        // finishes this activity, so this runs once).
        if(mUIState == FRAGMENT_COUNT_DOWN && mCommand004Model != null)
            UpdateVideoCountDown(mCommand004Model);
        else if(mUIState == FRAGMENT_READY && mCommand005Model != null)
            UpdateVideoReady(mCommand005Model);
        else if(mUIState >= FRAGMENT_PLAYING && mCommand002Model != null)
            UpdateVideoPlaying(mCommand002Model);

        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        Fitness.logi(TAG, "onDestroy");

        // Queued messages of kinds 4 to 8 are dropped before the handler, manager and fragments
        // are cleared, so none of them runs against the nulled fields.
        mUIHandler.removeMessages(Fitness.UDM_WORKOUT_LIST_INFO);
        mUIHandler.removeMessages(Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO);
        mUIHandler.removeMessages(Fitness.UDM_PLAYER_STATE_INFO);
        mUIHandler.removeMessages(Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO);
        mUIHandler.removeMessages(Fitness.UDM_EXERCISE_VIDEO_READY_INFO);

        mSapServiceBindManager = null;
        mUIHandler = null;
        mFragment = null;
        // Reset so that later playing data is again treated as a fresh start by
        // ParseCommand002Model.
        mReciveState = -1;
        DestroyStopPopup();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Fitness.logi(TAG, "onConfigurationChanged : "+newConfig.toString());
        // Any configuration change restarts the app at SplashActivity in a new, cleared task
        // instead of rebuilding this player.
        Intent intent = new Intent(this.getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed()
    {
        Fitness.logi(TAG, "onBackPressed");
        // Back is never handled here; it is forwarded to the fragment mUIState names, and with
        // mUIState -1 nothing happens.
        switch(mUIState)
        {
            case FRAGMENT_READY:
                ((VideoWorkingPlayerReadyFragment)mFragment[FRAGMENT_READY]).OnBackKeyPress();
            break;

            case FRAGMENT_PLAYING:
                ((VideoWorkingPlayerPlayingFragment)mFragment[FRAGMENT_PLAYING]).OnBackKeyPress();
            break;

            case FRAGMENT_REST:
                ((VideoWorkingPlayerRestFragment)mFragment[FRAGMENT_REST]).OnBackKeyPress();
            break;

            case FRAGMENT_COUNT_DOWN:
                ((VideoWorkingPlayerCountDownFragment)mFragment[FRAGMENT_COUNT_DOWN]).OnBackKeyPress();
                break;
        }
    }

    /**
     * Maps a fragment index to the screen ID that is sent: count-down gives 1, ready 2, and both
     * playing and rest 3. For example, mUIState 3 (rest) gives 3. Any other value, including -1,
     * logs an error and returns -1, which callers still send.
     */
    private int GetScreenID(int aPrevUIStatus){
        Fitness.logi(TAG, "GetScreenID : "+aPrevUIStatus);

        int screenID = -1;
        switch (aPrevUIStatus){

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
        }

        if(screenID == -1){
            Fitness.loge(TAG, "Screen ID is Error!!");
        }
        return screenID;
    }

    @Override
    public void ISendVideoStart()
    {
        Fitness.logi(TAG, "ISendVideoStart");

        int statusID = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(statusID, COMMAND_STATE_START);
        mSapServiceBindManager.SendWorkoutPlayerState(model);
        Fitness.logi(TAG, "Debug Jiwoo : Send State : "+model.GetStatusId()+" / "+model.GetRequestState());
    }

    @Override
    public void ISendVideoPause()
    {
        Fitness.logi(TAG, "ISendVideoPause");

        // Each ISendVideo method follows the same steps: take the screen ID from mUIState at the
        // moment of the call, wrap it with one request state in a new Command003Model, and hand it
        // to the bind manager. The manager is null after onDestroy, so these calls belong before
        // then.
        int statusID = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(statusID, COMMAND_STATE_PAUSE);
        mSapServiceBindManager.SendWorkoutPlayerState(model);
        Fitness.logi(TAG, "Debug Jiwoo : Send State : "+model.GetStatusId()+" / "+model.GetRequestState());
    }

    @Override
    public void ISendVideoResume()
    {
        Fitness.logi(TAG, "ISendVideoResume");

        int statusID = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(statusID, COMMAND_STATE_RESUME);
        mSapServiceBindManager.SendWorkoutPlayerState(model);
        Fitness.logi(TAG, "Debug Jiwoo : Send State : "+model.GetStatusId()+" / "+model.GetRequestState());
    }

    @Override
    public void ISendVideoStop()
    {
        Fitness.logi(TAG, "ISendVideoStop");

        int statusID = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(statusID, COMMAND_STATE_STOP);
        mSapServiceBindManager.SendWorkoutPlayerState(model);
        Fitness.logi(TAG, "Debug Jiwoo : Send State : "+model.GetStatusId()+" / "+model.GetRequestState());
    }

    @Override
    public void ISendVideoQuit()
    {
        Fitness.logi(TAG, "ISendVideoQuit");

        int statusID = GetScreenID(mUIState);
        // Used by the stop popup's exit button, carrying the screen ID of whichever fragment is
        // showing behind the dialog.
        Command003Model model = GetPlayerStateModel(statusID, COMMAND_STATE_QUIT);
        mSapServiceBindManager.SendWorkoutPlayerState(model);
        Fitness.logi(TAG, "Debug Jiwoo : Send State : "+model.GetStatusId()+" / "+model.GetRequestState());
    }

    @Override
    public void ISendVideoComplete()
    {
        Fitness.logi(TAG, "ISendVideoComplete");

        int statusID = GetScreenID(mUIState);
        Command003Model model = GetPlayerStateModel(statusID, COMMAND_STATE_COMPLETE);
        mSapServiceBindManager.SendWorkoutPlayerState(model);
        Fitness.logi(TAG, "Debug Jiwoo : Send State : "+model.GetStatusId()+" / "+model.GetRequestState());
    }

    @Override
    public int IGetWorkingTimeSec()
    {
        Fitness.logi(TAG, "IGetWorkingTimeSec");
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

        // Starts MainActivity with clear-top, single-top and clear-task flags; this method does
        // not call finish itself.
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public int IGetState()
    {
        Fitness.logi(TAG, "IGetState");

        // Fragments read the last received request state through this; -1 means none has arrived.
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

    /**
     * Each JSON extra that is present is parsed into its model, in the order count-down, ready,
     * playing. A playing extra therefore sets mExerciseCategory last. mUIState then comes from
     * ui_state, or stays -1 when that extra is absent.
     */
    private void GetIntent()
    {
        Fitness.logi(TAG, "GetIntent");

        String data;
        Intent intent = getIntent();
        if(intent.hasExtra("count_down_data"))
        {
            data = intent.getStringExtra("count_down_data");
            ParseCommand004Model(data);
        }

        if(intent.hasExtra("ready_data"))
        {
            data = intent.getStringExtra("ready_data");
            ParseCommand005Model(data);
        }

        if(intent.hasExtra("playing_data"))
        {
            data = intent.getStringExtra("playing_data");
            ParseCommand002Model(data);
        }

        mUIState = -1;
        if(intent.hasExtra("ui_state"))
        {
            mUIState = intent.getIntExtra("ui_state", -1);

            // A playing state whose model has exercise ID 0 is shown as rest: ui_state 2 with
            // exercise ID 0 becomes 3 (FRAGMENT_REST). If the playing extra was missing or failed
            // to parse, 2 is kept and only an error is logged.
            if(mUIState == FRAGMENT_PLAYING)
            {
                if(mCommand002Model != null)
                {
                    // rest
                    if(mCommand002Model.GetExerciseID() == 0)
                        mUIState = FRAGMENT_REST;
                }
                else
                    Fitness.loge(TAG, "mCommand002Model is NULL!!");
            }
        }
    }

    private void InitFragment()
    {
        Fitness.logi(TAG, "InitFragment");

        // Fragments are created only on the first call; later calls keep the same instances and
        // just set this activity as each one's listener again, which onResume and SwitchFragment
        // both rely on.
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

    /**
     * Built once and reused by every ShowStopPopup; setCancelable(false) stops outside touches and
     * default back handling from closing it.
     */
    private void InitStopPopup()
    {
        Fitness.logi(TAG, "InitStopPopup");
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        dlgBuilder.setCancelable(false);
        dlgBuilder.setTitle(R.string.finish_popup_title);
        // Exit sends a quit request and cancel sends a pause request; pressing either button also
        // dismisses the dialog.
        dlgBuilder.setPositiveButton(R.string.popup_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Fitness.logi(TAG, "setPositiveButton");

                ISendVideoQuit();
            }
        });

        dlgBuilder.setNegativeButton(R.string.popup_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Fitness.logi(TAG, "setNegativeButton");

                ISendVideoPause();
            }
        });

        // Back while the dialog is showing is routed to onBackPressed, so the current fragment
        // decides what back means even over the popup. Only ACTION_DOWN is consumed; the matching
        // key-up returns false.
        dlgBuilder.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean keyEventConsumed = false;
                //Event when back key pressed
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    Fitness.logi(TAG, "setOnKeyListener : Back Key");
                    onBackPressed();
                    keyEventConsumed = true;
                }
                return keyEventConsumed;
            }
        });

        mStopPopupDlg = dlgBuilder.create();
    }

    private void ShowStopPopup()
    {
        Fitness.logi(TAG, "ShowStopPopup");

        // The message text is set again on every show. The text size is changed only after show,
        // because the message view is looked up from the shown dialog, and the cast expects a
        // TextView there.
        if(mStopPopupDlg != null)
        {
            String strMsg;
            int popupMsgResourceID;
            popupMsgResourceID = R.string.finish_popup_message_2;
            strMsg = VideoConnectionWorkoutPlayerActivity.this.getString(popupMsgResourceID);

            mStopPopupDlg.setMessage(strMsg);
            mStopPopupDlg.show();
            ((TextView) mStopPopupDlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
    }

    private void CloseStopPopup()
    {
        Fitness.logi(TAG, "CloseStopPopup");
        // Does nothing when the dialog is null or not currently showing, so it can be called from
        // DestroyStopPopup at any time.
        if(mStopPopupDlg != null && mStopPopupDlg.isShowing() == true)
            mStopPopupDlg.dismiss();
    }

    private void DestroyStopPopup()
    {
        Fitness.logi(TAG, "DestroyStopPopup");
        CloseStopPopup();
        mStopPopupDlg = null;
    }

    /**
     * Replaces the container's content with the fragment at the given index and returns it. -1
     * only logs an error and returns null; any other value is expected to be one of the four
     * FRAGMENT_ indexes.
     */
    private Fragment SwitchFragment(int aFragmentID)
    {
        Fitness.logi(TAG, "SwitchFragment : " + aFragmentID);
        Fragment fragment = null;

        if(aFragmentID != -1)
        {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragment = mFragment[aFragmentID];
            fragmentTransaction.replace(R.id.fl_video_working_player, fragment);
            // commitAllowingStateLoss lets a swap triggered by a message go through even after the
            // activity state has been saved; afterwards every fragment's listener is set to this
            // activity again.
            fragmentTransaction.commitAllowingStateLoss();
            InitFragment();
        }
        else
            Fitness.loge(TAG, "SwitchFragment : fragment ID Error!! : " + aFragmentID);
        return fragment;
    }

    /**
     * The model type comes from the parser, and the cast expects count-down data. A null parser
     * leaves both fields unchanged, and a JSONException is only printed.
     */
    private void ParseCommand004Model(String data)
    {
        Fitness.logi(TAG, "ParseCommand004Model : "+data);
        try
        {
            JsonParser parser = JsonParserBuilder.CreateParser(data);
            if(parser != null)
            {
                mCommand004Model = (Command004Model) parser.CreateModel();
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
        Fitness.logi(TAG, "UpdateVideoCountDown : "+model.toString());

        if(mUIState != FRAGMENT_COUNT_DOWN)
        {
            Fitness.logi(TAG, "UpdateVideoCountDown : Pre UIstate : "+mUIState);
            // Only when another screen, or none, was showing: the model is handed over before the
            // replace is committed, so the count-down fragment already holds it when shown.
            // Otherwise, only its data is refreshed.
            int preUIState = mUIState;
            mUIState = FRAGMENT_COUNT_DOWN;
            ((VideoWorkingPlayerCountDownFragment)mFragment[mUIState]).UpdateVideoData(model);

            SwitchFragment(mUIState);

            Fitness.logi(TAG, "UpdateVideoCountDown : Cur UIstate : "+mUIState);
        }
        else
            ((VideoWorkingPlayerCountDownFragment)mFragment[mUIState]).UpdateVideoData(model);
    }

    private void ParseCommand005Model(String data)
    {
        Fitness.logi(TAG, "ParseCommand005Model : "+data);
        try
        {
            JsonParser parser = JsonParserBuilder.CreateParser(data);
            if(parser != null)
            {
                mCommand005Model = (Command005Model) parser.CreateModel();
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
        Fitness.logi(TAG, "UpdateVideoReady : "+model.toString());

        // Same pattern as the count-down screen: the model is passed to the ready fragment first,
        // and the swap happens only when a different screen was showing.
        if(mUIState != FRAGMENT_READY)
        {
            Fitness.logi(TAG, "UpdateVideoReady : Pre UIstate : "+mUIState);
            int preUIState = mUIState;
            mUIState = FRAGMENT_READY;
            ((VideoWorkingPlayerReadyFragment)mFragment[mUIState]).UpdateVideoData(model);

            SwitchFragment(mUIState);

            Fitness.logi(TAG, "UpdateVideoReady : Cur UIstate : "+mUIState);
        }
        else
            ((VideoWorkingPlayerReadyFragment)mFragment[mUIState]).UpdateVideoData(model);
    }

    /**
     * Besides the model, this refreshes working time and category. It marks the state as started
     * when nothing has been received yet, for example for the first playing data after creation or
     * after onDestroy.
     */
    private void ParseCommand002Model(String data)
    {
        Fitness.logi(TAG, "ParseCommand002Model : "+data);
        try
        {
            JsonParser parser = JsonParserBuilder.CreateParser(data);
            if(parser != null)
            {
                mCommand002Model = (Command002Model) parser.CreateModel();

                mWorkingTimeSec = mCommand002Model.GetCurrentTargetTime();
                mExerciseCategory = mCommand002Model.GetExerciseCategory();
                if(mReciveState == -1)
                {
                    Fitness.logi(TAG, "restart after abort : recieve state start!!");
                    mReciveState = COMMAND_STATE_START;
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
        Fitness.logi(TAG, "UpdateVideoPlaying : "+model.toString());

        // Exercise ID 0 means a rest period, shown by the rest fragment; any other ID uses the
        // playing fragment. Example: on the playing screen, data with ID 0 moves mUIState from 2
        // to 3 and swaps fragments, while further ID 0 data only updates the rest fragment.
        int exerciseID = model.GetExerciseID();
        if(exerciseID == 0)
        {
            //rest
            if(mUIState != FRAGMENT_REST)
            {
                Fitness.logi(TAG, "UpdateVideoPlaying : "+" UIstate : "+mUIState);
                int preUIState = mUIState;
                mUIState = FRAGMENT_REST;
                ((VideoWorkingPlayerRestFragment)mFragment[mUIState]).UpdateVideoData(model);

                SwitchFragment(mUIState);

                Fitness.logi(TAG, "UpdateVideoPlaying : Cur UIstate : "+mUIState);
            }
            else
                ((VideoWorkingPlayerRestFragment)mFragment[mUIState]).UpdateVideoData(model);
        }
        else
        {
            //playing
            if(mUIState != FRAGMENT_PLAYING)
            {
                Fitness.logi(TAG, "UpdateVideoPlaying : Pre UIstate : "+mUIState);
                int preUIState = mUIState;
                mUIState = FRAGMENT_PLAYING;
                ((VideoWorkingPlayerPlayingFragment)mFragment[mUIState]).UpdateVideoData(model);

                SwitchFragment(mUIState);

                Fitness.logi(TAG, "UpdateVideoPlaying : Cur UIstate : "+mUIState);
            }
            else
                ((VideoWorkingPlayerPlayingFragment)mFragment[mUIState]).UpdateVideoData(model);
        }
    }

    /**
     * The received request state is stored in mReciveState here, before UpdateVideoState runs, so
     * IGetState already returns it when the fragment is notified.
     */
    private void ParseCommand003Model(String data)
    {
        Fitness.logi(TAG, "ParseCommand003Model : "+data);
        try
        {
            JsonParser parser = JsonParserBuilder.CreateParser(data);
            if(parser != null)
            {
                mCommand003Model = (Command003Model) parser.CreateModel();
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
        Fitness.logi(TAG, "UpdateVideoState : "+model.toString());
        Fitness.logi(TAG, "Debug Jiwoo : Receive State : "+model.GetStatusId()+" / "+model.GetRequestState());

        // State messages never change the screen; they go to whichever fragment is showing, and
        // with mUIState -1 the model is only logged.
        switch(mUIState)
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
     * The switch only logs the state's name, so an unknown aState still yields a model carrying
     * that value, with the given screen ID and the fixed description text.
     */
    public Command003Model GetPlayerStateModel(int statusID, int aState){
        switch (aState){

            case COMMAND_STATE_START:
                Fitness.logi(TAG, "GetPlayerStateModel : start");
                break;
            case COMMAND_STATE_STOP:
                Fitness.logi(TAG, "GetPlayerStateModel : stop");
                break;
            case COMMAND_STATE_PAUSE:
                Fitness.logi(TAG, "GetPlayerStateModel : pause");
                break;
            case COMMAND_STATE_RESUME:
                Fitness.logi(TAG, "GetPlayerStateModel : resume");
                break;
            case COMMAND_STATE_QUIT:
                Fitness.logi(TAG, "GetPlayerStateModel : quit");
                break;
            case COMMAND_STATE_COMPLETE:
                Fitness.logi(TAG, "GetPlayerStateModel : complete");
                break;
        }

        Command003Model model= new Command003Model();
        model.SetDescription(new String("change the state of UI"));
        model.SetStatusId(statusID);
        model.SetRequestState(aState);

        return model;
    }
}
