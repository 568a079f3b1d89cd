/*
 * Runs the launch screen. It plays an intro clip, checks the session, compares server content
 * versions with the stored ones, downloads changed files and then picks the next activity. Server
 * replies arrive as Messages on the inner LoginHandler, which dispatches them by msg.what to the
 * Post* methods; these set mCurUIState and call SwitchFragment, while the four fragments call back
 * through the I* interface methods. A version reply sets one flag per content type and sends one
 * detail request for each flagged type. Each detail reply fills its server list and clears its
 * flag, and only when every flag is clear is the download list built from timestamps. The download
 * manager reports progress and the final state back here, and the start fragment then requests the
 * user profile that decides where the app goes next.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.ContentItemDAO;
import com.nortarex.fitevolutionpro.db.ContentManagerDAO;
import com.nortarex.fitevolutionpro.db.UserProfileDAO;
import com.nortarex.fitevolutionpro.http.ContentDetailModelFromServer;
import com.nortarex.fitevolutionpro.http.ContentDownloadManager;
import com.nortarex.fitevolutionpro.http.HttpResponsContentModel;
import com.nortarex.fitevolutionpro.http.HttpResponsUserModel;
import com.nortarex.fitevolutionpro.http.HttpServiceBindManager;
import com.nortarex.fitevolutionpro.http.IContentDownloadHandler;
import com.nortarex.fitevolutionpro.http.SharedPreferenceManager;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.ContentItemModel;
import com.nortarex.fitevolutionpro.service.SapLunchService;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.nortarex.fitevolutionpro.ui.fragment.SplashDownloadFragment;
import com.nortarex.fitevolutionpro.ui.fragment.SplashLoginFragment;
import com.nortarex.fitevolutionpro.ui.fragment.SplashStartFragment;
import com.nortarex.fitevolutionpro.ui.fragment.SplashUpdateCheckFragment;
import com.nortarex.fitevolutionpro.ui.fragment.popup.IPopupHandler;
import com.nortarex.fitevolutionpro.ui.fragment.popup.PopupManager;
import com.nortarex.fitevolutionpro.util.FileList;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback target for the splash fragments, the popup manager and the content download
 * manager, so most public I* methods are invoked by those collaborators rather than by the
 * activity itself.
 */
