/*
 * Reads and writes rows of the exercise table through the database handle mWDataBase, selecting
 * rows by an inclusive range on from_time. Insert stores one row per ExerciseModel, and
 * GetFromToDB rebuilds models by reading column positions in the same order that Insert writes the
 * fields. Every query is built by concatenating the numeric bounds into the SQL text.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.ExerciseModel;

import java.util.ArrayList;

public class ExerciseDAO extends BaseDAO
{
    private static final String TAG = "ExerciseDAO";

    private static ExerciseDAO mInstance = null;


    /**
     * The context is used only on the first call; later calls return the same instance.
     */
    public static synchronized ExerciseDAO GetInstance(Context activityContext) 
    {
        if (mInstance == null)
        {
            mInstance = new ExerciseDAO(activityContext);
        }
        
        return mInstance;
    }

    private ExerciseDAO(Context context)
    {
        // Binds this DAO to the exercise table name in BaseDAO.
        super(context, "exercise");
    }

    /**
     * Counts rows whose from_time lies between the bounds, both ends included. Example: bounds 100
     * and 200 build SELECT COUNT(*) FROM exercise WHERE 100 <= from_time AND from_time <= 200.
     */
    public static int GetItemCount(long nFromTime, long nToTime)
    {
        int ret = 0;

        String sql = "SELECT COUNT(*) FROM " + "exercise" + " WHERE " + nFromTime
                + " <= " + "from_time" + " AND " + "from_time" + " <= "
                + nToTime;

        Fitness.logi(TAG, "sql : " + sql);

        Cursor result = mWDataBase.rawQuery(sql, null);

        // A null or empty cursor leaves 0 as the result.
        if (result == null || result.getCount() == 0)
        {
            Fitness.loge(TAG, "query error!!");
        }
        else
        {
            result.moveToFirst();
            // COUNT(*) gives a single column, so column 0 holds the count.
            ret = result.getInt(0);
        }

        Fitness.logi(TAG, "item count : " + ret);
        result.close();

        return ret;
    }

    /**
     * Removes rows whose from_time lies in the inclusive range; bounds in the wrong order match no
     * rows.
     */
    public static void DeleteFromToTimestamp(long fromTimestamp, long toTimestamp)
    {
        Fitness.logi(TAG, "DeleteFromToTimestamp : [" + fromTimestamp + "," + toTimestamp + "]");

        String delQuery = new String("DELETE FROM " + "exercise" + " WHERE "
                + fromTimestamp + " <= " + "from_time" + " AND "
                + "from_time" + " <= " + toTimestamp);

        Fitness.logi(TAG, "delete sql : " + delQuery);

        mWDataBase.execSQL(delQuery);
    }

    @Override
    public void Insert(ArrayList<BaseModel> baseModels)
    {
        Fitness.logi(TAG, "Insert");
        ContentValues values = null;

        int itemCount = baseModels.size();

        // Each model becomes a separate insert call on the table.
        for (int i = 0; i < itemCount; i++)
        {
            values = new ContentValues();

            // An item that is not an ExerciseModel throws ClassCastException, and rows already
            // inserted stay in the table.
            ExerciseModel item = (ExerciseModel) baseModels.get(i);

            values.put("from_time", item.GetFromTime());
            values.put("to_time", item.GetToTime());
            values.put("session_id", item.GetSessionID());
            values.put("exercise_id", item.GetExerciseID());
            values.put("exercise_name", item.GetExerciseName());
            values.put("target_type", item.GetTargetType());
            values.put("target", item.GetTarget());
            values.put("duration", item.GetDuration());
            values.put("count", item.GetCount());
            values.put("calorie", item.GetCalorie());
            values.put("intensity", item.GetIntensity());
            values.put("weight", item.GetWeight());
            values.put("target_distance", item.GetTargetDistance());
            values.put("average_hrm", item.GetAverageHRM());
            values.put("achieve_distance", item.GetAchieveDistance());

            mWDataBase.insert("exercise", null, values);
        }
    }

    @Override
    public ArrayList<BaseModel> GetFromToDB(long fromTime, long toTime)
    {
        ArrayList<BaseModel> ret = new ArrayList<BaseModel>();

        // Rows come back sorted by from_time ascending, so the returned list is in time order.
        String sql = "SELECT * FROM " + "exercise" + " WHERE " + fromTime
                + " <= " + "from_time" + " AND "
                + "from_time" + " <= " + toTime
                + " order by " + "from_time" + " asc";

        Fitness.logi(TAG, "sql : " + sql);

        Cursor result = mWDataBase.rawQuery(sql, null);

        // No rows leaves the list empty.
        if (result == null || result.getCount() == 0)
        {

        }
        else
        {
            result.moveToFirst();

            do
            {
                ExerciseModel exerciseModel = new ExerciseModel();
                // Columns are read by index 0 to 14, matching the field order used in Insert; a
                // table with a different column order would shift every field.
                exerciseModel.SetFromTime(result.getLong(0));
                exerciseModel.SetToTime(result.getLong(1));
                exerciseModel.SetSessionID(result.getInt(2));
                exerciseModel.SetExerciseID(result.getInt(3));
                exerciseModel.SetExerciseName(result.getString(4));
                exerciseModel.SetTargetType(result.getInt(5));
                exerciseModel.SetTarget(result.getInt(6));
                exerciseModel.SetDuration(result.getInt(7));
                exerciseModel.SetCount(result.getInt(8));
                exerciseModel.SetCalorie(result.getDouble(9));
                exerciseModel.SetIntensity(result.getInt(10));
                exerciseModel.SetWeight(result.getDouble(11));
                exerciseModel.SetTargetDistance(result.getDouble(12));
                exerciseModel.SetAverageHRM(result.getInt(13));
                exerciseModel.SetAchieveDistance(result.getDouble(14));

                ret.add(exerciseModel);
            } while (result.moveToNext());
        }

        // Logs each row that was read, after the cursor loop ends.
        for(int i=0 ; i <ret.size() ; i++)
        {
        	ExerciseModel de = (ExerciseModel)ret.get(i);
        	
        	Fitness.logi(TAG, "Read Exercise DB : " + de.toString());
        }
        result.close();

        return ret;
    }
}
