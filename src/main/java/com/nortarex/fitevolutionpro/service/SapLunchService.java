/*
 * Launches the app's SplashActivity when an accessory peer connects. onFindPeerAgentsResponse
 * requests a connection to the first peer found. onServiceConnectionResponse then starts the
 * activity, but only for a fresh connection and only while the static flag set through
 * SetRunningNortaRexPro is false. The socket callbacks only log; nothing is sent or read.
 */
package com.nortarex.fitevolutionpro.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.ui.activity.SplashActivity;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

public class SapLunchService extends SAAgent
{
	private static final String TAG = "SapLunchService";
	private static final Class<SapLuncherSocketService> SASOCKET_CLASS = SapLuncherSocketService.class;
	/**
	 * Static, so the running flag is shared by all instances of this agent. It is set only through
	 * SetRunningNortaRexPro.
	 */
	private static Boolean mIsRunNortaRexPro = false;
	private final IBinder mBinder = new LocalBinder();
	
	
	public SapLunchService() 
	{
		super("Fitness", SASOCKET_CLASS);
		Fitness.logi(TAG, "SapLunchService");
	}
	
	/**
	 * Because the flag is static, setting it through any bound instance affects every later
	 * connection response.
	 */
	public void SetRunningNortaRexPro(boolean isRun)
	{
		Fitness.logi(TAG, "SetRunningNortaRexPro : "+isRun);
		mIsRunNortaRexPro = isRun;
	}

	@Override
	public void onCreate()
	{
		Fitness.logi(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		Fitness.logi(TAG, "onDestroy");
		super.onDestroy();
	}

	public class LocalBinder extends Binder
	{
		public SapLunchService getService()
		{
			Fitness.logi(TAG, "LocalBinder.getService");
			return SapLunchService.this;
		}
	}

	/**
	 * The socket is never stored, so it is used for nothing but the connection that triggers the
	 * launch.
	 */
	public class SapLuncherSocketService extends SASocket
	{
		SapLuncherSocketService()
		{
			super(SapLuncherSocketService.class.getName());
			Fitness.logi(TAG, "SapLuncherSocketService");
		}

		@Override
		public void onError(int channelId, String errorMessage, int errorCode) 
		{
			Fitness.loge(TAG, "SapLuncherSocketService.onError");
		}

		// this method is called when data is came from Tizen.
		@Override
		public void onReceive(int channelId, byte[] data)
		{
			Fitness.logi(TAG, "SapLuncherSocketService.onReceive Channel : "+channelId);
		}

		@Override
		protected void onServiceConnectionLost(int reason) 
		{
			Fitness.logi(TAG, "SapLuncherSocketService.onServiceConnectionLost : "+reason);
		}
	}

	@Override
	protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) 
	{
		Fitness.logi(TAG, "onFindPeerAgentsResponse : "+result);
		// Only the first peer in the array is used and the rest are ignored; any other result logs
		// a failure and requests nothing.
		if (result == SAAgent.PEER_AGENT_FOUND && peerAgents != null)
		{
			Fitness.logd(TAG, peerAgents[0].getAccessory().getName()+" is found");
			Fitness.logd(TAG, "Accessory ID : "+peerAgents[0].getAccessory().getAccessoryId());
			Fitness.logi(TAG, "Request Luncher Service Connection");
			requestServiceConnection(peerAgents[0]);
		}
		else
		{
			Fitness.loge(TAG, "Peer Connection is fail");
		}
	}
	
	@Override
	protected void onServiceConnectionResponse(SAPeerAgent saPeerAgent, SASocket socket, int result) 
	{
		Fitness.logi(TAG, "onServiceConnectionResponse : "+result);

		// 1029 is not a failure, but only a new connection (0) starts the app
		if (result == CONNECTION_SUCCESS || result == SAAgent.CONNECTION_ALREADY_EXIST)
		{
			if (result == CONNECTION_SUCCESS)
			{
				Fitness.logi(TAG, "Sap Luncher Connection Complete!!");
				
				// A true flag means the app is already running, so a second launch is skipped.
				if (mIsRunNortaRexPro == false)
				{
					Fitness.logi(TAG, "Start Splash Activity!!");
					Intent splashActivityIntent = new Intent(this, SplashActivity.class);
					// Needed because the activity is started from a Service context, which has no
					// task of its own.
					splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(splashActivityIntent);
				}
				else
				{
					Fitness.logi(TAG, "Fit Evolution Pro has already been executed.");
				}
			}
		}
		else
		{
			Fitness.loge(TAG, "Sap Luncher Connection fail!!");
		}
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		Fitness.logi(TAG, "onBind");
		// Every bind gets the same LocalBinder instance, which exposes SetRunningNortaRexPro.
		return mBinder;
	}
}
