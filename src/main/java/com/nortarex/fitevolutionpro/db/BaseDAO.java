/*
 * Base class for the table DAOs. Each constructor gets the singleton DBOpenHelper and stores its
 * writable database in a static field, which every subclass queries.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;

import java.util.ArrayList;

public abstract class BaseDAO {
	
	private static final String TAG = "BaseDAO";
	
	/**
	 * Reassigned each time any DAO is constructed, each time from the same helper.
	 */
	protected static SQLiteDatabase mWDataBase = null;
	
	private DBOpenHelper mDBOpenHelper = null;
	private Context mContext = null;
	public BaseDAO(Context context, String table_name)
	{
		Fitness.logi(TAG, "BaseDAO : " + table_name);
		mContext = context;
		mDBOpenHelper = DBOpenHelper.GetInstance(mContext);
		if (mDBOpenHelper != null)
		{
			mWDataBase = mDBOpenHelper.getWritableDatabase();
		}
	}
	abstract public void Insert(ArrayList<BaseModel> models);
	abstract public ArrayList<BaseModel> GetFromToDB(long startTimestamp, long endTimestamp);
}
