/*
 * Runs as an Android bound service and Samsung Accessory agent that links this app's
 * DataBaseSyncManager to a peer agent over an accessory socket. A client binds through
 * LocalBinder, calls SetSapHandler and then FindPeers; peer discovery, connection and connection
 * loss are each reported back to that Handler as Messages. Outgoing sync commands flow from the
 * manager into ISendModelToTizen, which serializes them and writes them length-prefixed to the
 * socket. Incoming socket data is parsed into command models and handed back to the manager. The
 * socket field and the connected flag are the shared state; sending needs a socket delivered by a
 * successful connection response.
 */
package com.nortarex.fitevolutionpro.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.db.DataBaseSyncManager;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command100Model;
import com.nortarex.fitevolutionpro.model.Command101Model;
import com.nortarex.fitevolutionpro.model.Command102Model;
import com.nortarex.fitevolutionpro.model.Command103Model;
import com.nortarex.fitevolutionpro.model.Command104Model;
import com.nortarex.fitevolutionpro.model.Command105Model;
import com.nortarex.fitevolutionpro.model.Command106Model;
import com.nortarex.fitevolutionpro.model.Command107Model;
import com.nortarex.fitevolutionpro.model.Command108Model;
import com.nortarex.fitevolutionpro.model.Command109Model;
import com.nortarex.fitevolutionpro.util.JsonParser;
import com.nortarex.fitevolutionpro.util.JsonParserBuilder;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

public class SapDBConsumerService extends SAAgent implements DataBaseSyncManager.IDBSyncInterface{

    private static final String TAG = "SapDBConsumerService";

    /**
     * Passed to the SAAgent constructor so the SDK creates sockets of this inner type for each
     * service connection.
     */
    private static final Class<SapDBSocketService> SASOCKET_CLASS = SapDBSocketService.class;
    /**
     * Handed out by onBind so local clients can get this instance directly.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * The live socket, set only on CONNECTION_SUCCESS and cleared by CloseSapDBConnection;
     * SendJsonToTizen does nothing while it is null.
     */
    private SapDBSocketService mSapDBConnectionHandler = null;

    /**
     * Set by any successful or already-existing connection response and cleared on close or
     * connection loss.
     */
    private boolean mIsSapDBConnected = false;


    //for fitness handler
    private Handler mSapHandler = null;

    //for db
    private DataBaseSyncManager mDBManager = null;

