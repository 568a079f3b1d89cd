/*
 * Keeps one row per synced table in the sync table, keyed by a table id and holding a last sync
 * and a last update timestamp. The constructor adds any missing rows when the shared instance is
 * first built. After that, the getters and setters read or change one row by its table id. Other
 * DAOs reach it through GetInstance; UserProfileDAO, for example, uses it to decide whether
 * incoming profile data is newer.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;

import java.util.ArrayList;

public class SyncDAO extends BaseDAO {

    private static final String TAG = "SyncDAO";

    private static SyncDAO mInstance = null;

    public static synchronized SyncDAO GetInstance(Context c) {
        if (null == mInstance)
            mInstance = new SyncDAO(c);

        return mInstance;
    }

    private SyncDAO(Context context) {
        super(context, "sync");

        // Selects every column of every row, only to count them.
        Cursor cursor = mWDataBase.query("sync", null, null, null, null, null, null);

        // This first getCount runs the query, so the count reflects the table before any insert
        // below, and both later checks see that same number.
        Fitness.logi(TAG, "SyncDAO size : " + cursor.getCount());

        // A new table gets ids 1 to 5 here and row 6 below, in the same run.
        if (cursor.getCount() == 0) {
            InitSyncTable("exercise_detail", DBContract.TABLE_ID_EXERCISE_DETAIL);
            InitSyncTable("exercise", DBContract.TABLE_ID_EXERCISE);
            InitSyncTable("workout", DBContract.TABLE_ID_WORKOUT);
            InitSyncTable("level_score", DBContract.TABLE_ID_LEVEL_SCORE);
            InitSyncTable("user_profile", DBContract.TABLE_ID_USER_PROFILE);
        }

        // older databases only have the first five rows
        if (cursor.getCount() == 0 || cursor.getCount() == 5) {
            // Adds row 6 to a new table and to tables that hold exactly the first five rows. Any
            // other count leaves the table unchanged.
            InitSyncTable("data_server", DBContract.TABLE_ID_SERVER);
        }

        cursor.close();
    }

    /**
     * Concatenates the id and timestamp into the SQL; an id with no row updates nothing and raises
     * no error.
     */
    public void UpdateLastSyncTimestamp(int tableID, long timestamp) {
        String SQL = new String("UPDATE " + "sync" + " SET last_sync_timestamp = " + timestamp
                + " WHERE TABLE_ID = " + tableID);

        Fitness.logi(TAG, "SQL : " + SQL);

        mWDataBase.execSQL(SQL);
    }

    public void UpdateLastUpdateTimestamp(int tableID, long timestamp) {
        String SQL = new String("UPDATE " + "sync" + " SET last_update_timestamp = " + timestamp
                + " WHERE TABLE_ID = " + tableID);

        Fitness.logi(TAG, "SQL : " + SQL);

        mWDataBase.execSQL(SQL);
    }

    /**
     * Returns the first matching row's value, which is also logged, or -1 with an error log when
     * no row has this id.
     */
    public long GetLastSyncTimestamp(int tableID) {
        long timestamp = -1;

        String SQL = new String("SELECT last_sync_timestamp FROM " + "sync"
                + " WHERE TABLE_ID = " + tableID);
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            timestamp = c.getLong(0);
        } else
            Fitness.loge(TAG, "query error!!");

        Fitness.logi(TAG, "Table ID : " + tableID + " last_sync_timestamp : " + timestamp);

        c.close();
        return timestamp;
    }

    /**
     * Same lookup as GetLastSyncTimestamp but for the last_update_timestamp column, and without
     * logging the result.
     */
    public long GetLastUpdateTimestamp(int tableID) {
        long timestamp = -1;

        String SQL = new String("SELECT last_update_timestamp FROM " + "sync"
                + " WHERE TABLE_ID = " + tableID);

        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            timestamp = c.getLong(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return timestamp;
    }

    /**
     * Inserts one row with both timestamps at zero. SQLiteDatabase.insert returns -1 on failure;
     * that case is logged and returns false, and any other result returns true.
     */
    private boolean InitSyncTable(String tableName, int tableId) {
        boolean result = false;

        ContentValues values = new ContentValues();
        values.put("table_id", tableId);
        values.put("table_name", new String(tableName));
        values.put("last_sync_timestamp", 0);
        values.put("last_update_timestamp", 0);
        long error = mWDataBase.insert(new String("sync"), null, values);
        if (error == -1) {
            Fitness.loge(TAG, tableName + " insert error!!");
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Does nothing; sync rows are created only in the constructor.
     */
    @Override
    public void Insert(ArrayList<BaseModel> modelList) {
    }

    /**
     * Always returns null, whatever range is given.
     */
    @Override
    public ArrayList<BaseModel> GetFromToDB(long from, long to) {
        return null;
    }
}
