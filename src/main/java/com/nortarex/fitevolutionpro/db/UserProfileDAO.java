/*
 * Reads and writes the user profile held in the user_profile table, with one column per getter and
 * setter. Getters take the value from the first row the query returns and fall back to -1, 0 or
 * null when there is none. Setters update without a WHERE clause, so every row changes together,
 * and the methods treat the table as the one profile row that CreateUserProfileData adds. Insert
 * merges an incoming UserProfileModel, using the last sync timestamp SyncDAO keeps for this table
 * to decide whether the model is newer. One instance is shared through GetInstance.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.UserProfileModel;

import java.util.ArrayList;

/**
 * DB 생성 , 읽기 / 쓰기를 위한 class
 */
public class UserProfileDAO extends BaseDAO {

    private static final String TAG = "UserProfileDAO";
    private static UserProfileDAO mInstance = null;

    /**
     * Used only by Insert, to reach the SyncDAO instance.
     */
    private Context mContext = null;

    /**
     * The first Context passed in builds the instance; later calls return that instance whatever
     * Context they pass.
     */
    public static synchronized UserProfileDAO GetInstance(Context c) {
        if (null == mInstance)
            mInstance = new UserProfileDAO(c);

        return mInstance;
    }

    private UserProfileDAO(Context context) {
        super(context, "user_profile");
        mContext = context;
    }

    /**
     * Adds a row that sets only the name. Nothing checks for an existing row, so a second call
     * adds a second row, and later setters update it alongside the first.
     */
    public void CreateUserProfileData(String userName) {
        ContentValues values = new ContentValues();
        values.put("name", userName);

        mWDataBase.insert("user_profile", null, values);
    }