    public SapDBConsumerService() {
        super("Fitness", SASOCKET_CLASS);
        Fitness.logi(TAG, "SapDBConsumerService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fitness.logi(TAG, "onCreate");

        // The manager is obtained before SDK initialization, so it is in place even if
        // initialization fails and the service stops.
        if(mDBManager == null){
            mDBManager = DataBaseSyncManager.GetInstance(getApplicationContext());
        }

        SA mAccessory = new SA();
        try {
            // On SsdkUnsupportedException, processUnsupportedException decides whether to stop; on
            // any other exception the service stops itself. Either way onCreate ends here.
            mAccessory.initialize(this);
        } catch (SsdkUnsupportedException e) {
            // try to handle SsdkUnsupportedException
            if (processUnsupportedException(e) == true) {
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            /*
             * Your application can not use Samsung Accessory SDK. You application should work smoothly
             * without using this SDK, or you may want to notify user and close your application gracefully
             * (release resources, stop Service threads, close UI thread, etc.)
             */
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Fitness.logi(TAG, "onDestroy");

        // Releases the socket, if one is held, when the service is torn down.
        CloseSapDBConnection();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Fitness.logi(TAG, "onBind");
        return mBinder;
    }

    public class LocalBinder extends Binder {
        /**
         * Returns the outer service so a bound client can call its public methods.
         */
        public SapDBConsumerService getService() {
            Fitness.logi(TAG, "LocalBinder.getService");
            return SapDBConsumerService.this;
        }
    }

    public void FindPeers() {

        Fitness.logi(TAG, "FindPeers");
        // The answer arrives asynchronously in onFindPeerAgentsResponse.
        findPeerAgents();
    }

    public void Command100() {

        Fitness.logi(TAG, "Command100");
        // Registers this service as the manager's callback before the send, so the resulting model
        // comes back through ISendModelToTizen.
        mDBManager.PrepareDBSync(this);
        mDBManager.Send100ToTizen();
    }

    public void PrepareDBSync() {

        Fitness.logi(TAG, "PrepareDBSync");
        // Same callback registration as Command100, followed by the 101 command instead.
        mDBManager.PrepareDBSync(this);
        mDBManager.Send101ToTizen();
    }

    public void DBSync(){

        Fitness.logi(TAG, "DBSync");
        // Unlike Command100 and PrepareDBSync, this does not register the callback first; it goes
        // straight to the manager.
        mDBManager.DBSync();
    }

    public void UserProfileSync(){

        Fitness.logi(TAG, "UserProfileSync");
        mDBManager.Send103ToTizen();
    }

    public boolean CloseSapDBConnection() {
        // Returns true only when a socket was held and closed; the connected flag is cleared
        // either way, so calling this twice is harmless and the second call returns false.
        boolean retval = false;
        Fitness.logi(TAG, "CloseSapDBConnection");


        if(mIsSapDBConnected == true){
            mIsSapDBConnected = false;
        }

        if (mSapDBConnectionHandler != null) {
            mSapDBConnectionHandler.close();
            mSapDBConnectionHandler = null;
            retval = true;
        }

        return retval;
    }

    public boolean IsSapDBConnected() {

        Fitness.logi(TAG, "IsSapDBConnected : " + mIsSapDBConnected);

        return mIsSapDBConnected;
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Fitness.logi(TAG, "onFindPeerAgentsResponse : " + result);

        // Only the first peer in the array is used for discovery logging and the connection
        // request.
        if ((result == SAAgent.PEER_AGENT_FOUND) && (peerAgents != null)) {
            // peer agent find success
            Fitness.logd(TAG, peerAgents[0].getAccessory().getName() + " is found");
            Fitness.logd(TAG, "Accessory ID : " + peerAgents[0].getAccessory().getAccessoryId());

            //tizen service connect
            requestServiceConnection(peerAgents[0]);

            if (mSapHandler != null) {
                Message msg = mSapHandler.obtainMessage();
                // The Handler gets arg1 1 for a found peer or 0 otherwise, with the raw SDK result
                // in arg2 in both cases.
                msg.what = Fitness.UDM_CONNECTED_DB_PEER;
                msg.arg1 = 1;
                msg.arg2 = result;
                mSapHandler.sendMessage(msg);
            } else {
                Fitness.loge(TAG, "mSapHandler is NULL / result : " + result);
            }

        } else {

            if (mSapHandler != null) {
                Message msg = mSapHandler.obtainMessage();
                msg.what = Fitness.UDM_CONNECTED_DB_PEER;
                msg.arg1 = 0;
                msg.arg2 = result;
                mSapHandler.sendMessage(msg);
            } else {
                Fitness.loge(TAG, "mSapHandler is NULL / result : " + result);
            }

        }

    }

    @Override
    public void ISendModelToTizen(BaseModel model) {
        Fitness.logi(TAG, "ISendModelToTizen : " + model.getType());

        // The type number chooses the model subclass to cast to, so it must match the object's
        // real class or the cast throws ClassCastException.
        int cmdType = model.getType();

        String jsonBuf = "";

        // Only the outgoing commands 100, 101, 103, 105, 107 and 109 are serialized; any other
        // type is logged and nothing is sent.
        switch(cmdType){

            case 100:
                Command100Model mCommand100Model = (Command100Model)model;
                jsonBuf = new String(mCommand100Model.ToJsonString());
                // The boolean result of the send is not returned to the manager, so a failed send
                // is visible only in the log.
                SendJsonToTizen(jsonBuf);
                break;
            case 101:
                Command101Model mCommand101Model = (Command101Model)model;
                jsonBuf = new String(mCommand101Model.ToJsonString());
                SendJsonToTizen(jsonBuf);
                break;
            case 103:
                Command103Model mCommand103Model = (Command103Model)model;
                jsonBuf = new String(mCommand103Model.ToJsonString());
                SendJsonToTizen(jsonBuf);
                break;
            case 105:
                Command105Model mCommand105Model = (Command105Model)model;
                jsonBuf = new String(mCommand105Model.ToJsonString());
                SendJsonToTizen(jsonBuf);
                break;
            case 107:
                Command107Model mCommand107Model = (Command107Model)model;
                jsonBuf = new String(mCommand107Model.ToJsonString());
                SendJsonToTizen(jsonBuf);
                break;
            case 109:
                Command109Model mCommand109Model = (Command109Model)model;
                jsonBuf = new String(mCommand109Model.ToJsonString());
                SendJsonToTizen(jsonBuf);
                break;
            default:
                Fitness.loge(TAG, "Can not make Json:model Type:"+cmdType);
                break;

        }
    }

    @Override
    public void IAccountIDSyncResult(int result) {

        Fitness.logi(TAG, "IAccountIDSyncResult : " + result);

        // Unlike the connection callbacks, the three result callbacks do not check for a null
        // Handler, so SetSapHandler must have been called with a handler before the manager
        // reports results.
        Message msg = mSapHandler.obtainMessage();
        msg.what = Fitness.UDM_ACCOUNT_ID_RESULT;
        msg.arg1 = result;
        mSapHandler.sendMessage(msg);
    }

    @Override
    public void IPrepareDBSyncResult(int result) {

        Fitness.logi(TAG, "IPrepareDBSyncResult : " + result);

        Message msg = mSapHandler.obtainMessage();
        // The manager's prepare result is forwarded unchanged in arg1.
        msg.what = Fitness.UDM_DB_SYNC_POPUP_INFO;
        msg.arg1 = result;
        mSapHandler.sendMessage(msg);
    }

    @Override
    public void IDBSyncCompleteResult(int result) {

        Fitness.logi(TAG, "IDBSyncCompleteResult : " + result);

        Message msg = mSapHandler.obtainMessage();
        // The sync-complete result is forwarded unchanged in arg1.
        msg.what = Fitness.UDM_DB_SYNC_COMPLETE_INFO;
        msg.arg1 = result;
        mSapHandler.sendMessage(msg);
    }

    private void ReceiveJsonFromTizen(String data) throws JSONException {
        Fitness.logi(TAG, "ReceiveJsonFromTizen : " + data);

        // When the builder returns null the data is dropped without a log entry; parse errors
        // surface as JSONException to onReceive.
        JsonParser parser = JsonParserBuilder.CreateParser(data);
        BaseModel model = null;
        if(parser != null) {
            model = parser.CreateModel();

            int receiveDataType = model.getType();
            // Only the incoming commands 102, 104, 106 and 108 are dispatched to the manager, the
            // counterparts of the numbers this service sends.
            switch (receiveDataType){
                case 102:
                    Command102Model mCommand102Model = (Command102Model)model;
                    mDBManager.Receive102FromTizen(mCommand102Model);
                    break;
                case 104:
                    Command104Model mCommand104Model = (Command104Model)model;
                    mDBManager.Receive104FromTizen(mCommand104Model);
                    break;
                case 106:
                    Command106Model mCommand106Model = (Command106Model)model;
                    mDBManager.Receive106FromTizen(mCommand106Model);
                    break;
                case 108:
                    Command108Model mCommand108Model = (Command108Model)model;
                    mDBManager.Recevie108FromTizen(mCommand108Model);
                    break;
                default :
                    Fitness.loge(TAG, "ReceiveFromTizen data is wrong : " + data);
                    break;
            }
        }


    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        Fitness.logi(TAG, "onServiceConnectionResponse : " + result);
        // An already-existing connection counts as connected, but the socket field is only
        // replaced on CONNECTION_SUCCESS, so it keeps whatever socket it held before.
        if ((result == CONNECTION_SUCCESS) || (result == SAAgent.CONNECTION_ALREADY_EXIST)) {
            if(result == CONNECTION_SUCCESS) {
                mSapDBConnectionHandler = (SapDBSocketService) socket;
            }
            mIsSapDBConnected = true;
            
            if (mSapHandler != null) {
                Message msg = mSapHandler.obtainMessage();
                // Same message code as connection loss uses: arg1 1 means connected, 0 means
                // failed, arg2 carries the SDK result.
                msg.what = Fitness.UDM_CONNECTED_TIZEN_DB;
                msg.arg1 = 1;
                msg.arg2 = result;
                mSapHandler.sendMessage(msg);
            } else {
                Fitness.loge(TAG, "mSapHandler is Null / result : " + result);
            }
        } else {
            if (mSapHandler != null) {
                Message msg = mSapHandler.obtainMessage();
                msg.what = Fitness.UDM_CONNECTED_TIZEN_DB;
                msg.arg1 = 0;
                msg.arg2 = result;
                mSapHandler.sendMessage(msg);
            } else {
                Fitness.loge(TAG, "mSapHandler is Null / result : " + result);
            }

        }
    }

    private boolean processUnsupportedException(SsdkUnsupportedException e) {
        // Returns true for every error type except LIBRARY_UPDATE_IS_RECOMMENDED, and for any
        // unrecognized type as well.
        boolean retVal = true;
        e.printStackTrace();
        int errType = e.getType();
        if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED
                || errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) {
            /*
             * Your application can not use Samsung Accessory SDK. You application should work smoothly
             * without using this SDK, or you may want to notify user and close your application gracefully
             * (release resources, stop Service threads, close UI thread, etc.)
             */
            Fitness.loge(TAG, ((errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED) ? "VENDOR_NOT_SUPPORTED" : "DEVICE_NOT_SUPPORTED"));
            // Only vendor or device not supported stops the service; a missing or outdated library
            // is only logged.
            stopSelf();
        } else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
            Fitness.loge(TAG, "LIBRARY_NOT_INSTALLED");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
            Fitness.loge(TAG, "LIBRARY_UPDATE_IS_REQUIRED");
        } else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) {
            Fitness.loge(TAG, "LIBRARY_UPDATE_IS_RECOMMENDED");
            retVal = false;
        }
        return retVal;
    }

