/*
 * Keeps one process-wide binding to SapConsumerService, forwards sync, command and peer-search
 * requests to it, and relays the service's messages back to whichever UI Handler is on top of a
 * stack. GetInstance stores the context and creates the shared handler stack and BindHandler.
 * BindService must come after it, because it needs that context. The service reference exists only
 * after onServiceConnected runs, and at that point the service is handed the BindHandler. All
 * state lives in static fields, so every instance and the static BindService share it; until the
 * connection arrives, or after UnBindService or a disconnect, each forwarding method does nothing.
 */
package com.nortarex.fitevolutionpro.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.Command003Model;

import java.util.Stack;

public class SapServiceBindManager {
    //Debug
    private static final String TAG = "SapServiceBindManager";
    /**
     * Cleared by UnBindService, so the next GetInstance builds a fresh instance and stores a new
     * context.
     */
    private static SapServiceBindManager mInstance = null;

    //Bind
    private static Context mContext = null;
    /**
     * Screens push their Handler here; only the top entry receives relayed messages, so the most
     * recently pushed screen gets them.
     */
    private static Stack<Handler> mUIHandler = null;
    /**
     * Created by the constructor only when null; it is kept across disconnects.
     */
    private static BindHandler mBindHandler = null;

    //Service
    private static SapConsumerService mSapConsumerService = null;

    //Check is Bound
    private static boolean mIsSapServiceBound = false;

