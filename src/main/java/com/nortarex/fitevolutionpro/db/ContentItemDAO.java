/*
 * Keeps the content_item table, which holds a content id with its update timestamp and media type,
 * on the writable database shared through BaseDAO. Writes go through UpdateContentItem, which
 * selects by id and then updates or inserts, because the table declares no key that would stop
 * duplicate ids. Insert and the three-argument overload both call it. Reads use SELECT * and map
 * columns by position, so they depend on the column order in DBOpenHelper's CREATE statement. One
 * instance is created lazily and reused.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.ContentItemModel;

import java.util.ArrayList;

public class ContentItemDAO extends BaseDAO{
	
	private static final String TAG = "ContentListDAO";
	
	/**
	 * Created on the first GetInstance call; later calls return it and ignore their context.
	 */
	private static ContentItemDAO mInstance = null;
	
	/**
	 * Synchronized so that concurrent first calls cannot build two instances, each of which would
	 * reopen the database in BaseDAO's constructor.
	 */
	public static synchronized ContentItemDAO GetInstance(Context context)
	{
		if (mInstance == null)
		{
			mInstance = new ContentItemDAO(context);
		}
		
		return mInstance;
	}
	
	private ContentItemDAO(Context context) {
		super(context, DBContract.CONTENT_ITEM);
	}
	
	/**
	 * Returns 0 when no row matches, so a caller cannot tell a missing item from a stored
	 * timestamp of 0. The value is read as a long, as it is stored (milliseconds).
	 */
	public long GetContentTimestamp(String content_id)
	{
		long ret = 0;
		String sql = "SELECT " + DBContract.CONTENT_TIMESTAMP + " FROM " + DBContract.CONTENT_ITEM + " WHERE " + DBContract.CONTENT_ID + " == ?";
		
		Fitness.logi(TAG, "sql : " + sql);
		
	    // content_id is passed as a bound argument, not pasted into the SQL text.
	    Cursor cursor = mWDataBase.rawQuery(sql, new String[] { String.valueOf(content_id) });
	    
		if(cursor != null && cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			
			// Only the first match is read; if an id has duplicate rows, the rest are ignored.
			ret = cursor.getLong(0);
		}
		else
		{
			Fitness.loge(TAG, "query error!!");
		}
		
		cursor.close();
		return ret;
	}
	
	public void UpdateContentItem(ContentItemModel content)
	{
		String content_id = content.GetContentID();
		long content_timestamp = content.GetTimestamp();
		int media_type = content.GetMediaType();
		Cursor cursor = null;

		String sql = "SELECT " + DBContract.CONTENT_TIMESTAMP + " FROM " + DBContract.CONTENT_ITEM + " WHERE " + DBContract.CONTENT_ID + " == ?";
		
		Fitness.logi(TAG, "sql : " + sql);
		// This select only tests whether a row with this id exists; its result column is never
		// read.
		cursor = mWDataBase.rawQuery(sql, new String[] { String.valueOf(content_id) });
		
		if (cursor.getCount() > 0)
		{
			// Timestamp and media type are numbers concatenated into the statement, and only the
			// id is bound. Every row with the id is updated. For example, id "a" with timestamp
			// 1000 and type 2 sets update_timestamp to 1000 and media_type to 2 on each matching
			// row.
			sql = "UPDATE " + DBContract.CONTENT_ITEM + " SET " + DBContract.CONTENT_TIMESTAMP + " = " + content_timestamp + " , " + DBContract.CONTENT_MEDIA_TYPE + " = " + media_type + " WHERE " + DBContract.CONTENT_ID + " == ?";
			Fitness.logi(TAG, "Update sql : " + sql);
			mWDataBase.execSQL(sql, new Object[] { String.valueOf(content_id) });
			
			if (cursor != null)
			{
				cursor.close();
			}
		}
		else
		{
			// No row has this id yet, so a new row is inserted with all three columns.
			ContentValues insertData = new ContentValues();
			
			insertData.put(DBContract.CONTENT_ID, content_id);
			insertData.put(DBContract.CONTENT_TIMESTAMP, content_timestamp);
			insertData.put(DBContract.CONTENT_MEDIA_TYPE, media_type);
			
			mWDataBase.insert(DBContract.CONTENT_ITEM, null, insertData);
			
			cursor.close();
		}
	}
	
	public void UpdateContentItem(String content_id, long content_timestamp, int media_type)
	{
		ContentItemModel content = new ContentItemModel();
		content.SetContentID(content_id);
		content.SetTimestamp(content_timestamp);
		content.SetMediaType(media_type);
		
		UpdateContentItem(content);
	}
	
	public void DeleteContent(String content_id)
	{
		Fitness.logi(TAG, "Delete Media  : " + content_id);
		
		String delQuery = new String("DELETE FROM " + DBContract.CONTENT_ITEM + " WHERE " + DBContract.CONTENT_ID + " == ?");
		
		Fitness.logi(TAG, "delete sql : " + delQuery);
		
		mWDataBase.execSQL(delQuery, new Object[] { String.valueOf(content_id) });
	}
	
	public ArrayList<BaseModel> GetDBwithMediaType(int contentMediaType)
	{
		ArrayList<BaseModel> ret = new ArrayList<BaseModel>();
		// Media type only filters the rows here; it is not copied into the returned models, which
		// get id and timestamp alone.
		String sql = "SELECT * FROM " + DBContract.CONTENT_ITEM + " WHERE " + DBContract.CONTENT_MEDIA_TYPE + " == '" + contentMediaType + "'";
		
		Fitness.logi(TAG, "sql : " + sql);
		
	    Cursor cursor = mWDataBase.rawQuery(sql, null);
	    
		if(cursor != null && cursor.getCount() != 0)
		{
			// Walks every row. The break on a failed moveToNext ends the loop at the same point
			// isAfterLast would.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				ContentItemModel contentItem = new ContentItemModel();
				
				// Columns are read by position: 0 is content_id and 1 is update_timestamp,
				// following the CREATE order.
				contentItem.SetContentID(cursor.getString(0));
				contentItem.SetTimestamp(cursor.getLong(1));
				
				ret.add(contentItem);
				if (cursor.moveToNext() == false)
				{
					break;
				}	
			}
		}
		
		cursor.close();
		return ret;
	}

	@Override
	public void Insert(ArrayList<BaseModel> models) {
		Fitness.logi(TAG, "Insert");
		// Each entry must be a ContentItemModel or the cast throws ClassCastException. Entries are
		// upserted one by one, so if a list repeats an id, the last entry's values remain.
		int item_count = models.size();
		for (int i=0; i<item_count; i++)
		{
			ContentValues insertData = new ContentValues();
			ContentItemModel contentItem = (ContentItemModel) models.get(i);
			
			UpdateContentItem(contentItem);
		}
	}

	/**
	 * Both timestamps are ignored and every content_item row is returned. Id, timestamp and media
	 * type are read by column position 0, 1 and 2.
	 */
	@Override
	public ArrayList<BaseModel> GetFromToDB(long fromTimestamp, long toTimestamp) {
		ArrayList<BaseModel> ret = new ArrayList<BaseModel>();
		String sql = "SELECT * FROM " + DBContract.CONTENT_ITEM;
		
		Fitness.logi(TAG, "sql : " + sql);
		
	    Cursor cursor = mWDataBase.rawQuery(sql, null);
	    
		if(cursor != null && cursor.getCount() != 0)
		{
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				ContentItemModel contentItem = new ContentItemModel();
				
				contentItem.SetContentID(cursor.getString(0));
				contentItem.SetTimestamp(cursor.getLong(1));
				contentItem.SetMediaType(cursor.getInt(2));
				
				ret.add(contentItem);
				if (cursor.moveToNext() == false)
				{
					break;
				}	
			}
		}
		
		cursor.close();
		return ret;
	}
	
	public ArrayList<BaseModel> GetAll()
	{
		Fitness.logi(TAG, "GetAll");
		// start and end only fill GetFromToDB's parameters; because it ignores them, the call
		// returns every row.
		long start = 0;
		long end = Integer.MAX_VALUE;
		return GetFromToDB(start, end);
	}
	
	public void RemoveAll()
	{
		Fitness.logi(TAG, "RemoveAll");
		// Removes all rows but keeps the table.
		mWDataBase.execSQL("delete from " + DBContract.CONTENT_ITEM);
	}
}
