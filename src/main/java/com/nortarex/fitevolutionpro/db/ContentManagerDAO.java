/*
 * Keeps the content_manager table, which pairs a media name with a version number, on the writable
 * database shared through BaseDAO. UpdateMedia is the write path. It skips version -1, then either
 * updates the row for the name or inserts one, since the table declares no key. Insert and the
 * two-argument overload both call it. GetMediaVersion answers 0 for an unknown name, and
 * GetFromToDB returns all rows by column position. One instance is created lazily and reused.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.ContentManagerModel;

import java.util.ArrayList;

public class ContentManagerDAO extends BaseDAO{
	private static final String TAG = "ContentManagerDAO";

	private static ContentManagerDAO mInstance = null;

	/**
	 * Synchronized so that concurrent first calls share one instance; the first caller's context
	 * is the one used.
	 */
	public static synchronized ContentManagerDAO GetInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ContentManagerDAO(context);
		}

		return mInstance;
	}

	private ContentManagerDAO(Context context) {
		super(context, DBContract.CONTENT_MANAGER);
	}
	
	public long GetMediaVersion(String media_name)
	{
		Fitness.logi(TAG, "GetMediaVersion : " + media_name);
		long ret = 0;
		String sql = "SELECT " + DBContract.CONTENT_VERSION + " FROM " + DBContract.CONTENT_MANAGER + " WHERE " + DBContract.CONTENT_MEDIA + " == ?";
		
		Fitness.logi(TAG, "sql : " + sql);
		
	    Cursor cursor = mWDataBase.rawQuery(sql, new String[] { String.valueOf(media_name) });
	    
		if(cursor != null && cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			
			// Left at 0 when the name has no row, so that case cannot be told apart from a stored
			// version of 0.
			ret = cursor.getInt(0);
			Fitness.logi(TAG, "GetMediaVersion : " + media_name + " : " + ret);
		}
		else
		{
			Fitness.loge(TAG, "query error!!");
		}
		
		cursor.close();
		return ret;
	}
	
	public void UpdateMedia(ContentManagerModel media)
	{
		Fitness.logi(TAG, "UpdateMedia : " + media.toString());
		String media_name = media.GetMediaName();
		long version = media.GetVersion();
		Cursor cursor = null;

		// A version of -1 makes the call do nothing: no select, update or insert runs.
		if (version != -1)
		{
			String sql = "SELECT " + DBContract.CONTENT_VERSION + " FROM " + DBContract.CONTENT_MANAGER + " WHERE " + DBContract.CONTENT_MEDIA + " == ?";
			
			Fitness.logi(TAG, "select sql : " + sql);
			cursor = mWDataBase.rawQuery(sql, new String[] { String.valueOf(media_name) });
			
			// If a row exists it is updated in place; otherwise a first row is inserted. This
			// keeps names unique as long as every write comes through here.
			if (cursor.getCount() > 0)
			{
				// The version is concatenated as a number and the name is bound. For example,
				// media "video" with version 3 sets version to 3 on each row named video.
				sql = "UPDATE " + DBContract.CONTENT_MANAGER + " SET " + DBContract.CONTENT_VERSION + " = " + version + " WHERE " + DBContract.CONTENT_MEDIA + " == ?";
				
				mWDataBase.execSQL(sql, new Object[] { String.valueOf(media_name) });
				Fitness.logi(TAG, "update sql : " + sql + " " + cursor);
				
				if (cursor != null)
				{
					cursor.close();
				}
			}
			else
			{
				ContentValues insertData = new ContentValues();
  
				insertData.put(DBContract.CONTENT_MEDIA, media_name);
				insertData.put(DBContract.CONTENT_VERSION, version);
				
				Fitness.logi(TAG, "insert : " + insertData.toString());
				mWDataBase.insert(DBContract.CONTENT_MANAGER, null, insertData);
				
				cursor.close();
			}
		}
	}
	
	public void UpdateMedia(String media_name, long version)
	{
		Fitness.logi(TAG, "UpdateMedia : " + media_name + " : " + version);
		
		ContentManagerModel media = new ContentManagerModel();
		media.SetMediaName(media_name);
		media.SetVersion(version);
		
		UpdateMedia(media);
	}
	
	public void DeleteMedia(String media_name)
	{
		Fitness.logi(TAG, "Delete Media  : " + media_name);
		
		String delQuery = new String("DELETE FROM " + DBContract.CONTENT_MANAGER + " WHERE " + DBContract.CONTENT_MEDIA + " == ?");
		
		Fitness.logi(TAG, "delete sql : " + delQuery);
		
		mWDataBase.execSQL(delQuery, new Object[] { String.valueOf(media_name) });
	}

	@Override
	public void Insert(ArrayList<BaseModel> models) {
		Fitness.logi(TAG, "Insert");
		int item_count = models.size();
		// Each entry is cast to ContentManagerModel and passed to UpdateMedia, so entries with
		// version -1 are silently skipped.
		for (int i=0; i<item_count; i++)
		{
			ContentValues insertData = new ContentValues();
			ContentManagerModel media = (ContentManagerModel) models.get(i);
			
			UpdateMedia(media);
		}
	}

	/**
	 * The timestamp range is ignored and all rows come back, with column 0 read as the media name
	 * and column 1 as the version, following the CREATE order.
	 */
	@Override
	public ArrayList<BaseModel> GetFromToDB(long fromTimestamp, long toTimestamp) {
		ArrayList<BaseModel> ret = new ArrayList<BaseModel>();
		String sql = "SELECT * FROM " + DBContract.CONTENT_MANAGER;
		
		Fitness.logi(TAG, "sql : " + sql);
		
	    Cursor cursor = mWDataBase.rawQuery(sql, null);
	    
		if(cursor != null && cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				ContentManagerModel content = new ContentManagerModel();
				
				content.SetMediaName(cursor.getString(0));
				content.SetVersion(cursor.getLong(1));
				
				ret.add(content);
				if (cursor.moveToNext() == false)
				{
					break;
				}	
			}
		}
		
		cursor.close();
		return ret;
	}
	
	public void RemoveAll()
	{
		Fitness.logi(TAG, "RemoveAll");
		// Clears every row; the table itself stays.
		mWDataBase.execSQL("delete from " + DBContract.CONTENT_MANAGER);
	}
}
