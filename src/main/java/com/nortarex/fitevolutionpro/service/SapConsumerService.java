/*
 * Acts as a local relay between the app and two bound consumer services, one for database sync and
 * one for exercise commands. In onCreate it starts a background HandlerThread and then binds both
 * services. As each service connects, it is given the relay's SapHandler. Messages from the
 * services, plus connect and disconnect notices, arrive on that thread and are copied to whatever
 * handler the client set through SetBindHandler. The public command methods pass calls straight to
 * the matching service when it is held, and only log when it is not.
 */
package com.nortarex.fitevolutionpro.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.Command003Model;

public class SapConsumerService extends Service {
    private static final String TAG = "SapConsumerService";

    /**
     * Returned from onBind so clients in the same process can reach this instance through
     * LocalBinder.getService.
     */
    private final IBinder mBinder = new LocalBinder();

    /**
     * Set when the DB service connects and cleared on disconnect or close. Every DB forwarding
     * method checks it for null first.
     */
    private SapDBConsumerService mSapDBConsumerServiceHanlder = null;
    /**
     * Holds bindService's result, so that the close methods unbind only a binding that was
     * actually made.
     */
    private boolean mIsDBServiceBound = false;

    private SapExerciseConsumerService mSapExerciseConsumerServiceHanlder = null;
    private boolean mIsExerciseServiceBound = false;

    private HandlerThread mSapHandlerThread = null;
    private SapHandler mSapHandler = null;

    /**
     * Read on every forwarded message. While it is null, messages are dropped with an error log.
     */
    private Handler mBindHandler = null;

    public SapConsumerService() {
        Fitness.logi(TAG, "SapConsumerService");
    }

    @Override
    public void onCreate() {
        Fitness.logi(TAG, "onCreate");
        super.onCreate();

        // The thread must be started before getLooper, and mSapHandler must exist before
        // bindService, because the connection callbacks post to it.
        mSapHandlerThread = new HandlerThread("SapHandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
        mSapHandlerThread.start();
        mSapHandler = new SapHandler(mSapHandlerThread.getLooper());

        // BIND_AUTO_CREATE starts the service if needed. The connection arrives later through
        // onServiceConnected, so the service fields are null until then.
        mIsDBServiceBound = bindService(new Intent(this, SapDBConsumerService.class), mDBServiceConnection, Context.BIND_AUTO_CREATE);
        mIsExerciseServiceBound = bindService(new Intent(this, SapExerciseConsumerService.class), mExerciseServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        super.onDestroy();
        // Both consumer services are closed and unbound before the thread quits; quitSafely lets
        // messages already due finish, then drops the delayed ones.
        CloseSapDBConnection();
        CloseSapExerciseConnection();
        mSapHandlerThread.quitSafely();
    }

    public class LocalBinder extends Binder {
        public SapConsumerService getService() {
            Fitness.logi(TAG, "getService");
            return SapConsumerService.this;
        }
    }

    // Forwards every message from the consumer services to the bound handler
    public class SapHandler extends Handler {
        public SapHandler(Looper looper) {
            super(looper);
            Fitness.logi(TAG, "SapHandler");
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Fitness.logi(TAG, "SapHandler.handleMessage : " + String.valueOf(msg.what) + " obj: "+ msg.obj);

            // The field is copied into a local so that the null check and the send use the same
            // handler, even if SetBindHandler changes it in between.
            Handler bindHandler = mBindHandler;
            if (bindHandler != null) {
                // A new Message is filled from the fields because the looper recycles msg after
                // handleMessage returns, so msg itself cannot be sent on.
                Message mesg = bindHandler.obtainMessage();
                mesg.what = msg.what;
                mesg.arg1 = msg.arg1;
                mesg.arg2 = msg.arg2;
                mesg.obj = msg.obj;
                bindHandler.sendMessage(mesg);
            } else {
                Fitness.loge(TAG, "mBindHandler is null");
            }
        }
    };

    private final ServiceConnection mDBServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            Fitness.logi(TAG, "mDBServiceConnection.onServiceConnected");
            mSapDBConsumerServiceHanlder = ((SapDBConsumerService.LocalBinder)binder).getService();
            // Handing over mSapHandler makes the DB service report through this relay's thread.
            // The notice below uses arg1 1 for connected and 0 for disconnected.
            mSapDBConsumerServiceHanlder.SetSapHandler(mSapHandler);

            Message msg = mSapHandler.obtainMessage();
            msg.what = Fitness.UDM_CONNECTED_DB_SERVICE;
            msg.arg1 = 1;
            mSapHandler.sendMessage(msg);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Fitness.logi(TAG, "mDBServiceConnection.onServiceDisconnected");
            // Only the instance is dropped; the bound flag stays set, so the binding remains and
            // Android can deliver onServiceConnected again if the service returns.
            mSapDBConsumerServiceHanlder = null;

            Message msg = mSapHandler.obtainMessage();
            msg.what = Fitness.UDM_CONNECTED_DB_SERVICE;
            msg.arg1 = 0;
            mSapHandler.sendMessage(msg);
        }
    };

