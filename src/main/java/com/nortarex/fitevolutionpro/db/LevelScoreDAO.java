/*
 * Keeps a single row of indoor and outdoor level, score and timestamp in the level_score table and
 * merges incoming model data into it. The private constructor seeds that row with zeros when the
 * table is empty. Every getter reads the first row and every setter updates without a WHERE
 * clause, so all of them rely on the table holding that one row. Insert reads the stored
 * timestamps through the getters, then writes the model's values through the setters for each of
 * the indoor and outdoor halves on its own, and only when that half's model timestamp is newer.
 * One instance is shared through GetInstance.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.LevelScoreModel;

import java.util.ArrayList;

public class LevelScoreDAO extends BaseDAO {

    private static final String TAG = "LevelScoreDAO";
    /**
     * Created on the first GetInstance call and reused afterwards, so only the Context from that
     * first call reaches the constructor.
     */
    private static LevelScoreDAO mInstance = null;

    public static synchronized LevelScoreDAO GetInstance(Context c) {
        if (null == mInstance)
            mInstance = new LevelScoreDAO(c);

        return mInstance;
    }

    private LevelScoreDAO(Context context) {
        super(context, "level_score");

        // Counting rows first keeps the seed row from being added again each time the instance is
        // built against an existing table.
        int dbSize = GetDBSize();
        if (dbSize == 0) {
            ContentValues values = new ContentValues();
            values.put("indoor_level", 0);
            values.put("outdoor_level", 0);
            values.put("indoor_score", 0);
            values.put("outdoor_score", 0);
            // A zero timestamp makes any positive model timestamp count as newer in Insert, so the
            // first merge overwrites the seeded values.
            values.put("indoor_timestamp", 0);
            values.put("outdoor_timestamp", 0);
            mWDataBase.insert("level_score", null, values);
        }
    }

    /**
     * Counts the rows with DatabaseUtils.queryNumEntries and narrows the long to int.
     */
    public int GetDBSize() {
        long count = DatabaseUtils.queryNumEntries(mWDataBase, "level_score");
        return (int) count;
    }

    /**
     * Returns -1 with an error log when the query yields no rows, which Insert treats as older
     * than any timestamp of zero or more.
     */
    public long GetIndoorUpdateTimestamp() {
        long timestamp = -1;
        String SQL = new String("SELECT " + "indoor_timestamp" + " FROM " + "level_score");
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

    public long GetOutdoorUpdateTimestamp() {
        long timestamp = -1;
        String SQL = new String("SELECT " + "outdoor_timestamp" + " FROM " + "level_score");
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
     * Same pattern as the timestamp getters: the first row's value, or -1 with an error log when
     * there is no row.
     */
    public int GetIndoorLevel() {
        int result = -1;
        String SQL = new String("SELECT indoor_level FROM " + "level_score");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();

        return result;
    }

    public int GetOutdoorLevel() {
        int result = -1;
        String SQL = new String("SELECT outdoor_level FROM " + "level_score");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();

        return result;
    }

    public double GetIndoorScore() {
        double result = -1;
        String SQL = new String("SELECT indoor_score FROM " + "level_score");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            result = c.getDouble(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();

        return result;
    }

    public double GetOutdoorScore() {
        double result = -1;
        String SQL = new String("SELECT outdoor_score FROM " + "level_score");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if ((c != null) && (c.getCount() != 0)) {
            c.moveToFirst();
            result = c.getDouble(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();

        return result;
    }

    /**
     * The value is concatenated into the SQL and there is no WHERE clause, so every row of
     * level_score takes it.
     */
    public void SetIndoorLevel(int level) {
        String SQL = new String("UPDATE " + "level_score" + " SET " + "indoor_level" + " = " + level);
        Fitness.logi(TAG, "Set Name sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetIndoorScore(double score) {
        // The double is appended with Java's default formatting, so 12.5 becomes "indoor_score =
        // 12.5".
        String SQL = new String("UPDATE " + "level_score" + " SET " + "indoor_score" + " = " + score);
        Fitness.logi(TAG, "Set Name sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetIndoorUpdateTimestamp(long timestamp) {
        String SQL = new String("UPDATE " + "level_score" + " SET " + "indoor_timestamp" + " = " + timestamp);
        Fitness.logi(TAG, "Set Name sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetOutdoorLevel(int level) {
        String SQL = new String("UPDATE " + "level_score" + " SET " + "outdoor_level" + " = " + level);
        Fitness.logi(TAG, "Set Name sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetOutdoorScore(double score) {
        String SQL = new String("UPDATE " + "level_score" + " SET " + "outdoor_score" + " = " + score);
        Fitness.logi(TAG, "Set Name sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetOutdoorUpdateTimestamp(long timestamp) {
        String SQL = new String("UPDATE " + "level_score" + " SET " + "outdoor_timestamp" + " = " + timestamp);
        Fitness.logi(TAG, "Set Name sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    /**
     * Only modelList.get(0) is used, so an empty list throws IndexOutOfBoundsException. Indoor and
     * outdoor are decided separately with a strict greater-than. For example, with stored indoor
     * 100 and outdoor 300, a model carrying 200 and 300 overwrites the indoor level, score and
     * timestamp but leaves outdoor untouched, because 300 is not greater than 300.
     */
    @Override
    public void Insert(ArrayList<BaseModel> modelList) {
        Fitness.logi(TAG, "Insert");
        LevelScoreModel model = (LevelScoreModel) modelList.get(0);

        long tizenIndoorTimestamp = model.GetIndoorTimestamp();
        long tizenOutdoorTimestamp = model.GetOutdoorTimestamp();
        long androidIndoorTimestamp = GetIndoorUpdateTimestamp();
        long androidOutdoorTimestamp = GetOutdoorUpdateTimestamp();

        if (tizenIndoorTimestamp > androidIndoorTimestamp) {
            SetIndoorLevel(model.GetIndoorLevel());
            SetIndoorScore(model.GetIndoorScore());
            // Storing the model timestamp makes a later Insert with the same timestamp skip this
            // half.
            SetIndoorUpdateTimestamp(model.GetIndoorTimestamp());
        }

        if (tizenOutdoorTimestamp > androidOutdoorTimestamp) {
            SetOutdoorLevel(model.GetOutdoorLevel());
            SetOutdoorScore(model.GetOutdoorScore());
            SetOutdoorUpdateTimestamp(model.GetOutdoorTimestamp());
        }
    }

    /**
     * Always returns null, whatever range is given.
     */
    @Override
    public ArrayList<BaseModel> GetFromToDB(long from, long to) {
        return null;
    }
}
