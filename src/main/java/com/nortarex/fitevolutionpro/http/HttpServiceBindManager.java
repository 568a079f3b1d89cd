/*
 * Keeps one process-wide binding to HttpService and passes each message posted to BindHandler on
 * to the UI Handler on top of a stack. All state is static. The constructor creates the stack and
 * the BindHandler. BindService and UnBindService keep a reference count over the real bind, and
 * the ServiceConnection gives the service the BindHandler once it connects. While the stack is
 * empty, messages are retried every 300 ms. The Request methods forward straight to the bound
 * service, so they may be called only after the ready message has arrived.
 */
package com.nortarex.fitevolutionpro.http;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.nortarex.fitevolutionpro.Fitness;

import java.util.Stack;

import org.json.JSONObject;

public class HttpServiceBindManager {

	private static final String TAG = "HttpServiceBindManager";
	
	private static HttpServiceBindManager mInstance = null;
	/**
	 * Static, so whichever context the most recent constructor call passed is the one used to bind
	 * and unbind.
	 */
	private static Context mContext = null;
	
	
	/**
	 * Screens push their handler here, and only the top entry receives relayed messages.
	 */
	private static Stack<Handler> mLoginHandler = null;
	private static BindHandler mBindHandler = null;
	
	private static HttpService mHttpService = null;
	private static boolean mIsLoginServiceBound = false;
	
	/**
	 * Counts BindService calls not yet matched by UnBindService; the real unbind happens only when
	 * this returns to 0.
	 */
	private static int mBindCount = 0;
	