public class NewSplashActivity extends AppCompatActivity implements
		INewSplashActivity, IPopupHandler, IContentDownloadHandler {

	private static final String TAG = "NewSplashActivity";

	/**
	 * Static, so it is shared by every instance of this activity and by the static connection
	 * below; onDestroy resets it to null after optionally clearing the service's running flag.
	 */
	private static SapLunchService mSapLunchService = null;

	// Error, Warning Popup
	private PopupManager mPopupManager = null;

	/**
	 * Indexed by the FRAGMENT_* constants; mCurUIState and mPreUIState hold indexes into this
	 * array.
	 */
	private Fragment[] mFragment = null;
	private VideoView mVideoView = null;
	private ImageView mIvPlayer = null;
	private RelativeLayout mRlVideoViewArea = null;

	/**
	 * Player states; after preparation the listener moves straight from PLAYER_INIT to
	 * PLAYER_PAUSE, so taps normally see PAUSE or PLAYING.
	 */
	private static final int PLAYER_INIT = 0;
	private static final int PLAYER_PLAYING = 1;
	private static final int PLAYER_PAUSE = 2;

	private LoginHandler mLoginHandler = null;
	private HttpServiceBindManager mHttpServiceBindManager = null;

	// UI state:
	// Default ( -1 )
	// Login ( 0 )
	// Update Check ( 1 )
	// Download ( 2 )
	// Start ( 3 )
	private int mPlayerState = -1;
	/**
	 * Index of the fragment that should be shown; SwitchFragment only commits a transaction when
	 * this differs from mPreUIState.
	 */
	private int mCurUIState = FRAGMENT_LOGIN;
	/**
	 * Last fragment index actually committed; -1 forces the next SwitchFragment call to commit.
	 */
	private int mPreUIState = FRAGMENT_STATE_NON;
	/**
	 * Pixel sizes chosen by GetDeviceResolution; they become the "<n>p" keys used to pick detail
	 * URLs, for example 720 gives "720p".
	 */
	private int mImageResolution = 0;
	private int mVideoResolution = 0;
	/**
	 * Either "ko" or "en"; it selects the sound version key in the database ("sound_ko" or
	 * "sound_en") and the sound URL key ("kr" or "en").
	 */
	private String mCountry = null;
	/**
	 * True while a detail request for that content type is still waiting for its reply; the
	 * download list is built only once all four are false.
	 */
	private boolean mIsCheckImageContentDetail = false;
	private boolean mIsCheckVideoContentDetail = false;
	private boolean mIsCheckSoundContentDetail = false;
	private boolean mIsCheckWorkoutContentDetail = false;
	/**
	 * Detail URLs taken from the version reply; null when the reply has no entry for the device
	 * resolution or language.
	 */
	private String mImageContentDetailUrl = null;
	private String mVideoContentDetailUrl = null;
	private String mSoundContentDetailUrl = null;
	private String mWorkoutContentDetailUrl = null;
	/**
	 * Progress values read by the download fragment; mCurrnetFileCount is updated by
	 * IDownloadCount and both are reset when the download list is built.
	 */
	private int mTotalFileCount = -1;
	private int mCurrnetFileCount = -1;


    /**
     * These values double as array indexes into mFragment and as UI state numbers, so
     * FRAGMENT_SIZE must stay one more than the largest index.
     */
    public static final int FRAGMENT_LOGIN = 0;
    public static final int FRAGMENT_UPDATE_CHECK = 1;
    public static final int FRAGMENT_DOWNLOAD = 2;
    public static final int FRAGMENT_START = 3;
    public static final int FRAGMENT_SIZE = 4;

    public static final int FRAGMENT_STATE_NON = -1;

    //List from server
	private ArrayList<ContentDetailModelFromServer> mImageItemFromServer = null;
	/**
	 * Each server list is created or cleared by the detail reply of its own type and then merged
	 * into mContentUpdateList.
	 */
	private ArrayList<ContentDetailModelFromServer> mVideoItemFromServer = null;
	private ArrayList<ContentDetailModelFromServer> mSoundItemFromServer = null;
    private ArrayList<ContentDetailModelFromServer> mWorkoutItemFromServer = null;
	/**
	 * Items whose server timestamp is newer than the stored one, or which are not stored at all;
	 * this is what the download manager receives.
	 */
	private ArrayList<ContentDetailModelFromServer> mContentUpdateList = null;

    //List from db
    private HashMap<String, Long> mContentItemMapFormDB = null;

    /**
     * Versions taken from the "version" object of detail replies; they are written to the database
     * only after a successful download.
     */
    private int mImageVersion = -1;
    private int mVideoVersion = -1;
    private int mSoundVersion = -1;
    private int mWorkoutVersion = -1;

    //size of file download inqueu at one time.
    private int DOWNLOAD_INQUEU_SIZE = 15;
    // Variable
	private ContentDownloadManager mContentDownloadManager = null;
	/**
	 * Set while the download manager is working; it makes the back key pause the clip and ask for
	 * confirmation instead of leaving.
	 */
	private boolean mIsNowDownloading = false;
	/**
	 * Chosen through a popup answer; when false, a version check that finds updates on a non-Wi-Fi
	 * network shows the network setting popup instead of downloading.
	 */
	private boolean mIsAllowMobileNetwork = false;
	/**
	 * Stays true unless the activity hands off to a following activity; onDestroy only tells the
	 * service the app stopped running when it is still true.
	 */
	private boolean mAppExit = true;


	/**
	 * Request codes passed to requestPermissions; onRequestPermissionsResult logs the code but
	 * treats every result the same way.
	 */
	private static final int PERMISSION_BLUETOOTH = 1;
	private static final int PERMISSION_BLUETOOTH_ADMIN = 2;
	private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 3;
	private static final int PERMISSION_INTERNET = 4;
	private static final int PERMISSION_ACCESS_NETWORK_STATE = 5;
	private static final int PERMISSION_CHANGE_NETWORK_STATE = 6;

	/**
	 * Bit flags combined by GetContentVersionCheckResult; for example, newer image and sound
	 * versions give 1 | 4 = 5.
	 */
	private static final int NEED_TO_UPDATE_IMAGE = 1;
	private static final int NEED_TO_UPDATE_VIDEO = 2;
	private static final int NEED_TO_UPDATE_SOUND = 4;
	private static final int NEED_TO_UPDATE_WORKOUT = 8;

	/**
	 * SapLunchService callback function
	 */
	private static final ServiceConnection mServiceConnection = new ServiceConnection() {
		// Keeps the bound service in the static field and marks the app as running as soon as the
		// binding completes.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Fitness.logi(TAG, "mServiceConnection.onServiceConnected");

			mSapLunchService = ((SapLunchService.LocalBinder)service).getService();

			if(mSapLunchService != null) {
				mSapLunchService.SetRunningNortaRexPro(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Fitness.logi(TAG, "mServiceConnection.onServiceDisconnected");

			// Only the reference is dropped here; the running flag is not touched when the
			// connection is lost.
			mSapLunchService = null;
		}
	};

	public NewSplashActivity() {
		Fitness.logi(TAG, "NewSplashActivity");
	}

	/**
	 * Sets up the service binding, download queue size, language, resolution, HTTP binding,
	 * fragments and player, then decides the first UI state. The fragment is not shown here;
	 * onResume calls SwitchFragment after this returns.
	 */
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fitness.logi(TAG, "onCreate");

		setContentView(R.layout.activity_new_splash);

		// BIND_AUTO_CREATE starts the service if needed; the matching unbindService is in
		// onDestroy.
		bindService(new Intent(this, SapLunchService.class), mServiceConnection, BIND_AUTO_CREATE);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.setStatusBarColor(Color.BLACK);

		if(mPopupManager == null)
			mPopupManager = new PopupManager(this, this);

		mIsNowDownloading = false;
		// The download manager is a singleton that reports back through this activity's
		// IContentDownloadHandler methods.
		mContentDownloadManager = ContentDownloadManager.GetInstance(getApplicationContext(), this);

		CheckSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE);

		// Cleared on reuse so a new download list never mixes with a previous one.
		if(mContentUpdateList == null)
			mContentUpdateList = new ArrayList<ContentDetailModelFromServer>();
		else
			mContentUpdateList.clear();

		//handling oom through the heap size of device.
		//if the heap size of device is 256M or more then download queue size is 20
		//if the heap size of device is 128M or more then download queue size is 10
		//otherwise download queue size is 5

		long heapSize = Runtime.getRuntime().maxMemory()/1024/1024;
		// maxMemory in bytes is divided twice by 1024 to get megabytes; for example, a 192 MB heap
		// fails the first test and gets a queue size of 10.
		if (heapSize >= 256)
		{
			DOWNLOAD_INQUEU_SIZE = 20;
		}
		else if (heapSize >= 128)
		{
			DOWNLOAD_INQUEU_SIZE = 10;
		}
		else
		{
			DOWNLOAD_INQUEU_SIZE = 5;
		}
		mContentDownloadManager.SetDownloadQueueSize(DOWNLOAD_INQUEU_SIZE);

		String lang = Locale.getDefault().getLanguage();
		Fitness.logi(TAG, "Default Language : " + lang);
		// Any language other than Korean falls back to English content.
		if(lang.equals("ko"))
			mCountry = new String("ko");
		else
			mCountry = new String("en");

		GetDeviceResolution();

		InitService();

		InitFragment();

		InitVideoPlayer();

		// Resetting to -1 ensures the first SwitchFragment call from onResume always commits, even
		// when mCurUIState keeps its default of 0.
		mPreUIState = FRAGMENT_STATE_NON;
		int loginResult = -1;
		Intent intent = getIntent();
		if(intent.hasExtra("login_result"))
			loginResult = intent.getIntExtra("login_result", -1);
		// A caller that has already logged in passes login_result 1, which skips the login
		// fragment and starts at the update check; any other value or a missing extra starts at
		// login.
		if(loginResult == 1) {
			Fitness.logi(TAG, "Login Complete By Intent");
			LoginComplete();

		} else {
			mCurUIState = FRAGMENT_LOGIN;
		}
	}

	protected void onPause() {
		super.onPause();
		Fitness.logi(TAG, "onPause");

		// The handler is removed while the activity is paused and pushed back in onResume, so
		// replies are not delivered to a paused activity through it.
		mHttpServiceBindManager.PopLoginHandler(mLoginHandler);
	}

	protected void onResume() {
		super.onResume();
		Fitness.logi(TAG, "onResume");

		mHttpServiceBindManager.PushLoginHandler(mLoginHandler);

		// Shows the fragment for the current state; it has no effect if that fragment was already
		// committed.
		SwitchFragment(mCurUIState);
	}

	/**
	 * Stops the clip, releases the HTTP binding, lists and download manager, deletes the temporary
	 * download folder and unbinds the launch service.
	 */
	protected void onDestroy() {
		Fitness.logi(TAG, "onDestroy");

		// PlayPause must run before PlayStop because PlayStop sets mVideoView to null.
		PlayPause();
		PlayStop();

		if(mHttpServiceBindManager != null) {
            HttpServiceBindManager.UnBindService();
			mHttpServiceBindManager = null;
        }
		mLoginHandler = null;
		mFragment = null;
		mPopupManager = null;

		if(mImageItemFromServer != null)
			mImageItemFromServer.clear();

		if(mVideoItemFromServer != null)
			mVideoItemFromServer.clear();

		if(mSoundItemFromServer != null)
			mSoundItemFromServer.clear();

		if(mContentUpdateList != null)
			mContentUpdateList.clear();

		if(mContentItemMapFormDB != null)
			mContentItemMapFormDB.clear();

		mImageItemFromServer = null;
		mVideoItemFromServer = null;
		mSoundItemFromServer = null;
		mContentUpdateList = null;
		mContentItemMapFormDB = null;

		if(mContentDownloadManager != null) {
			mContentDownloadManager.DestroyDownloadManager();
			mContentDownloadManager = null;
		}

		// Partially downloaded files under this folder are removed whenever the activity is
		// destroyed.
		String contentDownloadTempFolder = new String(Fitness.DOWNLOAD_PATH+"/resource_files/");
		DeleteDir(contentDownloadTempFolder);

		unbindService(mServiceConnection);

		// When the activity finished to open another screen, mAppExit is false and the service
		// keeps reporting the app as running.
		if(mAppExit && mSapLunchService != null) {
			mSapLunchService.SetRunningNortaRexPro(false);
		}

		mSapLunchService = null;

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Fitness.logi(TAG, "onConfigurationChanged : " + newConfig.toString());

        // A configuration change restarts the whole flow from SplashActivity in a new task,
        // clearing this one.
        Intent intent = new Intent(getBaseContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		Fitness.logi(TAG, "onBackPressed");

		// While a download runs, back pauses the clip and asks for confirmation; the download is
		// cancelled only through the popup's positive answer.
		if (mIsNowDownloading) {
			PlayPause();
			mPopupManager.ShowDownloadCancelPopup();
		} else
			super.onBackPressed();
	}

	@Override
	public void IRequestPermissionCheck() {
		Fitness.logi(TAG, "IRequestPermissionCheck");
		CheckSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * ISplashLoginFragment CallbackFunction
	 */
	@Override
	public void IRequsetSessionCheck() {
		// Every network request goes through the same check: state 0 means no Wi-Fi or mobile
		// connection, so the network popup is shown and no request is sent.
		int state = GetNetWorkState();
        if (state != Fitness.NETWORK_STATE_NON) {
        	Fitness.logi(TAG, "IRequestValidSession");
			mHttpServiceBindManager.RequsetSessionCheck();
        } else {
        	Fitness.logi(TAG, "IRequestValidSession : state : " + state);
			mPopupManager.ShowNetworkConnectionPopup();
        }
	}

	/**
	 * ISplashUpdateCheckFragment CallbackFunction
	 */
	@Override
	public void IRequestGetContentVersion() {
		int state = GetNetWorkState();
        if (state != Fitness.NETWORK_STATE_NON) {
        	Fitness.logi(TAG, "IRequestGetContentVersion");
			mHttpServiceBindManager.RequestGetContentVersion();
        } else {
        	Fitness.logi(TAG, "IRequestGetContentVersion : state : " + state);
			mPopupManager.ShowNetworkConnectionPopup();
        }
	}

	/**
	 * ISplashStartFragment Callback Function
	 */
	@Override
	public void IStart()
	{
		int state = GetNetWorkState();
		if(state != Fitness.NETWORK_STATE_NON) {
			Fitness.logi(TAG, "IStart");
			mHttpServiceBindManager.RequestGetUserProfile();
		}
		else {
			Fitness.logi(TAG, "IStart : state : "+state);
			mPopupManager.ShowNetworkConnectionPopup();
		}
	}

	/**
	 * ISplashDownloadFragment Callback Function
	 */
	@Override
	public void IRequestContentDownload() {
		// Sets the downloading flag even when the list is empty, but only a non-empty list starts
		// the clip and the download manager.
		Fitness.logi(TAG, "IRequestContentDownload : " + mContentUpdateList.size());
		mIsNowDownloading = true;
		if(!mContentUpdateList.isEmpty()) {
			PlayStart();

			// The download manager is told to use mobile data only when the user allowed it
			// earlier; otherwise it keeps its own default.
			if(mIsAllowMobileNetwork) {
				mContentDownloadManager.SetAllowMobileNetwork();
			}

			mContentDownloadManager.RequestContentDownload(mContentUpdateList);
		}
	}

	/**
	 * ISplashDownloadFragment Callback Function
	 */
	@Override
	public int IGetTotalDownloadFileCount()
	{
		Fitness.logi(TAG, "IGetTotalDownloadFileCount : " + mTotalFileCount);

		return mTotalFileCount;
	}

	/**
	 * ISplashDownloadFragment Callback Function
	 */
	@Override
	public int IGetCurrentDownloadFileCount()
	{
		Fitness.logi(TAG, "IGetCurrentDownloadFileCount : " + mCurrnetFileCount);

		return mCurrnetFileCount;
	}

	/**
	 * Popup Callback Function
	 */
	@Override
	public void ISelectPositive(int who) {
		// Handles answers from PopupManager; who identifies the popup. Case 1 retries the version
		// check with mobile data allowed, case 3 cancels the running download and clears the
		// progress message, and case 9 closes the activity.
		Fitness.logi(TAG, "ISelectPositive : " + who);

		switch (who) {
			case 1:
				mIsAllowMobileNetwork = true;
				IRequestGetContentVersion();
				break;
			case 3:
				mContentDownloadManager.RequestCancelDownload();
				// The cast relies on slot FRAGMENT_DOWNLOAD always holding a
				// SplashDownloadFragment, as InitFragment sets it.
				mIsNowDownloading = false;
				((SplashDownloadFragment) mFragment[FRAGMENT_DOWNLOAD]).RemoveProgressMessage();
				break;

			case 9:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void ISelectNegative(int who) {
		// For popup 1, the negative answer also retries the version check, but with mobile data
		// not allowed.
		Fitness.logi(TAG, "ISelectNegative : " + who);
		switch (who) {
			case 1:
				mIsAllowMobileNetwork = false;
				IRequestGetContentVersion();
				break;
			default:
				break;
		}
	}

	@Override
	public void ISelectNeutral(int who) {
		Fitness.logi(TAG, "ISelectNeutral : " + who);

		switch (who) {
			case 1:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Final result from the download manager: 1 stores the new version numbers and moves to the
	 * start fragment; any other value closes the activity. It is also called directly with 1 when
	 * nothing needs downloading.
	 */
	@Override
	public void IContentDownloadState(int state) {
		Fitness.logi(TAG, "IContentDownloadState : " + state);

		mIsNowDownloading = false;

		if(state == 1) {
			ContentManagerDAO.GetInstance(getApplicationContext()).UpdateMedia("image", mImageVersion);
			ContentManagerDAO.GetInstance(getApplicationContext()).UpdateMedia("video", mVideoVersion);

			// The sound version is kept per language, so only the key for the current language is
			// updated.
			if(mCountry.equals("ko"))
				ContentManagerDAO.GetInstance(getApplicationContext()).UpdateMedia("sound_ko", mSoundVersion);
			else
				ContentManagerDAO.GetInstance(getApplicationContext()).UpdateMedia("sound_en", mSoundVersion);

			ContentManagerDAO.GetInstance(getApplicationContext()).UpdateMedia("workout", mWorkoutVersion);

			mCurUIState = FRAGMENT_START;

			SwitchFragment(mCurUIState);
			if(Fitness.IsShowContentFileList) {
				ShowContentFileList();
			}
		} else {
			finish();
		}

	}

	@Override
	public void IDownloadCount(int count) {
		Fitness.logi(TAG, "IDownloadCount : " + count);

		// Only records the count; the download fragment reads it through
		// IGetCurrentDownloadFileCount.
		mCurrnetFileCount = count;
	}

	//Activity CallbackFunction
	private void CheckSelfPermission(String permissionKey, int permissionID)
	{
		// Asks for the permission only when it is currently denied; the answer arrives in
		// onRequestPermissionsResult.
		Fitness.logi(TAG, "CheckSelfPermission : " + permissionKey);

		if (ContextCompat.checkSelfPermission(this, permissionKey) == PackageManager.PERMISSION_DENIED) {
			ActivityCompat.requestPermissions(this, new String[]{permissionKey}, permissionID);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		Fitness.logi(TAG, "onRequestPermissionsResult : " + requestCode);

		// Only the first result is examined because each request asks for a single permission.
		if(grantResults.length > 0) {
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
				Fitness.logi(TAG, "onRequestPermissionsResult : accept");
			else if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Fitness.logi(TAG, "onRequestPermissionsResult : disaccept");
				mPopupManager.ShowPermissionDeniedPopup();
			}
		} else
			Fitness.loge(TAG, "grantResults size is 0");
	}

	/**
	 * Picks the image and video sizes the content is requested in, from the display density unless
	 * a fixed resolution is configured.
	 */
	private void GetDeviceResolution()
	{
		Fitness.logi(TAG, "GetDeviceResolution");

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		int dpi = outMetrics.densityDpi;
		float density = outMetrics.density;
		int widthPixel = outMetrics.widthPixels;
		int heightPixel = outMetrics.heightPixels;

		Fitness.logi(TAG, "Device DPI:"+dpi);
		Fitness.logi(TAG, "Device Density:"+density);
		Fitness.logi(TAG, "Device width px:"+widthPixel);
		Fitness.logi(TAG, "Device height px:"+heightPixel);

		if(Fitness.IsFixedResolution) {
			Fitness.SetFixedResolution();

			mImageResolution = 480;
			mVideoResolution = 720;

		} else {
			// Density thresholds are inclusive; for example, a density of 2.625 fails the first
			// test and takes the xxhdpi branch, giving 720 for images and 1080 for video.
			if (density <= 2.0) {	// xhdpi 
				Fitness.SetXHDPI();

				mImageResolution = 480;
				mVideoResolution = 720;
			} else if (density <= 3.0) {	// xxhdpi
				Fitness.SetXXHDPI();
				mImageResolution = 720;
				mVideoResolution = 1080;

			} else {    // xxxhdpi
				Fitness.SetXXXHDPI();
				mImageResolution = 1080;
				mVideoResolution = 1080;
			}
		}
	}

	/**
	 * Creates the reply handler and binds the HTTP service once; the null checks keep repeated
	 * calls from binding twice.
	 */
	private void InitService() {
		Fitness.logi(TAG, "InitService");

		if(mLoginHandler == null)
			mLoginHandler = new LoginHandler();

		if(mHttpServiceBindManager == null) {
			mHttpServiceBindManager = HttpServiceBindManager.GetInstance(getApplicationContext());
            HttpServiceBindManager.BindService();
        }
	}

	private void InitFragment() {
		Fitness.logi(TAG, "InitFragment");

		// Fragments are built once and reused, each receiving this activity as its callback
		// target.
		if (mFragment == null) {
			mFragment = new Fragment[FRAGMENT_SIZE];

			mFragment[FRAGMENT_LOGIN] = new SplashLoginFragment(this);
			mFragment[FRAGMENT_UPDATE_CHECK] = new SplashUpdateCheckFragment(this);
			mFragment[FRAGMENT_DOWNLOAD] = new SplashDownloadFragment(this);
			mFragment[FRAGMENT_START] = new SplashStartFragment(this);
		}
	}

	/**
	 * The change check compares mPreUIState with mCurUIState rather than with the parameter, so
	 * callers set mCurUIState first and pass it in.
	 */
	private void SwitchFragment(int fragmentID) {
		Fitness.logi(TAG, "SwitchFragment : " + fragmentID);

		if (mPreUIState != mCurUIState) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fm.beginTransaction();

			Fragment fragment = mFragment[fragmentID];
			fragmentTransaction.replace(R.id.fl_splash_bottom, fragment);
			// commitAllowingStateLoss lets the switch happen from handler callbacks that may
			// arrive after the state has been saved.
			fragmentTransaction.commitAllowingStateLoss();

			mPreUIState = mCurUIState;
		}
	}

	private void InitVideoPlayer() {
		mVideoView = (VideoView) findViewById(R.id.vv_intro_video);
		mIvPlayer = (ImageView) findViewById(R.id.iv_intro_video_play);
		mVideoView.requestFocus();

		int resourceID = R.raw.opening;
		// Builds an android.resource URI for the bundled opening clip from the package name and
		// the raw resource id.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + resourceID);

		mVideoView.setVideoURI(uri);
		mIvPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The play icon starts the clip from the beginning in the INIT state and resumes
				// it in the PAUSE state.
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

		mRlVideoViewArea = (RelativeLayout) findViewById(R.id.lr_intro_video_view_area);
		// Tapping the video area pauses only while playing.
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

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Start then pause shows the first frame and leaves the player paused with the
				// play icon visible, so the clip never plays on its own at launch.
				mPlayerState = PLAYER_INIT;
				PlayStart();
				PlayPause();
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion the clip rewinds to its start and pauses again, ready to replay.
				PlayStart();
				PlayPause();
			}
		});
	}

	/**
	 * Always rewinds to position 0, so it restarts rather than continues; PlayResume continues
	 * from the current position.
	 */
	private void PlayStart() {
		Fitness.logi(TAG, "PlayStart");

		mPlayerState = PLAYER_PLAYING;
		mIvPlayer.setVisibility(View.GONE);
		mVideoView.seekTo(0);
		mVideoView.start();
	}
	
	private void PlayPause() {
		Fitness.logi(TAG, "PlayPause");

		mPlayerState = PLAYER_PAUSE;
		mIvPlayer.setVisibility(View.VISIBLE);
		mVideoView.pause();
	}

	private void PlayResume() {
		Fitness.logi(TAG, "PlayResume");

		mPlayerState = PLAYER_PLAYING;
		mIvPlayer.setVisibility(View.GONE);
		mVideoView.start();
	}

	/**
	 * Releases the video and sets the view to null, so no other Play* method may run after it.
	 */
	private void PlayStop() {
		Fitness.logi(TAG, "PlayStop");

		mPlayerState = PLAYER_PAUSE;
		mIvPlayer.setVisibility(View.VISIBLE);
		mVideoView.stopPlayback();
		mVideoView = null;
	}

	/**
	 * Compares free bytes (block size times available blocks) on the data partition and on
	 * external storage with a 209715200-byte minimum. For example, 4096-byte blocks need at least
	 * 51200 free blocks.
	 */
	private boolean IsValidStorage() {
		Fitness.logi(TAG, "IsValidStorage");

		boolean isValid = true;
		File internalPath = Environment.getDataDirectory();
		StatFs internalStat = new StatFs(internalPath.getPath());
		long internalBlockSize = internalStat.getBlockSizeLong();
		long internalAvailableBlockts = internalStat.getAvailableBlocksLong();
		Fitness.logi(TAG, "Internal Memory Size : " + (internalBlockSize * internalAvailableBlockts));

		File externalPath = Environment.getExternalStorageDirectory();
		StatFs externalStat = new StatFs(externalPath.getPath());
		long externalBlockSize = externalStat.getBlockSizeLong();
		long externalAvailableBlockts = externalStat.getAvailableBlocksLong();
		Fitness.logi(TAG, "External Memory Size : " + (externalBlockSize * externalAvailableBlockts));

		// both storages need at least 200MB free
		if (209715200L >  (internalBlockSize * internalAvailableBlockts)
		||  209715200L > (externalBlockSize * externalAvailableBlockts)) {
			isValid = false;
			Fitness.loge(TAG, "Internal Memory Size : " + (internalBlockSize * internalAvailableBlockts));
			Fitness.loge(TAG, "External Memory Size : " + (externalBlockSize * externalAvailableBlockts));
		}

		return isValid;
	}

	// 0 : not connected, 1 : mobile, 2 : wifi
	private int GetNetWorkState() {
		// Network types other than Wi-Fi and mobile leave the state at 0 and are treated like no
		// connection.
		Fitness.logi(TAG, "GetNetWorkState");

		int state = Fitness.NETWORK_STATE_NON;

		ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if(activeNetwork != null) {
			if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				state = Fitness.NETWORK_STATE_WIFI;
			else if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				state = Fitness.NETWORK_STATE_MOBILE;
		}

		return state;
	}

	private void LoginComplete() {
		Fitness.logi(TAG, "LoginComplete");

		// Only sets the state; the caller decides when to switch fragments, and onCreate relies on
		// onResume to do it.
		mCurUIState = FRAGMENT_UPDATE_CHECK;
	}

	/**
	 * Http Callback Function
	 */

	private void PostSessionCheckResult(Message msg) {
		// Handles the session check reply: code 0 stores the verified flag and moves to the update
		// check, and any other code opens LoginActivity without finishing this one.
		Fitness.logi(TAG, "PostSessionCheckResult : " + msg.arg1 + " / " + msg.arg2);

		int code = msg.arg1;

		if (code == 0) {
			int verified = msg.arg2;
			Fitness.logi(TAG, "verified : "+verified);

			UserProfileDAO.GetInstance(getApplicationContext()).SetVerified(verified);
			LoginComplete();
			SwitchFragment(mCurUIState);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Copies the server profile into the local profile store. Height and weight are converted into
	 * the locally stored unit when the server unit differs from it, and that unit is kept; a fresh
	 * phone (no stored unit) takes the server unit.
	 */
	private void UpdateUserProile(HttpResponsUserModel model)
	{
		Fitness.logi(TAG, "UpdateUserProile");

		String accountID = model.GetEmail();
		String name = model.GetNickName();
		int age = model.GetAge();
		String gender = model.GetGender();
		double height = model.GetHeight();
		double weight = model.GetWeight();
		int heightUnit = model.GetHeightUnit();
		int weightUnit = model.GetWeightUnit();
		String country = model.GetCountry();
		if(country != null)
			country = country.toUpperCase();
		String phone = model.GetPhone();
		int agree = model.GetAgree();
		int verified = model.GetVerified();

		int indoorLevel = model.GetIndoorLevel();
		double indoorScore = model.GetIndoorScore();
		long indoorTimestamp = model.GetIndoorUpdateTimestamp();

		int outdoorLevel = model.GetOutdoorLevel();
		double outdoorScore = model.GetOutdoorScore();
		long outdoorTimestamp = model.GetOutdoorUpdateTimestamp();

		UserProfileDAO userProfileDAO = UserProfileDAO.GetInstance(getApplicationContext());
		userProfileDAO.SetAccountId(accountID);
		userProfileDAO.SetName(name);
		userProfileDAO.SetAge(age);
		// Genders other than "M" or "F" leave the stored gender unchanged.
		if(gender.equals("M"))
			userProfileDAO.SetGender(1);
		else if(gender.equals("F"))
			userProfileDAO.SetGender(2);

		double localHeight = userProfileDAO.GetHeight();
		int localHeightUint = userProfileDAO.GetHeightUnit();
		double localWeight = userProfileDAO.GetWeight();
		int localWeightUint = userProfileDAO.GetWeightUnit();
		if(localHeightUint == 0)
			localHeightUint = heightUnit;
		if(localWeightUint == 0)
			localWeightUint = weightUnit;

		if(localHeightUint != heightUnit) {
			// When the server height unit is 1, the value is multiplied by 0.393701; otherwise by
			// 2.54. For example, with differing units, 180 becomes about 70.87 under unit 1.
			if(heightUnit == 1)
				height = height * 0.393701;
			else
				height = height * 2.54;
		}

		if(localWeightUint != weightUnit) {
			// When the server weight unit is 1, the value is multiplied by 2.204623; otherwise by
			// 0.453592. For example, with differing units, 70 becomes about 154.32 under unit 1.
			if(weightUnit == 1)
				weight = weight * 2.204623;
			else
				weight = weight * 0.453592;
		}

		userProfileDAO.SetHeight(height);
		userProfileDAO.SetWeight(weight);
		userProfileDAO.SetHeightUnit(localHeightUint);
		userProfileDAO.SetWeightUnit(localWeightUint);
		userProfileDAO.SetPhoneNumber(phone);
		userProfileDAO.SetCountry(country);
		userProfileDAO.SetSNSAgree(agree);
		userProfileDAO.SetVerified(verified);
		// A server timestamp of -1 sets the local last update time to the current date's
		// timestamp.
		if (indoorTimestamp == -1) {
			MyCalendar.GetInstance();
			long updateTimestamp = MyCalendar.GetTimeStamp(MyCalendar.GetCurrentDate());
			userProfileDAO.SetLastUpdateTime(updateTimestamp);
		}
	}

	/**
	 * Handles the user profile reply and decides the next activity; both successful branches set
	 * mAppExit to false and finish, so the launch service stays marked as running.
	 */
	private void PostGetUserProfile(Message msg)
	{
		Fitness.logi(TAG, "PostGetUserProfile : " + msg.arg1 + " / " + msg.arg2);

		HttpResponsUserModel model = (HttpResponsUserModel)msg.obj;
		int code = msg.arg1;

        if (code == 0) {
            //result code 0 就是 成功.

            UserProfileDAO userProfileDAO = UserProfileDAO.GetInstance(getApplicationContext());

            String accountIDFromServer = model.GetEmail();
            String accountIDFromDevice = userProfileDAO.GetAccountId();
            // For the same account, the local profile is overwritten only when the server
            // timestamp is newer or is -1; a different account is always overwritten.
            if (accountIDFromServer.equals(accountIDFromDevice) == true) {
                long serverUpdateTimeStamp = model.GetIndoorUpdateTimestamp();
                long deviceUpdateTimeStamp = userProfileDAO.GetTimestamp();

                if (serverUpdateTimeStamp > deviceUpdateTimeStamp) {
                    UpdateUserProile(model);
                }
                if (serverUpdateTimeStamp == -1)
                // server에서 profile을 입력하지 않는 경우
                {
                    UpdateUserProile(model);
                }
            } else {
                UpdateUserProile(model);
            }

            boolean isFilledProfile = true;

            int age = userProfileDAO.GetAge();
            double height = userProfileDAO.GetHeight();
            double weight = userProfileDAO.GetWeight();
            int gener = userProfileDAO.GetGender();

            String debug = String.format("Debug :: %d, %f, %f, %d", age, height, weight, gener);
            Fitness.logi(TAG, debug);

            // Any stored body value below 1 counts as not filled, so the user is sent to profile
            // entry.
            if(age < 1 || height < 1 || weight < 1 || gener < 1)    // 저장된 체격 데이터가 없다는 뜻이므로 isFilledProfile을 false로 바꿔준다
                isFilledProfile = false;

            if(model.GetFlag() == 1) {  // 개인정보약관동의 완료
                if(isFilledProfile == true) {   // 개인정보약관동의 완료 체격정보 있다면 main
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				} else {    // 체격정보 없다면 개인정보 입력
					Intent intent = new Intent(this, ProfileInputActivity.class);
					startActivity(intent);
				}
            } else {    // 개인정보약관동의 안되어 있으면 개인정보약관동의화면으로 이동
				//체격정보 새로 입력하는 경우를 고려하기 위해서 isFilledProfile 값을 설정한다.
				Intent intent = new Intent(this, PrivacyAgreementActivity.class);
				// The privacy screen receives whether body data already exists, so it can decide
				// whether profile entry comes next.
				intent.putExtra("from_new_splash", isFilledProfile);
				startActivity(intent);
            }

            mAppExit = false;
            finish();
        } else  if (code == 11){// 체격정보를 아직 서버에서 받지 못했을 때의 처리
			Intent intent = new Intent(this, ProfileInputActivity.class);
			startActivity(intent);

			mAppExit = false;
			finish();
		}

        // Error codes 1 and 999 show an HTTP error popup and return to the login fragment; other
        // unmatched codes change nothing.
        if (code == 1 || code == 999) {
            mPopupManager.ShowHttpErrorPopup(8, code);
            mCurUIState = FRAGMENT_LOGIN;
            SwitchFragment(mCurUIState);
        }
	}

	/**
	 * Returns a bitmask of the content types whose server version is greater than the stored one;
	 * a missing model or type leaves its bit clear, so 0 means nothing to update.
	 */
	private int GetContentVersionCheckResult(HttpResponsContentModel model) throws JSONException
	{
		Fitness.logi(TAG, "GetContentVersionCheckResult");

		int ret = 0;
		long versionClient = -1;
		long versionServer = -1;

		if(model != null) {
			if(model.HasObjImage()) {
				JSONObject obj = model.GetObjImage();
				versionClient = ContentManagerDAO.GetInstance(getApplicationContext()).GetMediaVersion("image");
				versionServer = Long.parseLong(obj.getString("version"));
				// Only a strictly greater server version sets the bit; an equal or older version
				// is ignored.
				if (versionServer > versionClient) {
					ret |= NEED_TO_UPDATE_IMAGE;
				}
				Fitness.logi(TAG, "Image version : " + versionServer+" "+versionClient);
			}

			if(model.HasObjVideo()) {
				JSONObject obj = model.GetObjVideo();
				versionClient = ContentManagerDAO.GetInstance(getApplicationContext()).GetMediaVersion("video");
				versionServer = Long.parseLong(obj.getString("version"));
				if (versionServer > versionClient) {
					ret |= NEED_TO_UPDATE_VIDEO;
				}
				Fitness.logi(TAG, "Video version : " + versionServer+" "+versionClient);
			}

			if(model.HasObjSound()) {
				JSONObject obj = model.GetObjSound();
				if(mCountry.equals("ko")) {
					versionClient = ContentManagerDAO.GetInstance(getApplicationContext()).GetMediaVersion("sound_ko");
				} else {
					versionClient = ContentManagerDAO.GetInstance(getApplicationContext()).GetMediaVersion("sound_en");
				}

				versionServer = Long.parseLong(obj.getString("version"));
				if (versionServer > versionClient) {
					ret |= NEED_TO_UPDATE_SOUND;
				}
				Fitness.logi(TAG, "Sound version : " + versionServer+" "+versionClient);
			}

			if(model.HasObjWorkout()) {
				JSONObject obj = model.GetObjWorkout();
				versionClient = ContentManagerDAO.GetInstance(getApplicationContext()).GetMediaVersion("workout");
				versionServer = Long.parseLong(obj.getString("version"));
				if (versionServer > versionClient) {
					ret |= NEED_TO_UPDATE_WORKOUT;
				}
				Fitness.logi(TAG, "Workout version : " + versionServer+" "+versionClient);
			}
		}

		return ret;
	}

	/**
	 * Looks up the detail URL inside the version object of one type: images and videos by
	 * "<resolution>p", sound by language key and workout by "url". Returns null when the type or
	 * key is absent.
	 */
	private String GetContentDetailURL(HttpResponsContentModel model, String type, int resolution, String country) throws JSONException
	{
		Fitness.logi(TAG, "GetContentDetailURL : resolution : " + resolution);
		Fitness.logi(TAG, "mdoel toString : " + model.toString());

		String url = null;
		JSONObject json = null;

		switch (type) {
			case "image": {
				if (model.HasObjImage()) {
					json = model.GetObjImage();
					// For example, a resolution of 480 produces the key "480p".
					String resolutionKey = String.format(Locale.US, "%dp", resolution);
					if (json.has(resolutionKey)) {
						url = json.getString(resolutionKey);
					}
				}
				break;
			}
			case "video": {
				if (model.HasObjVideo()) {
					json = model.GetObjVideo();
					String resolutionKey = String.format(Locale.US, "%dp", resolution);
					if (json.has(resolutionKey)) {
						url = json.getString(resolutionKey);
					}
				}
				break;
			}
			case "sound": {
				if (model.HasObjSound()) {
					json = model.GetObjSound();
					String resolutionKey = String.format("%s", country);
					if (json.has(resolutionKey)) {
						url = json.getString(resolutionKey);
					}
				}
				break;
			}
			case "workout": {
				if (model.HasObjWorkout()) {
					json = model.GetObjWorkout();
					String urlKey = new String("url");
					if (json.has(urlKey)) {
						url = json.getString(urlKey);
					}
				}
				break;
			}
			default:
				break;
		}


		return url;
	}

	/**
	 * Maps the type to the resolution or language argument; sound and workout ignore the
	 * resolution, so 0 is passed.
	 */
	private String GetContentDetailURL(HttpResponsContentModel model, String type) throws JSONException
	{
		Fitness.logi(TAG, "GetContentDetailURL : type : " + type);

		String country = null;
		// The sound URL key uses "kr" for Korean, unlike the "ko" stored in mCountry.
		if(mCountry.equals("ko"))
			country = new String("kr");
		else
			country = new String("en");

		String url = null;

		switch(type) {
			case "image":
				url = GetContentDetailURL(model, type, mImageResolution, country);
				break;
			case "video":
				url = GetContentDetailURL(model, type, mVideoResolution, country);
				break;
			case "sound":
				url = GetContentDetailURL(model, type, 0, country);
				break;
			case "workout":
				url = GetContentDetailURL(model, type, 0, country);
				break;
			default:
				Fitness.loge(TAG, "type Error :: "+type);
				break;
		}

		return url;
	}

	/**
	 * Sends one detail request; its reply comes back through LoginHandler as message 2004 with the
	 * content type in arg2.
	 */
	private void RequestGetContentDetail(String url) {
		int state = GetNetWorkState();
        if (state != Fitness.NETWORK_STATE_NON) {
        	Fitness.logi(TAG, "RequestGetContentDetail : "+url);
            mHttpServiceBindManager.RequestGetContentDetail(url);
        } else {
            Fitness.logi(TAG, "RequestGetContentDetail : state : "+state);
            mPopupManager.ShowNetworkConnectionPopup();
        }
	}

	/**
	 * Handles the version reply. With no updates it goes straight to the start fragment; otherwise
	 * it checks free storage and the network, then sends detail requests for each flagged type.
	 */
	private void PostGetContentVersionResult(Message msg) throws JSONException {
		Fitness.logi(TAG, "PostGetContentVersionResult : " + msg.arg1 + " / " + msg.arg2);

		int code = msg.arg1;

		if (code == 0) {
			HttpResponsContentModel model = (HttpResponsContentModel)msg.obj;
			Fitness.logi(TAG, "PostGetContentVersionResult : model : " + model.toString());

			int checkResult = GetContentVersionCheckResult(model);
			if(checkResult == 0) {
				mCurUIState = FRAGMENT_START;

				SwitchFragment(mCurUIState);
				if(Fitness.IsShowContentFileList) {
					ShowContentFileList();
				}
			} else {
				boolean isValidStorage = IsValidStorage();
				if (!isValidStorage) {
					mPopupManager.ShowStorageErrorPopup();
				} else {
					int state = GetNetWorkState();
					// Downloads proceed without a prompt only on Wi-Fi or when mobile data was
					// allowed; otherwise the setting popup decides, and its answer re-runs the
					// version check.
					if (state != Fitness.NETWORK_STATE_WIFI && !mIsAllowMobileNetwork) {
						mPopupManager.ShowNetworkSettingPopup();
					} else {
						Fitness.logi(TAG, "checkResult : "+checkResult);
						// Each flag is set before its request is sent, so the completion check in
						// PostGetContentDetailResult waits for every requested type.
						mIsCheckImageContentDetail = ((checkResult & NEED_TO_UPDATE_IMAGE) == NEED_TO_UPDATE_IMAGE);
						mIsCheckVideoContentDetail = ((checkResult & NEED_TO_UPDATE_VIDEO) == NEED_TO_UPDATE_VIDEO);
						mIsCheckSoundContentDetail = ((checkResult & NEED_TO_UPDATE_SOUND) == NEED_TO_UPDATE_SOUND);
						mIsCheckWorkoutContentDetail = ((checkResult & NEED_TO_UPDATE_WORKOUT) == NEED_TO_UPDATE_WORKOUT);

						// Workout details are requested on every content check, whatever its
						// version bit says.
						mIsCheckWorkoutContentDetail = true;

						if (mIsCheckImageContentDetail) {
							mImageContentDetailUrl = GetContentDetailURL(model, "image");
							RequestGetContentDetail(mImageContentDetailUrl);
						}

						if (mIsCheckVideoContentDetail) {
							mVideoContentDetailUrl = GetContentDetailURL(model, "video");
							RequestGetContentDetail(mVideoContentDetailUrl);
						}

						if (mIsCheckSoundContentDetail) {
							mSoundContentDetailUrl = GetContentDetailURL(model, "sound");
							RequestGetContentDetail(mSoundContentDetailUrl);
						}

						if(mIsCheckWorkoutContentDetail) {
							mWorkoutContentDetailUrl = GetContentDetailURL(model, "workout");
							RequestGetContentDetail(mWorkoutContentDetailUrl);
						}

                        // The stored timestamps are loaded after the requests are sent. This
                        // handler processes messages one at a time on the thread that created it,
                        // so a detail reply is handled only after the map is filled.
                        if(mContentItemMapFormDB == null)
                            mContentItemMapFormDB = new HashMap<String, Long>();
                        else
                            mContentItemMapFormDB.clear();
                        PushContentItemMapFromDB();
					}
				}
			}
		} else if (code == 1 || code == 2 || code == 999) {
            // Errors return to the login fragment after the popup.
            mPopupManager.ShowHttpErrorPopup(100, code);
            mCurUIState = FRAGMENT_LOGIN;
            SwitchFragment(mCurUIState);
		}
	}

	/**
	 * Parses the JSON array stored under key into ContentDetailModelFromServer items, adding each
	 * to the server list for that key. The type numbers 1 to 4 passed to the model match the
	 * detail reply types.
	 */
	private void PushContentDetailFromServer(String key, JSONObject obj) throws JSONException
	{
		Fitness.logi(TAG, "PushContentDetailFromServer");

		if(obj.has(key)) {
			String contentID = null;
			String filename = null;
			String url = null;
			long timestamp = -1;
			ContentDetailModelFromServer model;

			JSONArray array = obj.getJSONArray(key);
			for(int i  = 0 ; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				contentID = null;
				filename = null;
				url = null;
				timestamp = -1;

				if(item.has("content_id"))
					contentID = new String(item.getString("content_id"));

				if(item.has("updateTimestamp"))
					timestamp = item.getLong("updateTimestamp");

				if(item.has("filename"))
					filename = new String(item.getString("filename"));

				if(item.has("url"))
					url = new String(item.getString("url"));

				// Items without a content_id are logged and skipped; a missing filename or url is
				// kept as null and a missing timestamp as -1.
				if(contentID != null) {
					switch (key) {
						case "image":
							// Image ids beginning with 'I' whose character at index 18 is '2' are
							// not added to the list.
							if (contentID.charAt(0) == 'I' && contentID.charAt(18) == '2') {
								Fitness.logi(TAG, "bypass content id : " + contentID);
								break;
							}
							model = new ContentDetailModelFromServer(contentID, filename, url, timestamp, 1);
							mImageItemFromServer.add(model);
							break;
						case "video":
							model = new ContentDetailModelFromServer(contentID, filename, url, timestamp, 2);
							mVideoItemFromServer.add(model);
							break;
						case "sound":
							model = new ContentDetailModelFromServer(contentID, filename, url, timestamp, 3);
							mSoundItemFromServer.add(model);
							break;
                        // The workout array is read under "workouts", the key
                        // PostGetContentDetailResult passes in.
                        case "workouts":
							model = new ContentDetailModelFromServer(contentID, filename, url, timestamp, 4);
							mWorkoutItemFromServer.add(model);
							break;
						default:
							Fitness.loge(TAG, "content id type is wrong!! : " + contentID);
							break;
					}
				} else {
					Fitness.loge(TAG,"Content id is null");
				}
			}
		}
	}

    /**
     * Fills the map from content id to stored timestamp for every item in the content database; a
     * repeated id keeps the last value read.
     */
    private void  PushContentItemMapFromDB(){
        Fitness.logi(TAG, "PushContentItemMapFromDB");
        ContentItemDAO contentItemDAO = ContentItemDAO.GetInstance(getApplicationContext());
        String contentID;
        long timestamp;
        ArrayList<BaseModel> items = contentItemDAO.GetAll();

        for(int i = 0 ; i < items.size(); i++) {
            ContentItemModel model = (ContentItemModel)items.get(i);
            contentID = new String(model.GetContentID());
            timestamp = model.GetTimestamp();
            mContentItemMapFormDB.put(contentID, timestamp);
        }
    }

	/**
	 * Adds to mContentUpdateList each item that is missing from the stored map or has a newer
	 * server timestamp. For example, stored 100 against server 150 is added, while equal
	 * timestamps are skipped.
	 */
	private void UpdateContentDownloadList(int type, ArrayList<ContentDetailModelFromServer> list)
	{
		Fitness.logi(TAG, "UpdateContentDownloadList : " + type + " / " + list.size());

		ContentDetailModelFromServer model = null;
		long dbTimestamp = 0;
		long serverTimestamp = 0;
		boolean isUpdate = false;

		for (int i = 0; i < list.size();i++) {
			model = list.get(i);
			isUpdate = false;
			if(mContentItemMapFormDB.containsKey(model.GetContentID())) {
				dbTimestamp = mContentItemMapFormDB.get(model.GetContentID());
				serverTimestamp = model.GetTimestamp();
				if (dbTimestamp < serverTimestamp)
					isUpdate = true;
			} else {
				isUpdate = true;
			}
			if(isUpdate){
				// A copy is added, so later clearing of the server list does not affect the
				// download list.
				mContentUpdateList.add(new ContentDetailModelFromServer(model));
			}
		}
		Fitness.logi(TAG, "UpdateContentDownloadList : update list count : " + mContentUpdateList.size());
	}

	/**
	 * Merges the server lists in the order image, video, sound, workout; lists never received are
	 * skipped.
	 */
	private void UpdateContentDownloadListAll()
	{
		Fitness.logi(TAG, "UpdateContentDownloadList");

		if(mImageItemFromServer != null)
			UpdateContentDownloadList(1, mImageItemFromServer);

		if(mVideoItemFromServer != null)
			UpdateContentDownloadList(2, mVideoItemFromServer);

		if(mSoundItemFromServer != null)
			UpdateContentDownloadList(3, mSoundItemFromServer);

		if(mWorkoutItemFromServer != null)
			UpdateContentDownloadList(4, mWorkoutItemFromServer);
	}

	/**
	 * Handles one detail reply: it records any version numbers, refills the server list of the
	 * type in arg2 and clears that type's pending flag. After the last reply it builds the
	 * download list and either shows the download fragment or finishes at once.
	 */
	private void PostGetContentDetailResult(Message msg) throws JSONException {
		Fitness.logi(TAG, "PostGetContentDetailResult : " + msg.arg1 + " / " + msg.arg2);

		HttpResponsContentModel model = (HttpResponsContentModel)msg.obj;
		Fitness.logi(TAG, "PostGetContentDetailResult : model : \n" + model.toString());

		int code = msg.arg1;
		int type = msg.arg2;

		if (code == 0) {
			if(model.HasObjVersion()) {
				JSONObject obj = model.GetObjVersion();
				// Version values arrive as strings and are parsed with Integer.parseInt.
				if(obj.has("image")) {
					String version = obj.getString("image");
					mImageVersion = Integer.parseInt(version);
				}

				if(obj.has("video")) {
					String version = obj.getString("video");
					mVideoVersion = Integer.parseInt(version);
				}

				if(obj.has("sound")) {
					String version = obj.getString("sound");
					mSoundVersion = Integer.parseInt(version);
				}

				if(obj.has("workout")) {
					String version = obj.getString("workout");
					mWorkoutVersion = Integer.parseInt(version);
				}
			}

			switch (type) {
				case 1:
					if (mImageItemFromServer == null)
						mImageItemFromServer = new ArrayList<ContentDetailModelFromServer>();
					else
						mImageItemFromServer.clear();

					if (model.HasArrayImage())
						PushContentDetailFromServer("image", model.GetArrayImage());

					mIsCheckImageContentDetail = false;
					break;
				case 2:
					if (mVideoItemFromServer == null)
						mVideoItemFromServer = new ArrayList<ContentDetailModelFromServer>();
					else
						mVideoItemFromServer.clear();

					if (model.HasArrayVideo())
						PushContentDetailFromServer("video", model.GetArrayVideo());

					mIsCheckVideoContentDetail = false;
					break;
				case 3:
					if (mSoundItemFromServer == null)
						mSoundItemFromServer = new ArrayList<ContentDetailModelFromServer>();
					else
						mSoundItemFromServer.clear();

					if (model.HasArraySound())
						PushContentDetailFromServer("sound", model.GetArraySound());

					mIsCheckSoundContentDetail = false;
					break;

                case 4:
                    if(mWorkoutItemFromServer == null)
						mWorkoutItemFromServer = new ArrayList<ContentDetailModelFromServer>();
                    else
						mWorkoutItemFromServer.clear();

                    if(model.HasArrayWorkout())
						PushContentDetailFromServer("workouts", model.GetArrayWorkout());

					mIsCheckWorkoutContentDetail = false;
					break;

                // An unknown type clears only the workout flag.
                default:
					Fitness.loge(TAG, "type error :: "+type);
					Fitness.loge(TAG, "Workout check flag reset!!");
                    mIsCheckWorkoutContentDetail = false;
					break;
			}
		} else if (code == 1 || code == 2 || code == 999) {
            mPopupManager.ShowHttpErrorPopup(101, code);
            mCurUIState = FRAGMENT_LOGIN;
            SwitchFragment(mCurUIState);

		}

		Fitness.logi(TAG, "mIsCheckImageContentDetail : " + mIsCheckImageContentDetail);
		Fitness.logi(TAG, "mIsCheckVideoContentDetail : " + mIsCheckVideoContentDetail);
		Fitness.logi(TAG, "mIsCheckSoundContentDetail : " + mIsCheckSoundContentDetail);
        Fitness.logi(TAG, "mIsCheckWorkoutContentDetail : " + mIsCheckWorkoutContentDetail);

		// The extra check on FRAGMENT_DOWNLOAD keeps later replies from rebuilding the list once
		// the download fragment is shown.
		if (!mIsCheckImageContentDetail && !mIsCheckVideoContentDetail && !mIsCheckSoundContentDetail
            && !mIsCheckWorkoutContentDetail && mCurUIState != FRAGMENT_DOWNLOAD) {
			UpdateContentDownloadListAll();
			mCurrnetFileCount = 0;
			// For example, 12 changed files give a total of 12 and show the download fragment,
			// while 0 files skip straight to the success path.
			mTotalFileCount = mContentUpdateList.size();
			if (mTotalFileCount != 0) {
				mCurUIState = FRAGMENT_DOWNLOAD;

				SwitchFragment(mCurUIState);
			} else {
				IContentDownloadState(1);
			}
		}
	}
	/**
	 * Logs every file under the local content path; it runs only when
	 * Fitness.IsShowContentFileList is set.
	 */
	private void ShowContentFileList()
	{
		Fitness.logi(TAG, "ShowContentFileList");

		FileList.GetInstance();
		ArrayList<String> downloadList = FileList.GetFileList(Fitness.LOCAL_PATH);
		Fitness.logi(TAG, "Content File List Info : root path : "+Fitness.LOCAL_PATH);
		Fitness.logi(TAG, "Content File List Info : File Count : "+downloadList.size());
		for(int i = 0 ; i < downloadList.size() ; i++) {
			String fileName = downloadList.get(i);
			Fitness.logi(TAG, "Content File List Info : fileName : "+fileName);
		}
	}

	/**
	 * Deletes a folder tree depth first, because a directory can only be removed once it is empty.
	 * Any exception, including a null listing, is logged and stops the walk.
	 */
	private void DeleteDir(String path)
	{
		Fitness.logi(TAG, "DeleteDir : " + path);

		try {
			File file = new File(path);
			if(file.exists()) {
				File[] childFileList = file.listFiles();
				for(File childFile : childFileList)
				{
					if(childFile.isDirectory())
					{
						DeleteDir(childFile.getAbsolutePath());
					}
					else
					{
						Fitness.loge(TAG, "File Delete : " + childFile.getName());
						childFile.delete();
					}
				}
				file.delete();
			}
		} catch(Exception e) {
			Fitness.loge(TAG, "error : " + e.toString());
		}
	}

	/**
	 * Receives HTTP service replies by msg.what. 999 triggers a session check when a session is
	 * stored, and 1016, 1022, 2002 and 2004 go to the matching Post* method.
	 */
	public class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Fitness.logi(TAG, "LoginHandler.handleMessage : "+String.valueOf(msg.what));

			switch (msg.what) {
				case Fitness.UDM_HTTP_SERVICE_READY: {

					// Without a stored session nothing is requested, and the flow waits on the
					// login fragment.
					String session = SharedPreferenceManager.GetInstance(getApplicationContext()).GetSession();
					if(session != null)
						IRequsetSessionCheck();

					break;
				}

				case Fitness.UDM_RESPONS_GET_USER_PROFILE:
					PostGetUserProfile(msg);
					break;
				case Fitness.UDM_RESPONS_SESSION_CHECK:
					PostSessionCheckResult(msg);
					break;
				case Fitness.UDM_RESPONS_GET_CONTENT_VERSION:

					// A JSON parsing failure is only printed, so the UI stays in its current
					// state.
					try {
						PostGetContentVersionResult(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case Fitness.UDM_RESPONS_GET_CONTENT_DETAIL:
					try {
						PostGetContentDetailResult(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
			}
		}
	}
}
