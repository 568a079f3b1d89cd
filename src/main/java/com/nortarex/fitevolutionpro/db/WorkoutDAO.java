/*
 * Reads and writes rows of the workout table through one shared instance, using the database
 * handle mWDataBase inherited from BaseDAO. Queries select rows whose from_time lies in an
 * inclusive [from, to] range, with the bounds written straight into the SQL text. Insert writes
 * one row per model, and GetFromToDB reads them back in ascending from_time order, mapping columns
 * by position.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.WorkoutModel;

import java.util.ArrayList;

public class WorkoutDAO extends BaseDAO {

	private static final String TAG = "WorkoutDAO";
	
	private static WorkoutDAO mInstance = null;
	
	/**
	 * Synchronized so that two threads cannot each create an instance. Only the context given on
	 * the first call is used; contexts passed on later calls are ignored.
	 */
	public synchronized static WorkoutDAO GetInstance(Context context){		
		if(mInstance == null){
			mInstance = new WorkoutDAO(context);
		}
		
		return mInstance;
	}
		
	private WorkoutDAO(Context context){
		super(context, "workout");
	}
	
	public int GetItemCount(long from, long to){
		// Both bounds are inclusive, so a row whose from_time equals to is counted.
		String sql = "SELECT COUNT(*) FROM workout WHERE " + from + " <= from_time AND from_time <= " + to;
		
		Fitness.logi(TAG, "sql : " + sql);
		Cursor cursor = mWDataBase.rawQuery(sql, null);
		
		int result = 0;
		// An empty cursor leaves the result at 0.
		if(cursor == null || cursor.getCount() == 0){
			Fitness.loge(TAG, "query error!!");
		}else{
			cursor.moveToFirst();
					
			result = cursor.getInt(0);
		}
		
		Fitness.logi(TAG, "item count : " + result);
		cursor.close();
		
		return result;
	}
	
	public void DeleteFromToTimestamp(long from, long to){
		Fitness.logi(TAG, "DeleteFromToTimestamp : [" + from + "," + to + "]");
		
		// Selects rows by from_time only, so a workout that starts inside the range is deleted
		// even if its to_time is later than to.
		String deleteQuery = new String("DELETE FROM workout WHERE " + from + " <= from_time AND from_time <= " + to);
		
		Fitness.logi(TAG, "delete sql : " + deleteQuery);
		mWDataBase.execSQL(deleteQuery);
	}

	@Override
	public void Insert(ArrayList<BaseModel> dataList) {
		Fitness.logi(TAG, "Insert");
		
		// Each row is inserted separately with no enclosing transaction. If an element is not a
		// WorkoutModel, the cast throws, and the rows already inserted stay in the table.
		int itemCount = dataList.size();
		for(int i = 0 ; i < itemCount ; i++){
			ContentValues values = new ContentValues();
			WorkoutModel item = (WorkoutModel)dataList.get(i);
			values.put("from_time", item.GetFromtime());
			values.put("to_time", item.GetToTime());
			values.put("workout_type", item.GetWorkoutType());
			values.put("level", item.GetLevel());
			values.put("duration", item.GetDuration());
			values.put("calorie", item.GetCalorie());
			values.put("intensity", item.GetIntensity());
			values.put("acquire_score", item.GetAcquireScore());
			
			mWDataBase.insert("workout", null, values);
		}	
	}

	@Override
	public ArrayList<BaseModel> GetFromToDB(long from, long to) {
		ArrayList<BaseModel> retArray = new ArrayList<BaseModel>();
		
		String sql = "SELECT * FROM workout WHERE " + from + " <= from_time AND from_time <= " + to + " order by from_time asc";
		
		Fitness.logi(TAG, "sql : " + sql);
		Cursor cursor = mWDataBase.rawQuery(sql, null);
		
		// No matching rows gives an empty list, not null.
		if(cursor != null && cursor.getCount() != 0){
			cursor.moveToFirst();
			
			do{
				WorkoutModel item = new WorkoutModel();
				// Columns are read by index, so this assumes the table's column order is the same
				// order Insert writes the values in.
				item.SetFromTime(cursor.getLong(0));
				item.SetToTime(cursor.getLong(1));
				item.SetWorkoutType(cursor.getInt(2));
				item.SetLevel(cursor.getInt(3));
				item.SetDuration(cursor.getInt(4));
				item.SetCalorie(cursor.getDouble(5));
				item.SetIntensity(cursor.getInt(6));
				item.SetAcquireScore(cursor.getDouble(7));
				
				retArray.add(item);
			}while(cursor.moveToNext());	
		}
		
		cursor.close();
		
		return retArray;
	}
}