	private static final ServiceConnection mServiceConnection = new ServiceConnection()
	{
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Fitness.logi(TAG, "mServiceConnection.onServiceConnected");
			
			// The binder is cast to HttpService.LocalBinder to reach the service object directly
			// within this process.
			mHttpService = ((HttpService.LocalBinder) service).getService();
			mHttpService.SetBindHandler(mBindHandler);
			mHttpService.SetContext(mContext);
			
			// The ready message goes through the same relay as every other service message, so the
			// top screen learns that the service can now take requests.
			Message msg = mBindHandler.obtainMessage();
			msg.what = Fitness.UDM_HTTP_SERVICE_READY;
			mBindHandler.sendMessage(msg);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
			Fitness.logi(TAG, "mServiceConnection.onServiceDisconnected");
			
			// The service is given no handler to post to; the shared handler is kept for a
			// reconnect.
			mHttpService.SetBindHandler(null);
			mHttpService = null;
			// Cleared so that the next BindService call binds again.
			mIsLoginServiceBound = false;
		}
		
	};
	
	/**
	 * Built with Handler's no-argument constructor, so it runs on the Looper of the thread that
	 * first constructs the manager, and that thread must have a Looper.
	 */
	public class BindHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			Fitness.logi(TAG, "BindHandler.handleMessage : " + String.valueOf(msg.what));
			
			// Once DestoryHttpServiceBindManager has set the stack to null, incoming messages are
			// dropped here.
			if( mLoginHandler != null )
			{
				if( !mLoginHandler.isEmpty() )
				{
					// peek, not pop: the handler stays on the stack and keeps receiving messages
					// until PopLoginHandler removes it.
					Handler LoginHandler = mLoginHandler.peek();
					
					Fitness.logi(TAG, "to message : " + LoginHandler.toString());
					// A fresh Message is filled from msg because msg is still being dispatched and
					// is recycled after handleMessage returns, so it cannot be sent on itself.
					Message message = LoginHandler.obtainMessage();
					message.what = msg.what;
					message.arg1 = msg.arg1;
					message.arg2 = msg.arg2;
					message.obj = msg.obj;
					LoginHandler.sendMessage(message);
				}
				else
				{
					Fitness.loge(TAG, "UI Handler is Empty!!");
					
					Message message = mBindHandler.obtainMessage();
					message.what = msg.what;
					message.arg1 = msg.arg1;
					message.arg2 = msg.arg2;
					message.obj = msg.obj;
					// With no screen registered, the message is sent back to this handler and
					// checked again after 300 ms; a ready message that arrives before any push is
					// retried at 300 ms, 600 ms and so on until a handler is pushed.
					mBindHandler.sendMessageDelayed(message, 300);
				}
			}
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance; later calls ignore
	 * their context argument.
	 */
	public static synchronized HttpServiceBindManager GetInstance(Context context)
	{
		Fitness.logi(TAG, "GetInstance");
		
		if (mInstance == null)
			mInstance = new HttpServiceBindManager(context);
		
		return mInstance;
	}
	
	// Constructor
	public HttpServiceBindManager(Context context)
	{
		Fitness.logi(TAG,  "HttpServiceBindManager");
		
		mContext = context;
		
		if( mLoginHandler == null )
			mLoginHandler = new Stack<Handler>();
		
		if( mBindHandler == null )
			mBindHandler = new BindHandler();
		
		// Every construction resets the shared count, including a direct constructor call that
		// bypasses GetInstance.
		mBindCount = 0;
	}

	///////////////////////////////
	// BIND / UNBIND HttpService
	///////////////////////////////
	public static boolean BindService()
	{
		Fitness.logi(TAG,  "BindService : mIsLoginServiceBound : "
				+ mIsLoginServiceBound);
		// Only a call made while unbound actually binds; later calls just add to the count.
		if (mIsLoginServiceBound == false) {
			if (mContext != null) {
				mIsLoginServiceBound = mContext.bindService(new Intent(
						mContext, HttpService.class), mServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
		}

		// The count rises even when binding failed or no context is set, so each call still needs
		// a matching UnBindService.
		mBindCount++;

		Fitness.logi(TAG,  "BindService current bound: " + mIsLoginServiceBound);

		return mIsLoginServiceBound;
	}
	
	public static void UnBindService()
	{
		Fitness.logi(TAG,  "UnBindService : mIsLoginServiceBound : " + mIsLoginServiceBound);
		
		mBindCount--;
		
		if( mBindCount == 0)
		{
			if (mIsLoginServiceBound == true)
			{
				if( mContext != null )
				{
					mContext.unbindService(mServiceConnection);
				}
			}
			mIsLoginServiceBound = false;
			
			// The destroy step calls UnBindService again; that nested call takes the count below
			// 0, skips this block, and so the recursion ends.
			DestoryHttpServiceBindManager();
		}
		
		Fitness.logi(TAG,  "UnBindService current bound: " + mIsLoginServiceBound);
	}
	
	public static void DestoryHttpServiceBindManager()
	{
		Fitness.logi(TAG,  "DestoryHttpServiceBindManager");

		UnBindService();

		if (mHttpService != null)
			mHttpService = null;

		// mInstance is cleared only when a context is present, so the next GetInstance builds a
		// fresh manager with new static state.
		if (mContext != null) {
			mContext = null;
			mInstance = null;
		}

		if (mLoginHandler != null) {
			mLoginHandler.clear();
			mLoginHandler = null;
		}
		if (mBindHandler != null) {
			mBindHandler = null;
		}
	}
	
	public void PushLoginHandler(Handler handler)
	{
		Fitness.logi(TAG,  "PushLoginHandler : " + handler.toString());

		// The new handler receives every relayed message until it is popped.
		mLoginHandler.push(handler);
		for (int i = 0; i < mLoginHandler.size(); i++) {
			Handler _tempHandler = mLoginHandler.get(i);
			String debug = String.format("Handler Stack[%d] : %s", i,
					_tempHandler.toString());
			Fitness.logi(TAG,  debug);
		}
	}
	
	public void PopLoginHandler(Handler handler)
	{
		Fitness.logi(TAG,  "PopLoginHandler : " + handler.toString());

		// Only the top handler can be removed; passing any other handler leaves the stack
		// unchanged and logs a mismatch. Stack.peek throws EmptyStackException on an empty stack.
		if (mLoginHandler.peek() == handler)
			mLoginHandler.pop();
		else
			Fitness.loge(TAG,
					"PopLoginHandler : miss match PopUIHandler : "
							+ handler.toString());

		for (int i = 0; i < mLoginHandler.size(); i++) {
			Handler _tempHandler = mLoginHandler.get(i);
			String debug = String.format("Handler Stack[%d] : %s", i,
					_tempHandler.toString());

			Fitness.logi(TAG,  debug);
		}
	}

	public boolean GetIsBoundService()
	{
		return mIsLoginServiceBound;
	}

	public void RequsetSessionCheck()
	{
		Fitness.logi(TAG,  "RequsetSessionCheck");

		// Like every Request method, this dereferences mHttpService, which is null before
		// onServiceConnected and after a disconnect or destroy, so calling it then throws
		// NullPointerException.
		mHttpService.RequsetSessionCheck();
	}
	
	/////////////////////////////////////////////////
	// Request HttpService
	/////////////////////////////////////////////////
	public void RequestCreateUser(String email, String password)
	{
		Fitness.logi(TAG,  "RequestCreateUser : " + email);
		
		mHttpService.RequestCreateUser(email, password);
	}
	
	public void RequestLoginUser(String email, String password)
	{
		Fitness.logi(TAG,  "RequestLoginUser : " + email);
		
		mHttpService.RequsetLogin(email, password);
	}
	
	public void RequestCheckDuplicateUser(String email)
	{
		Fitness.logi(TAG,  "RequestCheckDuplicateUser");
		
		mHttpService.RequestCheckDuplicateUser(email);
	}
	
	public void RequestForgotPassword(String email)
	{
		Fitness.logi(TAG,  "RequestForgotPassword");
		
		mHttpService.RequestForgotPassword(email);
	}
	
	public void RequestResetPassword(String password)
	{
		Fitness.logi(TAG,  "RequestResetPassword");
		
		mHttpService.RequestResetPassword(password);
	}
	
	public void RequestSendVerifyEmailLink()
	{
		Fitness.logi(TAG,  "RequestSendVerifyEmailLink");
		
		mHttpService.RequestSendVerifyEmailLink();
	}
	
	public void RequestUpdateUserProfile(String nickName, int age, int gender, double height, double weight, int heightUint, int weightUint, String country, String phone, int agreeSNS, int indoorLevel, double indoorScore, long indoorTime, int outdoorLevel, double outdoorScore, long outdoorTime, int flag)
	{
		Fitness.logi(TAG,  "RequestUpdateUserProfile");
		
		// Arguments are passed to the service unchanged and in the same order.
		mHttpService.RequestUpdateUserProfile(nickName, age, gender, height, weight, heightUint, weightUint, country, phone, agreeSNS,
												indoorLevel, indoorScore, indoorTime, outdoorLevel, outdoorScore, outdoorTime, flag);
	}
	
	public void RequestGetUserProfile()
	{
		Fitness.logi(TAG,  "RequestGetUserProfile");
		
		mHttpService.RequestGetUserProfile();
	}
	
	public void RequestLogout()
	{
		Fitness.logi(TAG,  "RequestLogout");
		
		mHttpService.RequsetLogout();
	}
	
	public void RequestGetUserDevice(String fbToken)
	{
		Fitness.logi(TAG,  "RequestGetUserDevice : " + fbToken);
		
		mHttpService.RequestGetUserDevice(fbToken);
	}
	
	public void RequestGetContentVersion()
	{
		Fitness.logi(TAG,  "RequestGetContentVersion");
		
		mHttpService.RequestGetContentVersion();
	}
	
	public void RequestGetContentDetail(String url)
	{
		Fitness.logi(TAG,  "RequestGetContentDetail : " + url);
		
		mHttpService.RequestGetContentDetail(url);
	}
	
	public void RequestUploadActivityData(JSONObject data)
	{
		Fitness.logi(TAG,  "RequestUploadActivityData");
		
		mHttpService.RequestUploadActivity(data);
	}
}