    private final ServiceConnection mExerciseServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            Fitness.logi(TAG, "mExerciseServiceConnection.onServiceConnected");
            mSapExerciseConsumerServiceHanlder = ((SapExerciseConsumerService.LocalBinder)binder).getService();
            // Mirrors the DB connection, using UDM_CONNECTED_EXERCISE_SERVICE with arg1 1 or 0.
            mSapExerciseConsumerServiceHanlder.SetSapHandler(mSapHandler);

            Message msg = mSapHandler.obtainMessage();
            msg.what = Fitness.UDM_CONNECTED_EXERCISE_SERVICE;
            msg.arg1 = 1;
            mSapHandler.sendMessage(msg);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Fitness.logi(TAG, "mExerciseServiceConnection.onServiceDisconnected");
            mSapExerciseConsumerServiceHanlder = null;

            Message msg = mSapHandler.obtainMessage();
            msg.what = Fitness.UDM_CONNECTED_EXERCISE_SERVICE;
            msg.arg1 = 0;
            mSapHandler.sendMessage(msg);
        }
    };

    public void FindPeersByDBConsumer() {
        Fitness.logi(TAG, "FindPeersByDBConsumer");
        if (mSapDBConsumerServiceHanlder != null)
            mSapDBConsumerServiceHanlder.FindPeers();
        else
            Fitness.loge(TAG, "mSapDBConsumerServiceHanlder is null");
    }

    public void PrepareDBSync() {
        Fitness.logi(TAG, "PrepareDBSync");
        // When the DB service is missing or not connected, this falls back to a peer search
        // instead of preparing. With no service at all, that search only logs.
        if (mSapDBConsumerServiceHanlder != null && mSapDBConsumerServiceHanlder.IsSapDBConnected()) {
            if (mSapDBConsumerServiceHanlder != null)
                mSapDBConsumerServiceHanlder.PrepareDBSync();
            else
                Fitness.loge(TAG, "mSapDBConsumerServiceHanlder is null");
        } else {
            FindPeersByDBConsumer();
        }
    }

    public void DBSync() {
        Fitness.logi(TAG, "DBSync");
        if (mSapDBConsumerServiceHanlder != null)
            mSapDBConsumerServiceHanlder.DBSync();
        else
            Fitness.loge(TAG, "mSapDBConsumerServiceHanlder is null");
    }

    /**
     * Nothing is sent to the DB service in either case; this only logs when no service is held.
     */
    public void DBSyncCancel() {
        Fitness.logi(TAG, "DBSyncCancel");
        if (mSapDBConsumerServiceHanlder == null)
            Fitness.loge(TAG, "mSapDBConsumerServiceHanlder is null");
    }

    public void UserProfileSync() {
        Fitness.logi(TAG, "UserProfileSync");
        if (mSapDBConsumerServiceHanlder != null)
            mSapDBConsumerServiceHanlder.UserProfileSync();
        else
            Fitness.loge(TAG, "mSapDBConsumerServiceHanlder is null");
    }

    public void Command100() {
        Fitness.logi(TAG, "Command100");
        if (mSapDBConsumerServiceHanlder != null)
            mSapDBConsumerServiceHanlder.Command100();
        else
            Fitness.loge(TAG, "mSapDBConsumerServiceHanlder is null");
    }

    /**
     * Command001 to Command004 and SendWorkoutPlayerState go to the exercise service, and the DB
     * methods above go to the DB service. Each call is dropped with a log while its service is not
     * connected.
     */
    public void Command001 () {
        Fitness.logi(TAG, "Command001");
        if (mSapExerciseConsumerServiceHanlder != null)
            mSapExerciseConsumerServiceHanlder.Command001();
        else
            Fitness.loge(TAG, "mSapExerciseConsumerServiceHanlder is null");
    }

    public void Command002() {
        Fitness.logi(TAG, "Command002");
        if (mSapExerciseConsumerServiceHanlder != null)
            mSapExerciseConsumerServiceHanlder.Command002();
        else
            Fitness.loge(TAG, "mSapExerciseConsumerServiceHanlder is null");
    }

    public void Command003() {
        Fitness.logi(TAG, "Command003");
        if (mSapExerciseConsumerServiceHanlder != null)
            mSapExerciseConsumerServiceHanlder.Command003();
        else
            Fitness.loge(TAG, "mSapExerciseConsumerServiceHanlder is null");
    }

    public void Command004() {
        Fitness.logi(TAG, "Command004");
        if (mSapExerciseConsumerServiceHanlder != null)
            mSapExerciseConsumerServiceHanlder.Command004();
        else
            Fitness.loge(TAG, "mSapExerciseConsumerServiceHanlder is null");
    }

    public void SendWorkoutPlayerState(Command003Model command003Model) {
        Fitness.logi(TAG, "SendWorkoutPlayerState");
        if (mSapExerciseConsumerServiceHanlder != null) {
            mSapExerciseConsumerServiceHanlder.SendWorkoutPlayerState(command003Model);
        } else
            Fitness.loge(TAG, "mSapExerciseConsumerServiceHanlder is null");
    }

    /**
     * Returns true only when a DB service instance was held. Its handler is cleared before
     * closing, so it stops posting to this relay's thread.
     */
    public boolean CloseSapDBConnection() {
        Fitness.logi(TAG, "CloseSapDBConnection");
        boolean result = false;

        if (mSapDBConsumerServiceHanlder != null) {
            mSapDBConsumerServiceHanlder.SetSapHandler(null);
            mSapDBConsumerServiceHanlder.CloseSapDBConnection();
            mSapDBConsumerServiceHanlder = null;
            result = true;
        }

        // The flag is cleared even when no service is held, so a later call does not unbind a
        // second time.
        if (mIsDBServiceBound) {
            mIsDBServiceBound = false;
            unbindService(mDBServiceConnection);
        }

        return result;
    }

    /**
     * Same sequence as CloseSapDBConnection, applied to the exercise service and its binding.
     */
    public boolean CloseSapExerciseConnection() {
        Fitness.logi(TAG, "CloseSapExerciseConnection");
        boolean result = false;

        if (mSapExerciseConsumerServiceHanlder != null) {
            mSapExerciseConsumerServiceHanlder.SetSapHandler(null);
            mSapExerciseConsumerServiceHanlder.CloseSapExerciseConnection();
            mSapExerciseConsumerServiceHanlder = null;
            result = true;
        }

        if (mIsExerciseServiceBound) {
            mIsExerciseServiceBound = false;
            unbindService(mExerciseServiceConnection);
        }

        return result;
    }

    /**
     * Passing null stops forwarding; messages that arrive afterwards are logged as errors and
     * dropped.
     */
    public void SetBindHandler(Handler handler) {
        if (handler == null)
            Fitness.logi(TAG, "Bind Handler Set Null");
        else
            Fitness.logi(TAG, "Bind Handler Set : " + handler.toString());

        mBindHandler = handler;
    }
}