    /**
     * Reads the timestamp column written by SetLastUpdateTime, or returns -1 when there is no row.
     */
    public long GetTimestamp() {
        long timestamp = -1;

        String SQL = new String("SELECT " + "timestamp" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            timestamp = c.getLong(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return timestamp;
    }

    /**
     * Returns null both when there is no row and when the column holds SQL NULL; the cursor is
     * closed before the early return. new String copies the cursor's value.
     */
    public String GetAccountId() {
        String result = null;

        String SQL = new String("SELECT " + "account_id" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            if (c.isNull(0)) {
                c.close();
                return result;
            }
            result = new String(c.getString(0));
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return result;
    }

    /**
     * Same null handling as GetAccountId, for the name column.
     */
    public String GetName() {
        String result = null;

        String SQL = new String("SELECT " + "name" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            if (c.isNull(0)) {
                c.close();
                return result;
            }
            result = new String(c.getString(0));
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return result;
    }

    /**
     * The numeric getters share one pattern: the first row's value, or -1 with an error log when
     * the query yields no row.
     */
    public int GetAge() {
        int result = -1;
        String SQL = new String("SELECT " + "age" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();

        return result;
    }

    public double GetHeight() {
        double result = -1;
        String SQL = new String("SELECT " + "height" + " FROM " + "user_profile");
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

    public double GetWeight() {
        double result = -1;
        String SQL = new String("SELECT " + "weight" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getDouble(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();

        return result;
    }

    public int GetHeightUnit() {
        int result = -1;
        String SQL = new String("SELECT " + "height_unit" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();

        return result;
    }

    public int GetWeightUnit() {
        int result = -1;
        String SQL = new String("SELECT " + "weight_unit" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();

        return result;
    }

    public int GetGender() {
        int result = -1;
        String SQL = new String("SELECT " + "gender" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return result;
    }

    public int GetStableHRM() {
        int result = -1;
        String SQL = new String("SELECT " + "stable_hrm" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return result;
    }

    /**
     * Checks for SQL NULL like GetName, but returns the cursor's string without copying it.
     */
    public String GetPhoneNumber() {
        String result = null;
        String SQL = new String("SELECT " + "phone_number" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            if (c.isNull(0)) {
                c.close();
                return result;
            }
            result = c.getString(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return result;
    }

    public int GetSNSAgree() {
        int result = -1;
        String SQL = new String("SELECT " + "agree" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return result;
    }

    /**
     * Unlike the other numeric getters this starts at 0, so a missing row reads as 0 rather than
     * -1.
     */
    public int GetVerified() {
        int result = 0;
        String SQL = new String("SELECT " + "verified" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getInt(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return result;
    }

    /**
     * Returns the first row's country, or null with an error log when there is no row.
     */
    public String GetCountry() {
        String result = null;
        String SQL = new String("SELECT " + "country" + " FROM " + "user_profile");
        Fitness.logi(TAG, "SQL : " + SQL);
        Cursor c = mWDataBase.rawQuery(SQL, null);

        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            result = c.getString(0);
        } else
            Fitness.loge(TAG, "query error!!");

        c.close();
        return result;
    }

    /**
     * write last update time of user profile
     */
    public void SetLastUpdateTime(long lastUpdateTime) {
        // Insert calls this before any other setter, and GetTimestamp reads the value back.
        String SQL = new String("UPDATE " + "user_profile" + " SET " + "timestamp" + " = "
                + lastUpdateTime);
        Fitness.logi(TAG, "Set Last Update Time sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    /**
     * A null id is skipped and the stored id stays as it is. Otherwise the value is bound through
     * the ? placeholder rather than concatenated into the SQL.
     */
    public void SetAccountId(String accoundId) {
        if (accoundId != null) {
            String SQL = new String("UPDATE " + "user_profile" + " SET " + "account_id"
                    + " = ?");
            Fitness.logi(TAG, "Set Accound ID sql : " + SQL);
            mWDataBase.execSQL(SQL, new Object[] { accoundId });
        }
    }

    /**
     * There is no null check, so a null name goes into the bind arguments as it is.
     */
    public void SetName(String name) {
        String SQL = new String("UPDATE " + "user_profile" + " SET " + "name" + " = ?");
        Fitness.logi(TAG, "Set Name sql : " + SQL);
        mWDataBase.execSQL(SQL, new Object[] { name });
    }

    /**
     * The integer and double setters concatenate the value into the SQL and, like every setter
     * here, change all rows.
     */
    public void SetAge(int age) {
        String SQL = new String(
                "UPDATE " + "user_profile" + " SET " + "age" + " = " + age);
        Fitness.logi(TAG, "Set Age sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    /**
     * The double is appended with Java's default formatting, so 172.5 becomes "height = 172.5".
     */
    public void SetHeight(double height) {
        String SQL = new String(
                "UPDATE " + "user_profile" + " SET " + "height" + " = " + height);
        Fitness.logi(TAG, "Set Height sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetHeightUnit(int heightUnit) {
        String SQL = new String("UPDATE " + "user_profile" + " SET " + "height_unit"
                + " = " + heightUnit);
        Fitness.logi(TAG, "Set Height unit sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetWeight(double weight) {
        String SQL = new String(
                "UPDATE " + "user_profile" + " SET " + "weight" + " = " + weight);
        Fitness.logi(TAG, "Set Weight sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetWeightUnit(int weightUnit) {
        String SQL = new String("UPDATE " + "user_profile" + " SET " + "weight_unit" + " = "
                + weightUnit);
        Fitness.logi(TAG, "Set Weight unit sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetGender(int gender) {
        String SQL = new String(
                "UPDATE " + "user_profile" + " SET " + "gender" + " = " + gender);
        Fitness.logi(TAG, "Set Gender sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetStableHRM(int stableHRM) {
        String SQL = new String("UPDATE " + "user_profile" + " SET " + "stable_hrm" + " = "
                + stableHRM);
        Fitness.logi(TAG, "Set Stable HRM sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetPhoneNumber(String phoneNumber) {
        String SQL = new String("UPDATE " + "user_profile" + " SET " + "phone_number"
                + " = ?");
        Fitness.logi(TAG, "Set Phone Number sql : " + SQL);
        mWDataBase.execSQL(SQL, new Object[] { phoneNumber });
    }

    public void SetSNSAgree(int agree) {
        String SQL = new String(
                "UPDATE " + "user_profile" + " SET " + "agree" + " = " + agree);
        Fitness.logi(TAG, "Set SNS Agree sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    public void SetVerified(int verified) {
        String SQL = new String(
                "UPDATE " + "user_profile" + " SET " + "verified" + " = " + verified);
        Fitness.logi(TAG, "Set Verified sql : " + SQL);
        mWDataBase.execSQL(SQL);
    }

    /**
     * A null country is skipped. Otherwise the value is stored upper-cased with the default
     * locale, so "kr" becomes "KR".
     */
    public void SetCountry(String country) {
        if (country != null) {
            String SQL = new String("UPDATE " + "user_profile" + " SET " + "country" + " = ?");
            Fitness.logi(TAG, "Set Country sql : " + SQL);
            mWDataBase.execSQL(SQL, new Object[] { country.toUpperCase() });
        }
    }

    /**
     * Only modelList.get(0) is used, so an empty list throws IndexOutOfBoundsException. The model
     * timestamp is compared with SyncDAO's last sync timestamp for this table, not with the
     * timestamp column here, and only a strictly greater value applies the update. With a last
     * sync of 500, a model stamped 800 is written and one stamped 500 is not. A missing sync row
     * gives -1, so any model timestamp of zero or more wins.
     */
    @Override
    public void Insert(ArrayList<BaseModel> modelList) {
        Fitness.logi(TAG, "Insert");
        UserProfileModel model = (UserProfileModel) modelList.get(0);

        long tizenTimestamp = model.GetTimeStamp();
        // 5 is the sync table id of user_profile
        long androidTimestamp = SyncDAO.GetInstance(mContext).GetLastSyncTimestamp(DBContract.TABLE_ID_USER_PROFILE);

        if (tizenTimestamp > androidTimestamp) {
            // The model timestamp is stored first and then each field; this merge does not copy
            // the name or the country.
            SetLastUpdateTime(tizenTimestamp);
            // SetAccountId ignores a null id, so a model without one keeps the stored id.
            SetAccountId(model.GetAccountId());
            SetAge(model.GetAge());
            SetHeight(model.GetHeight());
            SetWeight(model.GetWeight());
            SetHeightUnit(model.GetHeightUnit());
            SetWeightUnit(model.GetWeightUnit());
            SetGender(model.GetGender());
            SetStableHRM(model.GetStableHRM());
            // SetPhoneNumber has no null check, so a null number from the model is passed to the
            // update.
            SetPhoneNumber(model.GetPhoneNumber());
            SetSNSAgree(model.GetAgree());
            SetVerified(model.GetVerified());
        }
    }

    @Override
    public ArrayList<BaseModel> GetFromToDB(long from, long to) {
        return null;
    }
}
