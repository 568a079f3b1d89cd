/*
 * Reads and writes rows of the exercise_detail table through mWDataBase, selecting rows by an
 * inclusive range on the timestamp column. Insert stores one row per ExerciseDetailModel, and
 * GetFromToDB rebuilds models from column positions in the order Insert writes the fields.
 * GetItemCount and DeleteFromToTimestamp use the same range test, with the bounds concatenated
 * into the SQL text.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.ExerciseDetailModel;

import java.util.ArrayList;

public class ExerciseDetailDAO extends BaseDAO
{
    private static final String TAG = "ExerciseDetailDAO";

    private static ExerciseDetailDAO mInstance = null;

    /**
     * The context is used only on the first call; later calls return the same instance.
     */
    public static synchronized ExerciseDetailDAO GetInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new ExerciseDetailDAO(context);
        }

        return mInstance;
    }

    private ExerciseDetailDAO(Context context)
    {
        // Binds this DAO to the exercise_detail table name in BaseDAO.
        super(context, "exercise_detail");
    }

    /**
     * Counts rows whose timestamp lies between the bounds, both ends included. Example: bounds 10
     * and 20 count the rows stamped 10, 15 and 20.
     */
    public int GetItemCount(long fromTimestamp, long toTimestamp)
    {
        Fitness.logi(TAG, "GetItemCount : [" + fromTimestamp + "," + toTimestamp + "]");
        int ret = 0;
        String sql = "SELECT COUNT(*) FROM " + "exercise_detail" + " WHERE " + fromTimestamp
                + " <= " + "timestamp" + " AND "
                + "timestamp" + " <= " + toTimestamp;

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
            // count(*) just one colum
            ret = result.getInt(0);
        }

        Fitness.logi(TAG, "item count : " + ret);
        result.close();

        return ret;
    }

    /**
     * Removes rows whose timestamp lies in the inclusive range; bounds in the wrong order match no
     * rows.
     */
    public void DeleteFromToTimestamp(long fromTimestamp, long toTimestamp)
    {
        Fitness.logi(TAG, "DeleteFromToTimestamp : [" + fromTimestamp + "," + toTimestamp + "]");

        String delQuery = new String("DELETE FROM " + "exercise_detail" + " WHERE "
                + fromTimestamp + " <= " + "timestamp" + " AND "
                + "timestamp" + " <= " + toTimestamp);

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

            // An item that is not an ExerciseDetailModel throws ClassCastException, and rows
            // already inserted stay in the table.
            ExerciseDetailModel item = (ExerciseDetailModel) baseModels.get(i);

            values.put("timestamp", item.GetTimeStamp());
            values.put("exercise_id", item.GetExerciseID());
            values.put("hrm", item.GetHRM());
            values.put("latitude", item.GetLatitude());
            values.put("longitude", item.GetLongitude());
            values.put("altitude", item.GetAltitude());
            values.put("speed", item.GetSpeed());
            values.put("distance", item.GetDistance());
            values.put("step", item.GetStep());

            mWDataBase.insert("exercise_detail", null, values);
        }
    }

    @Override
    public ArrayList<BaseModel> GetFromToDB(long fromTime, long toTime)
    {
        ArrayList<BaseModel> ret = new ArrayList<BaseModel>();

        // Rows come back sorted by timestamp ascending, so the returned list is in time order.
        String sql = "SELECT * FROM " + "exercise_detail" + " WHERE " + fromTime
                + " <= " + "timestamp" + " AND "
                + "timestamp" + " <= " + toTime
                + " order by " + "timestamp" + " asc";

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
                ExerciseDetailModel exerciseDetailModel = new ExerciseDetailModel();
                // Columns are read by index 0 to 8, matching the field order used in Insert; a
                // table with a different column order would shift every field.
                exerciseDetailModel.SetTimestamp(result.getLong(0));
                exerciseDetailModel.SetExerciseID(result.getInt(1));
                exerciseDetailModel.SetHRM(result.getInt(2));
                exerciseDetailModel.SetLatitude(result.getDouble(3));
                exerciseDetailModel.SetLongitude(result.getDouble(4));
                exerciseDetailModel.SetAltitude(result.getDouble(5));
                exerciseDetailModel.SetSpeed(result.getDouble(6));
                exerciseDetailModel.SetDistance(result.getDouble(7));
                exerciseDetailModel.SetStep(result.getInt(8));

                ret.add(exerciseDetailModel);
            } while (result.moveToNext());
        }
        result.close();

        return ret;
    }
}