    public void SetSapHandler(Handler handler) {

        Fitness.logi(TAG, "SetSapHandler");

        // A null handler is accepted; connection callbacks then log instead of notifying, and
        // incoming socket data is ignored.
        mSapHandler = handler;
        if (mSapHandler == null) {
            Fitness.logi(TAG, "mSapHandler is null");
        }

    }

    public boolean SendJsonToTizen(String msg) {
        boolean retvalue = false;

        if (mSapDBConnectionHandler != null) {
            try {
                Fitness.logi(TAG, "Channel of data to be sent to tizen : " + getServiceChannelId(0));

                // 8-digit byte length prefix followed by the payload
                String strLen = String.format(Locale.US, "%08d",msg.getBytes().length);
                String sapmsg = new String(strLen+msg);

                Fitness.logi(TAG, "SendJsonToTizen : " + sapmsg);
                // Both the prefix and the payload go out on the first channel of the service
                // profile.
                mSapDBConnectionHandler.secureSend(getServiceChannelId(0), sapmsg.getBytes());
                retvalue = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Fitness.loge(TAG, "mSapDBConnectionHandler is NULL!!");
        }
        return retvalue;
    }


    public class SapDBSocketService extends SASocket {
	        SapDBSocketService(){
	            // The socket's name is the fully qualified class name.
	            super(SapDBSocketService.class.getName());
	            Fitness.logi(TAG, "SapDBSocketService");
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
			// Errors are only logged; the connection state is left unchanged here.
			Fitness.loge(TAG, "SapDBSocketService.onError");
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
			Fitness.logi(TAG, "Receive From Tizen Channel : " + channelId);

            // Data that arrives before a Handler is set is discarded without being parsed.
            if(mSapHandler !=null) {
                try {
                    // Decoded with the platform default charset; the bytes are parsed as they
                    // arrive.
                    String buf = new String(data);
                    ReceiveJsonFromTizen(buf);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			Fitness.logi(TAG, "SapDBSocketService.onServiceConnectionLost : "+reason);

			// Clears the socket and connected flag first so no further sends are attempted on the
			// lost connection.
			CloseSapDBConnection();
            
			if (mSapHandler != null) {
	            Message msg = mSapHandler.obtainMessage();
	            // Reported with the same code as a failed connection response, arg1 0, with the
	            // loss reason in arg2.
	            msg.what = Fitness.UDM_CONNECTED_TIZEN_DB;
	            msg.arg1 = 0;
	            msg.arg2 = reason;
	            mSapHandler.sendMessage(msg);
        	} else {
	            Fitness.loge(TAG, "mSapHandler is NULL / reason : " + reason);
        	}
		}
	}

}
