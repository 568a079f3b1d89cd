/*
 * Bridges a Samsung Accessory SDK connection with a Tizen peer to a Handler in the app. The
 * SAAgent callbacks accept the peer and keep the socket from a successful response in
 * mSapExerciseConnectionHandler. They also post connection status messages. Incoming bytes go from
 * onReceive to ReceiveJsonFromTizen, which parses them and posts the raw JSON under a message code
 * chosen by the command type. Outgoing JSON goes through SendJsonToTizen with an eight-digit
 * length prefix. Clients bind through LocalBinder and should call SetSapHandler first, since every
 * status message and all received data are dropped while mSapHandler is null.
 */
package com.nortarex.fitevolutionpro.service;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command003Model;
import com.nortarex.fitevolutionpro.util.JsonParser;
import com.nortarex.fitevolutionpro.util.JsonParserBuilder;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

import org.json.JSONException;

public class SapExerciseConsumerService extends SAAgent
{
	private static final String TAG = SapExerciseConsumerService.class.getSimpleName();
	/**
	 * Handed to the SAAgent constructor as the socket type the SDK uses for this agent's
	 * connections, so each socket is an instance of the inner class below.
	 */
	private static final Class<SapExerciseSocketService> SASOCKET_CLASS = SapExerciseSocketService.class;
	private final IBinder mBinder = new LocalBinder();
	
	/**
	 * Socket of the current connection, set only by a CONNECTION_SUCCESS response and cleared by
	 * CloseSapExerciseConnection; SendJsonToTizen can send only while it is non-null.
	 */
	private SapExerciseSocketService mSapExerciseConnectionHandler = null;
	private boolean mIsSapExerciseConnected = false;
	/**
	 * Receiver of every status and data message; null until SetSapHandler is called.
	 */
	private Handler mSapHandler = null;
	
	public SapExerciseConsumerService() 
	{
		// "Fitness" is the agent name given to the SDK together with the socket class.
		super("Fitness", SASOCKET_CLASS);
		Fitness.logi(TAG, "SapExerciseConsumerService");
	}

	@Override
	public void onCreate() 
	{
		super.onCreate();
		Fitness.logi(TAG, "onCreate");

		SA mAccessory = new SA();

		try 
		{
			// If this fails, no accessory callback of this agent can work, so each failure path
			// either returns or stops the service.
			mAccessory.initialize(this);
		} 
		catch (SsdkUnsupportedException e)
		{
			// try to handle SsdkUnsupportedException
			if (processUnsupportedException(e) == true) {
				// Returning only skips the rest of onCreate, which is empty, so true and false
				// lead to the same state here; stopping the service for an unsupported vendor or
				// device happens inside processUnsupportedException.
				return;
			}
		} catch (Exception e1) 
		{
			e1.printStackTrace();
			/*
			 * Your application can not use Samsung Accessory SDK. Your application can still work normally, but will 
			 * not be able to perform any Accessory functions.
			 */
			stopSelf();
		}
	}