    // Defines callbacks for service binding, passed to bindService().
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        // Runs after BindService once the system delivers the binder; the cast assumes a
        // SapConsumerService.LocalBinder and throws ClassCastException for any other binder type,
        // and giving the service mBindHandler is what lets its messages reach the UI.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Fitness.logi(TAG, "mServiceConnection.onServiceConnected");
            // Cast the IBinder and get the SapConsumerService instance
            SapConsumerService.LocalBinder binder = (SapConsumerService.LocalBinder) service;
            mSapConsumerService = binder.getService();
            mSapConsumerService.SetBindHandler(mBindHandler);
        }

        // Passes null to the service so it has no handler to post to, and marks the manager
        // unbound so a later BindService binds again; mBindHandler is kept for the next connection.
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Fitness.logi(TAG, "mServiceConnection.onServiceDisconnected");
            if (mSapConsumerService != null) {
                mSapConsumerService.SetBindHandler(null);
            }
            mSapConsumerService = null;
            mIsSapServiceBound = false;
        }
    };

    /**
     * Synchronized so concurrent callers cannot create two instances; the context argument only
     * takes effect on the call that creates the instance, and later calls ignore it.
     */
    public static synchronized SapServiceBindManager GetInstance(Context context) {
        Fitness.logi(TAG, "GetInstance");

        if (mInstance == null) {
            mInstance = new SapServiceBindManager(context);
        }
        return mInstance;

    }

    private SapServiceBindManager(Context context) {
        Fitness.logi(TAG, "SapServiceBindManager");

        // Overwrites the shared static context; the stack and handler are created only when
        // absent, so a recreated instance keeps any UI handlers already pushed.
        mContext = context;
        if (mUIHandler == null) {
            mUIHandler = new Stack<>();
        }

        if (mBindHandler == null) {
            mBindHandler = new BindHandler();
        }
    }

    //Service Operation
    public static boolean BindService() {
        Fitness.logi(TAG, "BindService : mIsSapServiceBound : " + mIsSapServiceBound);

        // Skips binding when already bound, and returns false without binding when no context is
        // set, as before GetInstance or after UnBindService. The flag holds bindService's result,
        // meaning the request was accepted, not that onServiceConnected has run yet.
        if (mIsSapServiceBound == false && mContext != null) {
            mIsSapServiceBound = mContext.bindService(new Intent(mContext, SapConsumerService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }

        Fitness.logi(TAG, "BindService current bound: " + mIsSapServiceBound);
        return mIsSapServiceBound;
    }

    public void UnBindService() {
        Fitness.logi(TAG, "UnBindService : mIsSapServiceBound : " + mIsSapServiceBound);

        if (mIsSapServiceBound == true) {

            // The service's DB and exercise connections are closed before unbinding, while the
            // reference is still available.
            if (mSapConsumerService != null) {
                mSapConsumerService.CloseSapDBConnection();
                mSapConsumerService.CloseSapExerciseConnection();
                mSapConsumerService = null;
            }

            // Dropping the context and the instance means callers must go through GetInstance
            // again before BindService can bind.
            if (mContext != null) {
                mContext.unbindService(mServiceConnection);
                mContext = null;
                mInstance = null;
            }

            mIsSapServiceBound = false;
        }

        Fitness.logi(TAG, "UnBindService current bound: " + mIsSapServiceBound);
    }

    //UI Handler
    public void PushUIHandler(Handler handler) {
        Fitness.logi(TAG, "PushUIHandler : " + handler.toString());
        mUIHandler.push(handler);

        // Logs the whole stack from bottom (index 0) to top after each change.
        for (int i = 0; i < mUIHandler.size(); i++) {
            Handler tempHandler = mUIHandler.get(i);
            Fitness.logi(TAG, String.format("Handler Stack[%d] : %s", i, tempHandler.toString()));
        }
    }

    public void PopUIHandler(Handler handler) {
        Fitness.logi(TAG, "PopUIHandler : " + handler.toString());
        // Pops only when the given handler is on top, so screens must pop in reverse push order; a
        // mismatched handler leaves the stack unchanged and is only logged, and peek on an empty
        // stack throws EmptyStackException.
        if (mUIHandler.peek() == handler) {
            mUIHandler.pop();
        } else {
            Fitness.loge(TAG, "PopUIHandler : miss match PopUIHandler : " + handler.toString());
        }

        for (int i = 0; i < mUIHandler.size(); i++) {
            Handler tempHandler = mUIHandler.get(i);
            Fitness.logi(TAG, String.format("Handler Stack[%d] : %s", i, tempHandler.toString()));
        }
    }

    public boolean GetIsBoundService() {
        Fitness.logi(TAG, "GetIsBoundService : " + mIsSapServiceBound);
        return mIsSapServiceBound;
    }

    //DB Operation
    public void PrepareDBSync() {
        Fitness.logi(TAG, "PrepareDBSync");

        // This and every request method below forward only while the service is connected, and
        // otherwise return silently.
        if (mSapConsumerService != null) {
            mSapConsumerService.PrepareDBSync();
        }
    }

    public void RequestDBSync() {
        Fitness.logi(TAG, "RequestDBSync");

        if (mSapConsumerService != null) {
            mSapConsumerService.DBSync();
        }
    }

    public void RequestDBSyncCancel() {
        Fitness.logi(TAG, "RequestDBSyncCancel");

        if (mSapConsumerService != null) {
            mSapConsumerService.DBSyncCancel();
        }
    }

    public void UserProfileSync() {
        Fitness.logi(TAG, "UserProfileSync");

        if (mSapConsumerService != null) {
            mSapConsumerService.UserProfileSync();
        }
    }

    //Exercise Service Send message Command
    public void Command100() {
        Fitness.logi(TAG, "Command100");
        if (mSapConsumerService != null) {
            mSapConsumerService.Command100();
        }
    }

    public void Command001() {
        Fitness.logi(TAG, "Command001");
        if (mSapConsumerService != null) {
            mSapConsumerService.Command001();
        }
    }

    public void Command002() {
        Fitness.logi(TAG, "Command002");
        if (mSapConsumerService != null) {
            mSapConsumerService.Command002();
        }
    }

    public void Command003() {
        Fitness.logi(TAG, "Command003");
        if (mSapConsumerService != null) {
            mSapConsumerService.Command003();
        }
    }

    public void Command004() {
        Fitness.logi(TAG, "Command004");
        if (mSapConsumerService != null) {
            mSapConsumerService.Command004();
        }
    }

    public void SendWorkoutPlayerState(Command003Model model) {
        Fitness.logi(TAG, "SendWorkoutPlayerState");
        if (mSapConsumerService != null) {
            mSapConsumerService.SendWorkoutPlayerState(model);
        }
    }

    //Exercise Service Find Peers Command
    public void FindPeersByDBConsumer() {
        Fitness.logi(TAG, "FindPeersByDBConsumer");
        if (mSapConsumerService != null) {
            mSapConsumerService.FindPeersByDBConsumer();
        }
    }

    //Handler class relay message SapConsumerService to attached UI handler
    public class BindHandler extends Handler {
        /**
         * Runs on the Looper of the thread that constructed BindHandler, which is the thread that
         * created the manager instance.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "BindHandler.handleMessage : " + String.valueOf(msg.what));

            if (!mUIHandler.isEmpty()) {
                Handler handler = mUIHandler.peek();
                // A fresh Message is taken from the target handler because the incoming one is
                // recycled once this dispatch returns; what, arg1 and arg2 are copied, and obj is
                // passed by reference, so a what of 5 reaches the top handler as what 5 with the
                // same obj.
                Message rMsg = handler.obtainMessage();
                rMsg.what = msg.what;
                rMsg.arg1 = msg.arg1;
                rMsg.arg2 = msg.arg2;
                rMsg.obj = msg.obj;

                handler.sendMessage(rMsg);
            } else {
                // With no screen registered, the message is dropped.
                Fitness.loge(TAG, "UI Handler is Empty!!");
            }
        }
    }
}
