/*
 * Downloads a list of content items through the system DownloadManager, starting at most
 * mDownloadQueueSize at once and one more each time one finishes. It then moves each finished file
 * into its final folder and records it through ContentItemDAO. Public calls post messages to a
 * background HandlerThread: START queues the first REQUESTs, each request registers its own
 * BroadcastReceiver, and each completed download posts a RESPONSE that reports the count to
 * IContentDownloadHandler and requests the next index. The next index, in-flight count, success
 * count and cancel flag are shared by the handler and the receivers. COMPLETE reports the end
 * state and destroys the manager, so each instance serves one run.
 */
package com.nortarex.fitevolutionpro.http;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.ContentItemDAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ContentDownloadManager {

    private static final String TAG = "ContentDownloadManager";
	private static ContentDownloadManager mInstance = null;
	
	private Context mContext = null;
	private IContentDownloadHandler mIContentDownloadHandler = null;
	
	private HandlerThread mDownloadThread = null;
	private ContentDownloadManager.ContentDownloadHandler mDownloadHandler = null;
	
	private DownloadManager mDownloadManager = null;
	/**
	 * Next list index to request; StartContentDownload resets it to 0 and each posted REQUEST
	 * increments it, so it reaches the list size once every item has been asked for.
	 */
	private int mCurrentInQueueIndex = -1;

	private ArrayList<ContentDetailModelFromServer> mDownloadList = null;
	/**
	 * Downloads enqueued but not yet reported finished: +1 per enqueue, -1 in that download's
	 * receiver.
	 */
	private int mDownloadInQueueSize = -1;
	private boolean mIsCancel = false;
	
	/**
	 * Read only by StartContentDownload, so SetDownloadQueueSize must come before
	 * RequestContentDownload to affect that run.
	 */
	private int mDownloadQueueSize = 5;
	private int mDownloadFileCount = 0;
	private ArrayList<Long> mRequestIdList = new ArrayList<Long>();
	
	private boolean mAllowMobileNetwork = false;
	
	// handler message types
	private static final int MESSAGE_SIZE = 6;
	/**
	 * Codes run from 1 to 5, and DestroyDownloadManager clears codes from 1 up to but not
	 * including MESSAGE_SIZE (6), so a new code needs MESSAGE_SIZE raised.
	 */
	public static final int REQUEST_CONTENT_DOWNLOAD = 1;
	public static final int RESPONSE_CONTENT_DOWNLOAD = 2;
	public static final int START_CONTENT_DOWNLOAD = 3;
	public static final int COMPLETE_CONTENT_DOWNLOAD = 4;
	public static final int CANCEL_CONTENT_DOWNLOAD = 5;
	
	/**
	 * Starts the download thread before anything can post to its handler, then looks up the system
	 * DownloadManager from the given context.
	 */
	private ContentDownloadManager(Context context, IContentDownloadHandler iHandler){
		Fitness.logi(TAG, "ContentDownloadManager");
		
		mContext = context;
		mIContentDownloadHandler = iHandler;
		
		InitContentDownloadThread();
		InitDownloadManager();
	}
	
	public synchronized static ContentDownloadManager GetInstance(Context context, IContentDownloadHandler iHandler)
	{
		// A new screen gets its own manager: the one before it destroys only its own.
		if(mInstance == null || mInstance.mIContentDownloadHandler != iHandler)
			mInstance = new ContentDownloadManager(context, iHandler);
		
		return mInstance;
	}
	
	/**
	 * The shallow clone keeps later changes to the caller's list out of this run, but the items
	 * themselves are shared. Counters and the cancel flag are reset here; mCurrentInQueueIndex is
	 * reset later, on the download thread, by START.
	 */
	public void RequestContentDownload(ArrayList<ContentDetailModelFromServer> downloadList){
		Fitness.logi(TAG, "RequestContentDownload : " + downloadList.size());

		mDownloadFileCount = 0;
		mIsCancel = false;
		mDownloadList = (ArrayList<ContentDetailModelFromServer>) downloadList.clone();

		mDownloadInQueueSize = 0;
		mDownloadHandler.sendEmptyMessage(ContentDownloadManager.START_CONTENT_DOWNLOAD);		
	}
	
	/**
	 * The flag is set at once so that REQUEST messages and receivers already pending stop queueing
	 * work; the message then removes this manager's downloads from DownloadManager on the download
	 * thread.
	 */
	public void RequestCancelDownload(){
		Fitness.logi(TAG, "RequestCancelDownload");
		mIsCancel = true;
		mDownloadHandler.sendEmptyMessage(ContentDownloadManager.CANCEL_CONTENT_DOWNLOAD);
	}
	
	public void SetDownloadQueueSize(int size)
	{
		Fitness.logi(TAG, "SetDownloadQueueSize : " + size);
		mDownloadQueueSize = size;
	}
	
	/**
	 * A one-way switch that affects only requests built after the call.
	 */
	public void SetAllowMobileNetwork()
	{
		Fitness.logi(TAG, "SetAllowMobileNetwork");
		mAllowMobileNetwork = true;
	}

	/**
	 * Quits the thread after its current message, drops pending messages of all five codes and
	 * clears references. Once this instance is cleared from mInstance, the next GetInstance call
	 * builds a fresh manager.
	 */
	public void DestroyDownloadManager(){
		Fitness.logi(TAG, "DestroyDownloadManager");
		
		if(mDownloadThread != null){
			mDownloadThread.quitSafely();
			mDownloadThread = null;
		}
		
		if(mDownloadHandler != null){
			for(int i = 1; i < MESSAGE_SIZE; i++){
				mDownloadHandler.removeMessages(i);
			}
			mDownloadHandler = null;
		}
		
		mContext = null;
		mIContentDownloadHandler = null;
		
		mDownloadManager = null;
		if(mDownloadList != null){
			mDownloadList.clear();
			mDownloadList = null;
		}
		
		if(mInstance == this)
			mInstance = null;
	}

	private void InitContentDownloadThread() {
		Fitness.logi(TAG, "InitContentDownloadThread");
		mDownloadThread = new HandlerThread("DownloadThread", Process.THREAD_PRIORITY_BACKGROUND);
		mDownloadThread.start();
		mDownloadHandler = new ContentDownloadManager.ContentDownloadHandler(mDownloadThread.getLooper());
	}

	private void InitDownloadManager(){
		Fitness.logi(TAG, "InitDownloadManager");
		mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	private void FinishContentDownloadThread(){
		Fitness.logi(TAG, "FinishContentDownloadThread");
		DestroyDownloadManager();
	}
	
	private void RequestContentDownload(int index){
		Fitness.logi(TAG, "RequestContentDownload : " + index + " / " + mDownloadList.size());
		// An index past the end only logs an error. The cancel check comes after the bounds check,
		// so a cancelled run starts no further download.
		if(index < mDownloadList.size()){
			if(mIsCancel)
				return;
			
			ContentDownloadByURL(index, mDownloadList.get(index));
		}else{
			Fitness.loge(TAG, "RequestContentDownload index Error !! : " + index);
		}
	}
	
	/**
	 * Reports the running success count, then asks for one more item if any remain. Example: 7
	 * items with a queue size of 5 start indices 0 to 4, the first two responses request 5 and 6,
	 * and later responses request nothing.
	 */
	private void ResponseContentDownload(int fileCount){
		Fitness.logi(TAG, "ResponseContentDownload : " + fileCount);
		mIContentDownloadHandler.IDownloadCount(fileCount);
		if(mCurrentInQueueIndex < mDownloadList.size()){
			Message message = mDownloadHandler.obtainMessage();
			message.what = ContentDownloadManager.REQUEST_CONTENT_DOWNLOAD;
			message.arg1 = mCurrentInQueueIndex++;
			mDownloadHandler.sendMessage(message);
		}
	}
	
	/**
	 * Posts REQUEST messages for indices 0 upward, up to the queue size. An empty list posts none,
	 * and since no receiver ever fires, no completion is reported.
	 */
	private void StartContentDownload(){
		Fitness.logi(TAG, "StartContentDownload");
		mCurrentInQueueIndex = 0;
		
		for(int i = 0; i < mDownloadQueueSize && i < mDownloadList.size(); i++){
			Message message = mDownloadHandler.obtainMessage();
			message.what = ContentDownloadManager.REQUEST_CONTENT_DOWNLOAD;
			message.arg1 = mCurrentInQueueIndex++;
			mDownloadHandler.sendMessage(message);
		}
	}

	/**
	 * State 2 means the run was cancelled and 1 that it finished; the manager is then torn down.
	 */
	private void CompleteContentDownload(){
		Fitness.logi(TAG, "CompleteContentDownload");
		if(mIsCancel)
			mIContentDownloadHandler.IContentDownloadState(2);
		else
			mIContentDownloadHandler.IContentDownloadState(1);
		FinishContentDownloadThread();
	}
	
	private void CancelContentDownload(){
		Fitness.logi(TAG, "CancelContentDownload");

		// this manager's downloads, those still in the download manager
		long[] ids = new long[mRequestIdList.size()];
		// Copies the ids into the long[] that setFilterById takes; with none recorded there is
		// nothing to query.
		for(int i = 0; i < ids.length; i++)
			ids[i] = mRequestIdList.get(i);
		if(ids.length == 0)
			return;
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(ids);
		Cursor c = mDownloadManager.query(query);
		while (c.moveToNext()) {
			mDownloadManager.remove(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
		}
		c.close();
	}
	
	private void ContentDownloadByURL(int index, ContentDetailModelFromServer item){
		Fitness.logi(TAG, "ContentDownloadByURL");
		ContentDownloadByURL(index, item.GetURL(), item.GetContentID(), item.GetMediaType(), item.GetFileName(), item.GetTimestamp());
	}
	
	/**
	 * Enqueues one download into savePath and registers a receiver that later moves the file,
	 * under the same name, to tempPath.
	 */
	private void ContentDownloadByURL(final int index, String url, final String contentID, final int mediaType, final String fileName, final long timestamp){
		Fitness.logi(TAG, "ContentDownloadByURL : " + url);
		
		String savePath = null;
		String tempPath = null;
		
		// The media type picks both the download folder and the final folder; an unknown type only
		// logs, leaving both paths null.
		switch(mediaType)
		{
		case 1:		// IMAGE
			savePath = String.format("%s", Fitness.DOWNLOAD_IMAGE_PATH);
			tempPath = String.format("%s", Fitness.IMAGE_PATH);
			break;
		case 2:		// VIDEO
			savePath = String.format("%s", Fitness.DOWNLOAD_VIDEO_PATH);
			tempPath = String.format("%s", Fitness.VIDEO_PATH);
			break;
		case 3:		// SOUND
			savePath = String.format("%s", Fitness.DOWNLOAD_SOUND_PATH);
			tempPath = String.format("%s", Fitness.SOUND_PATH);
			break;
		case 4:		// WORKOUT
			savePath = String.format("%s", Fitness.DOWNLOAD_WORKOUT_PATH);
			tempPath = String.format("%s", Fitness.WORKOUT_PATH);
			break;
		default:
			Fitness.loge(TAG, "type is error !! " + mediaType);
			break;
		}
		
		if(savePath == null)
			Fitness.loge(TAG, "Save Path Error !! : " + savePath);

		// A leftover file at the download target is deleted before the request is enqueued.
		File file = new File(savePath + fileName);
		if(file.exists() == true)
			file.delete();
		
		final Uri destinationUri = Uri.fromFile(new File(savePath + fileName));
        final String session = SharedPreferenceManager.GetInstance(mContext.getApplicationContext()).GetSession();
        
        Uri requestUri = Uri.parse(url);
        
		DownloadManager.Request req = new DownloadManager.Request(requestUri);
        if(session != null)
            req.addRequestHeader("session", session);

		String titleMsg = mContext.getString(R.string.notibar_download_title);
		String descriptionMsg = mContext.getString(R.string.notibar_download_description);
		req.setTitle(titleMsg);
		req.setDescription(descriptionMsg);
		
		// Wi-Fi only by default; the second call replaces the first when mobile data is allowed.
		req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		
		if( mAllowMobileNetwork )
			req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		
		req.setAllowedOverRoaming(false);
		req.setDestinationUri(destinationUri);
		req.setVisibleInDownloadsUi(false);
		req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		
		final long reqestId = mDownloadManager.enqueue(req);
		mRequestIdList.add(reqestId);
		final String sourcePath = savePath;
		final String sourceFile = fileName;
		final String destPath = tempPath;
		mDownloadInQueueSize++;

		if(Fitness.IsFileDebugOn){
			String debug = String.format("%d : %s", reqestId, contentID);
			Fitness.PrintDebug("RequestContentDownload.txt", debug);
		}
		
		// moves the finished file into place and queues the next download
		BroadcastReceiver br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// The receiver hears every download-complete broadcast. It acts only on its own id
				// and unregisters itself then, so one receiver exists per download in flight.
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					if(downloadId == reqestId){
		                context.unregisterReceiver(this);
		                // a manager destroyed meanwhile (its screen closed) handles no more downloads
		                if(mDownloadHandler == null)
		                	return;
		                mDownloadInQueueSize--;
		                
		        		if(Fitness.IsFileDebugOn){
		        			String debug = String.format("%d : %s", reqestId, contentID);
		        			Fitness.PrintDebug("ContentDownload.txt", debug);
		        		}
		                
		                // a download that failed left no file: the rest is cancelled with its entry,
		                // and the next start asks for what is still missing
		                if(mIsCancel == false && MoveFile(sourcePath, sourceFile, destPath) == false)
		                	RequestCancelDownload();
		                // After a failed move, RequestCancelDownload has already set the flag, so
		                // the failed item is neither removed here nor recorded, and no further
		                // item is requested.
		                if(mIsCancel == false){
		                    mDownloadManager.remove(downloadId);
		                    
		                    // Workout items are stored with 1 in place of the server timestamp;
		                    // other types keep the timestamp they came with.
		                    if(mediaType == 4)
				                ContentItemDAO.GetInstance(context).UpdateContentItem(contentID, 1L, mediaType);
		                    else
		                    	ContentItemDAO.GetInstance(context).UpdateContentItem(contentID, timestamp, mediaType);
		            		
		    				Message message = mDownloadHandler.obtainMessage();
		    				message.what = ContentDownloadManager.RESPONSE_CONTENT_DOWNLOAD;
		    				message.arg1 = index;
		    				message.arg2 = ++mDownloadFileCount;
		    				mDownloadHandler.sendMessage(message);
		                }
				        
		                // done when none is in flight and none is left to request
		                if((mDownloadInQueueSize == 0) && (mDownloadHandler != null)
		                		&& (mIsCancel || mCurrentInQueueIndex >= mDownloadList.size()))
		                	mDownloadHandler.sendEmptyMessage(ContentDownloadManager.COMPLETE_CONTENT_DOWNLOAD);
				    }
				}
			}
		};
		mContext.registerReceiver(br, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
	
	/**
	 * Copies the file in 1 KB chunks to outputPath under the same name, creating the folder if
	 * needed, and deletes the source only after the copy is flushed and closed. Any exception is
	 * logged and returns false, leaving the source in place.
	 */
	private boolean MoveFile(String inputPath, String inputFile, String outputPath){
		try {
			File dir = new File(outputPath); 
			if(!dir.exists())
				dir.mkdirs();
			
			InputStream in = new FileInputStream(inputPath + inputFile);
			OutputStream out = new FileOutputStream(outputPath + inputFile);
			
			byte[] buffer = new byte[1024];
			int read = 0;
		    while ((read = in.read(buffer)) != -1) {
		      out.write(buffer, 0, read);
		    }
		    in.close();

		    // write the output file
		    out.flush();
		    out.close();
		    
			new File(inputPath + inputFile).delete();
		    return true;
		} catch(FileNotFoundException fnfe) {
			Fitness.loge(TAG, fnfe.getMessage());
		} catch(Exception e) {
			Fitness.loge(TAG, e.getMessage());
		}
		
		return false;
	}
	
	/**
	 * Runs on the download thread and maps each message code to its step; of RESPONSE's two args,
	 * only arg2, the count, is used.
	 */
	public class ContentDownloadHandler extends Handler
	{
		public ContentDownloadHandler(Looper looper){
			super(looper);
			Fitness.logi(TAG, "ContentDownloadHandler");
		}
		
		@Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Fitness.logi(TAG, "ContentDownloadHandler.handleMessage : " + String.valueOf(msg.what));
			
			switch(msg.what){
			case REQUEST_CONTENT_DOWNLOAD:
				int requestDownloadIndex = msg.arg1;
				RequestContentDownload(requestDownloadIndex);
				break;
			case RESPONSE_CONTENT_DOWNLOAD:
				int downloadIndex = msg.arg1;
				int downloadCount = msg.arg2;
				ResponseContentDownload(downloadCount);
				break;
			case START_CONTENT_DOWNLOAD:
				StartContentDownload();
				break;
			case COMPLETE_CONTENT_DOWNLOAD:
				CompleteContentDownload();
				break;
			case CANCEL_CONTENT_DOWNLOAD:
				CancelContentDownload();
				break;
			}
		}
	}
}