	/**
	 * Command001 to Command004 each build a fixed JSON string and push it through
	 * ReceiveJsonFromTizen, so the handler gets the same message it would get for that command
	 * from the peer; a JSONException is only printed.
	 */
	public void Command001()
	{
		String jsonString;
		try {
			jsonString = MakeCommand001FakeData();
			ReceiveJsonFromTizen(jsonString);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void Command002()
	{
		String jsonString;
		try {
			jsonString = MakeCommand002FakeData();
			ReceiveJsonFromTizen(jsonString);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void Command003()
	{
		String jsonString;
		try {
			jsonString = MakeCommand003FakeData();
			ReceiveJsonFromTizen(jsonString);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void Command004()
	{
		String jsonString;
		try {
			jsonString = MakeCommand004FakeData();
			ReceiveJsonFromTizen(jsonString);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The boolean from SendJsonToTizen is discarded, so a missing socket or an IOException shows
	 * up only in the log; model must be non-null.
	 */
	public void SendWorkoutPlayerState(Command003Model model)
	{
		Fitness.logi(TAG, "SendWorkoutPlayerState : "+model.GetRequestState());
		SendJsonToTizen(model.ToJsonString());
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Fitness.logi(TAG, "onDestroy");
		// Runs after super.onDestroy so the socket is closed even though the agent is already torn
		// down.
		CloseSapExerciseConnection();
	}

	/**
	 * Gives clients in the same process the service instance itself, through which they call
	 * SetSapHandler, SendWorkoutPlayerState and the Command methods.
	 */
	public class LocalBinder extends Binder
	{
		public SapExerciseConsumerService getService()
		{
			Fitness.logi(TAG, "LocalBinder.SapExerciseConsumerService");
			return SapExerciseConsumerService.this;
		}
	}

	public class SapExerciseSocketService extends SASocket 
	{
		SapExerciseSocketService()
		{
			super(SapExerciseSocketService.class.getName());
			Fitness.logi(TAG, "SapExerciseSocketService");
		}

		@Override
		public void onError(int channelId, String errorMessage, int errorCode) 
		{
			// Errors are only logged; the socket stays stored and the connection state is not
			// changed.
			Fitness.logi(TAG, "SapExerciseSocketService.onError");
			return ;
		}

		// this method is called when data is came from Tizen.
		@Override
		public void onReceive(int channelId, byte[] data)
		{
			// The whole byte array is decoded with the platform default charset and parsed as is;
			// nothing is read from it while mSapHandler is null.
			Fitness.logi(TAG, "Receive From Tizen Channel : "+channelId);
			// convert the received bytes to a json string
			if(mSapHandler != null)
			{
				try
				{
					String buf = new String(data);
					ReceiveJsonFromTizen(buf);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onServiceConnectionLost(int reason) 
		{
			Fitness.logi(TAG, "SapExerciseSocketService.onServiceConnectionLost : "+reason);

			// Cleanup the channel of Connection from Tizen
			CloseSapExerciseConnection();
			// Closing first clears the socket, so SendJsonToTizen returns false until a new
			// CONNECTION_SUCCESS response; the handler then gets UDM_CONNECTED_TIZEN_EXERCISE with
			// arg1 0 and the loss reason in arg2, the same shape as a failed connection response.
			if (mSapHandler != null)
			{
				Message message = mSapHandler.obtainMessage();
				message.what = Fitness.UDM_CONNECTED_TIZEN_EXERCISE;
				message.arg1 = 0;
				message.arg2 = reason;
				mSapHandler.sendMessage(message);
			}
			else
				Fitness.loge(TAG, "mSapHandler is NULL / reason : "+reason);
		}
	}

	/*
	 * Close the Connection from Tizen
	 * @return true close success, otherwise close fail.
	 */
	public boolean CloseSapExerciseConnection()
	{
		// Returns true only when a socket was held and closed; a second call in a row finds it
		// null and returns false, so calls from both onDestroy and connection loss are harmless.
		boolean retValue = false;

		Fitness.logi(TAG, "CloseSapExerciseConnection");

		// The connected flag is cleared whether or not a socket exists.
		if (mIsSapExerciseConnected == true)
			mIsSapExerciseConnected = false;

		if (mSapExerciseConnectionHandler != null)
		{
			mSapExerciseConnectionHandler.close();
			mSapExerciseConnectionHandler = null;
			retValue = true;
		}
		return retValue;
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) 
	{
		Fitness.logi(TAG, "onServiceConnectionRequested");
		
		// Every non-null peer is accepted without checks, and a null peer is ignored without any
		// message. The socket arrives later in onServiceConnectionResponse, so this message with
		// arg1 1 only reports that a request was accepted.
		if (peerAgent != null)
		{
			acceptServiceConnectionRequest(peerAgent);
			if (mSapHandler != null)
			{
				Message message = mSapHandler.obtainMessage();
				message.what = Fitness.UDM_CONNECTED_EXERCISE_PEER;
				message.arg1 = 1;
				mSapHandler.sendMessage(message);
			}
			else
				Fitness.loge(TAG, "mSapHandler is Null");
		}
	}

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent saPeerAgent, SASocket socket, int result) 
	{
		Fitness.logi(TAG, "onServiceConnectionResponse : "+result);

		// 0 is a new connection; 1029 is also treated as connected, without a new socket
		if (result == CONNECTION_SUCCESS || result == SAAgent.CONNECTION_ALREADY_EXIST)
		{
			// Only a fresh connection supplies a new socket; for an existing connection the socket
			// stored earlier is kept, and if none was stored SendJsonToTizen still fails. arg2
			// carries the result code so the handler can tell the two cases apart.
			if (result == CONNECTION_SUCCESS)
			{
				this.mSapExerciseConnectionHandler = (SapExerciseSocketService) socket;
			}
			mIsSapExerciseConnected = true;
			if (mSapHandler != null)
			{
				Message message = mSapHandler.obtainMessage();
				message.what = Fitness.UDM_CONNECTED_TIZEN_EXERCISE;
				message.arg1 = 1;
				message.arg2 = result;
				mSapHandler.sendMessage(message);
			}
			else
				Fitness.loge(TAG, "mSapHandler is Null / result : "+result);
		}
		else
		{
			// Any other result is reported with arg1 0; the stored socket and the connected flag
			// are left unchanged.
			if (mSapHandler != null)
			{
				Message message = mSapHandler.obtainMessage();
				message.what = Fitness.UDM_CONNECTED_TIZEN_EXERCISE;
				message.arg1 = 0;
				message.arg2 = result;
				mSapHandler.sendMessage(message);
			}
			else
				Fitness.loge(TAG, "mSapHandler is Null / result : "+result);
		}
	}

	/**
	 * Returns true for every error type except LIBRARY_UPDATE_IS_RECOMMENDED, including types not
	 * listed here. Only an unsupported vendor or device stops the service; a missing or outdated
	 * library is only logged, and the service keeps running without accessory functions.
	 */
	private boolean processUnsupportedException(SsdkUnsupportedException e) 
	{
		boolean retVal = true;
		e.printStackTrace();
		int errType = e.getType();
		if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED ||
				errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED) 
		{
			/*
			 * Your application can not use Samsung Accessory SDK. You application should work smoothly without using this SDK, or you may want to notify user and close your application gracefully (release resources, stop Service threads, close UI threads, etc.)
			 */
			if (errType == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED)
				Fitness.loge(TAG, "VENDOR_NOT_SUPPORTED");
			else if (errType == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED)
				Fitness.loge(TAG, "DEVICE_NOT_SUPPORTED");
			stopSelf();
		} 
		else if (errType == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) 
		{
			/*
			 * Application can not use Accessory SDK. Application can still work normally, but will not be able to perform any Accessory functions. It is recommended for UI applications to notify user to install Samsung Accessory SDK before using application
			 */
			Fitness.loge(TAG, "LIBRARY_NOT_INSTALLED");
		} 
		else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) 
		{
			// Application can not use Accessory SDK. Application should work smoothly without using this SDK, or you may want to notify user and close your application gracefully (release resources, stop Service threads, close UI threads, etc.)
			Fitness.loge(TAG, "LIBRARY_UPDATE_IS_REQUIRED");
		} 
		else if (errType == SsdkUnsupportedException.LIBRARY_UPDATE_IS_RECOMMENDED) 
		{
			//Application may use this SDK, but some features may not be available. You can work normally, but for full functionality you will need to notify user and update to latest version of Samsung Accessory SDK.
			Fitness.loge(TAG, "LIBRARY_UPDATE_IS_RECOMMENDED");
			retVal = false;
		}
		return retVal;
	}

	/*
	 * SetSapHandler
	 * set Handler for UI Control
	 */
	public void SetSapHandler(Handler sapHandler)
	{
		Fitness.logi(TAG, "SetSapHandler");
		// Callbacks read the field when they run, so messages go to whichever handler is set at
		// that moment; passing null stops all forwarding.
		this.mSapHandler = sapHandler;
	}

	/*
	 * SendJsonToTizen
	 * Send Json data to Tizen, prefixed with its byte length
	 */
	public boolean SendJsonToTizen(String jsonString)
	{
		boolean retvalue = false;

		if (mSapExerciseConnectionHandler != null)
		{
			// Try to send data and convert data from json format to tizen format

			try
			{
				Fitness.logi(TAG, "Channel of data to be sent to tizen : "+getServiceChannelId(0));
				// The prefix is the byte count in the platform default charset, zero-padded to
				// eight digits: a JSON string of 42 bytes is sent as "00000042" followed by the
				// JSON.
				String strLen = String.format("%08d", jsonString.getBytes().length);
				String newJsonString = new String(strLen+jsonString);
				Fitness.logi(TAG, "SendJsonToTizen : "+newJsonString);

				// Sent on the channel at index 0 of this agent's service; true is returned once
				// the call completes without an IOException.
				mSapExerciseConnectionHandler.secureSend(getServiceChannelId(0), newJsonString.getBytes());
				retvalue = true;

			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		else
			Fitness.loge(TAG, "mSapExerciseConnectionHandler is NULL!!");
		
		return retvalue;
	}

	private void ReceiveJsonFromTizen(String data) throws JSONException
	{
		Fitness.logi(TAG, "ReceiveJsonFromTizen : "+data);
		
		// If CreateParser yields null or no handler is set, the data is dropped without any log
		// line.
		JsonParser parser = JsonParserBuilder.CreateParser(data);
		if(parser != null && mSapHandler != null)
		{
			// Each message carries a new copy of the raw JSON rather than the parsed model, so the
			// handler must parse it again. For example, if the parser reports type 3 for the
			// Command003 string, the handler gets UDM_PLAYER_STATE_INFO with that string in obj.
			BaseModel model = parser.CreateModel();
			int command = model.getType();
			// commands 1..6 are forwarded to the handler as messages 4..9
			switch(command)
			{
				case 1:
					{
						Message message =  mSapHandler.obtainMessage();
						message.what = Fitness.UDM_WORKOUT_LIST_INFO;
						message.obj = new String(data);
						mSapHandler.sendMessage(message);
					}
					break;
				case 2:
					{
						Message message =  mSapHandler.obtainMessage();
						message.what = Fitness.UDM_EXERCISE_VIDEO_PLAYING_INFO;
						message.obj = new String(data);
						mSapHandler.sendMessage(message);
					}
					break;
				case 3:
					{
						Message message =  mSapHandler.obtainMessage();
						message.what = Fitness.UDM_PLAYER_STATE_INFO;
						message.obj = new String(data);
						mSapHandler.sendMessage(message);
					}
					break;
				case 4:
					{
						Message message =  mSapHandler.obtainMessage();
						message.what = Fitness.UDM_EXERCISE_VIDEO_COUNTDOWN_INFO;
						message.obj = new String(data);
						mSapHandler.sendMessage(message);
					}
					break;
				case 5:
					{
						Message message =  mSapHandler.obtainMessage();
						message.what = Fitness.UDM_EXERCISE_VIDEO_READY_INFO;
						message.obj = new String(data);
						mSapHandler.sendMessage(message);
					}
					break;
				case 6:
					{
						Message message =  mSapHandler.obtainMessage();
						message.what = Fitness.UDM_DB_SYNC_TRIGGER_INFO;
						message.obj = new String(data);
						mSapHandler.sendMessage(message);
					}
					break;
				default:
					{
						// Types outside 1 to 6 are logged and nothing is posted.
						Fitness.loge(TAG, "ReceiveFromTizen data is wrong : "+data);
					}
					break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Fitness.logi(TAG, "onBind");
		// Every bind gets the same LocalBinder instance.
		return mBinder;
	}
	
	/**
	 * Builds a fixed command 1 payload: a workout with total_session 12 and twelve session items,
	 * each with set numbers, exercise id, target type, target, weight and target distance.
	 */
	private String MakeCommand001FakeData()
	{
		String jsonString = 
			new String
			(
				"{\"command\": 1," +
				"\"desc\" : \"Send the information of the current workout\"," +
				"\"workout_title\": \"10min workout\"," +
				"\"workout_level\": 1," +
				"\"workout_type\": 1," +
				"\"workout_target_time\": 600," +
				"\"total_session\": 12," +
				"\"item\": [" +
					"{" +
						"\"session_id\":1, " +
						"\"current_set\": 1, " +
						"\"total_set\": 2, " +
						"\"exercise_id\" :100, " +
						"\"target_type\": 1, " +
						"\"target\": 40, " +
						"\"weight\": 10.0, " +
						"\"target_distance\": 30.0 " +
					"}," +
					"{" +
						"\"session_id\":2, " +
						"\"current_set\": 1, " +
						"\"total_set\": 2, " +
						"\"exercise_id\" :0, " +
						"\"target_type\": 1, " +
						"\"target\": 20, " +
						"\"weight\": 10.0, " +
						"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":3, " +
					"\"current_set\": 1, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :101, " +
					"\"target_type\": 1, " +
					"\"target\": 40, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":4, " +
					"\"current_set\": 1, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :0, " +
					"\"target_type\": 1, " +
					"\"target\": 20, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":5, " +
					"\"current_set\": 1, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :102, " +
					"\"target_type\": 1, " +
					"\"target\": 40, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":6, " +
					"\"current_set\": 1, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :0, " +
					"\"target_type\": 1, " +
					"\"target\": 20, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":7, " +
					"\"current_set\": 2, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :100, " +
					"\"target_type\": 1, " +
					"\"target\": 20, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":8, " +
					"\"current_set\": 2, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :0, " +
					"\"target_type\": 1, " +
					"\"target\": 20, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":9, " +
					"\"current_set\": 2, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :101, " +
					"\"target_type\": 1, " +
					"\"target\": 20, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":10, " +
					"\"current_set\": 2, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :0, " +
					"\"target_type\": 1, " +
					"\"target\": 20, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":11, " +
					"\"current_set\": 2, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :102, " +
					"\"target_type\": 1, " +
					"\"target\": 20, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}," +
					"{" +
					"\"session_id\":12, " +
					"\"current_set\": 2, " +
					"\"total_set\": 2, " +
					"\"exercise_id\" :0, " +
					"\"target_type\": 1, " +
					"\"target\": 20, " +
					"\"weight\": 10.0, " +
					"\"target_distance\": 30.0 " +
					"}" +
				"]" +
				"}"
			);
		
		return jsonString;
	}
	
	/**
	 * Builds a fixed command 2 payload with progress fields and nested hrm and location objects.
	 */
	private String MakeCommand002FakeData()
	{
		String jsonString = 
			new String
			(
				"{" +
				"\"command\": 2," +
				"\"desc\": \"send the status of current exercise in a workout\"," +
				"\"session_id\": 1," +
				"\"current_set\": 1," +
				"\"exercise_id\": 100," +
				"\"next_exercise_id\": 0," +
				"\"exercise_target_type\": 1," +
				"\"exercise_target\": 10," +
				"\"exercise_current\": 1," +
				"\"total_progress\": 10.0," +
				"\"exercise_progress\": 10.0," +
				"\"weight\": 10.0," +
				"\"step\": 5," +
				"\"workout_target_time\": 600," +
				"\"current_target_time\": 299," +
				"\"hrm\":" +
				"{" +
				"\"hrm_measure\":  115," +
				"\"hrm_intensity\":  2" +
				"}," + 
				"\"location\": {" +
				"\"latitude\": 37.123456," +
				"\"longitude\": 128.123456," +
				"\"altitude\": 100.0," +
				"\"distance\": 2.1," +
				"\"speed\": 5.4" +
				"}" +
				"}"
			);
		return jsonString;
	}
	
	/**
	 * Builds a fixed command 3 payload carrying request_state.
	 */
	private String MakeCommand003FakeData()
	{
		String jsonString = 
			new String
			(
				"{\"command\": 3, \"desc\" : \"change the state of UI\", \"request_state\" : 5}"
			);
		return jsonString;
	}
	
	/**
	 * Builds a fixed command 4 payload carrying the exercise id and its target.
	 */
	private String MakeCommand004FakeData()
	{
		String jsonString = 
			new String
			(
				"{\"command\": 4, \"desc\" : \"send the ready information of UI\", \"exercise_id\" : 624, \"exercise_target_type\" : 1, \"exercise_target\" : 60}"
			);
		return jsonString;
	}
}
