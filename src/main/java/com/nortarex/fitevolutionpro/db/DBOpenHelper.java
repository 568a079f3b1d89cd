/*
 * Defines the SQLite schema for fitevo.db and creates or migrates it through Android's
 * SQLiteOpenHelper callbacks. The helper is a lazily built singleton. The first
 * getWritableDatabase call, made from BaseDAO's constructor, makes the framework run onCreate on a
 * new file, or onUpgrade when the stored version is below DATABASE_VERSION. onCreate executes each
 * CREATE TABLE string in turn and then seeds user_profile with one row. onUpgrade patches
 * version-1 databases by adding the two unit columns that the current CREATE statement already
 * contains.
 */
package com.nortarex.fitevolutionpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.UserProfileModel;

public class DBOpenHelper extends SQLiteOpenHelper {
    public static final String TAG = "DBOpenHelper";

    public static final String DATABASE_NAME = "fitevo.db";
    /**
     * Raising this number makes the framework call onUpgrade with the old number on existing
     * installs. Any schema change must go into both the CREATE string and an onUpgrade case,
     * because onCreate runs only for new databases.
     */
    public static final int DATABASE_VERSION = 2;
    /**
     * One row per sample: a timestamp and exercise id plus sensor readings. No primary key is
     * declared.
     */
    public static final String CREATE_TABLE_EXERCISE_DETAIL =
            "CREATE TABLE " + DBContract.EXERCISE_DETAIL + " ("
                        + DBContract.TIMESTAMP + " INTEGER NOT_NULL"
                        + "," + DBContract.EXERCISE_ID + " INTEGER NOT_NULL"
                        + "," + DBContract.HRM + " INTEGER"
                        + "," + DBContract.LATITUDE + " REAL"
                        + "," + DBContract.LONGITUDE + " REAL"
                        + "," + DBContract.ALTITUDE + " REAL"
                        + "," + DBContract.SPEED + " REAL"
                        + "," + DBContract.DISTANCE + " REAL"
                        + "," + DBContract.STEP + " REAL"
                        +")";
    
    /**
     * Summary of one exercise between from_time and to_time; it uses the same exercise_id column
     * name as exercise_detail.
     */
    public static final String CREATE_TABLE_EXERCISE =
            "CREATE TABLE " + DBContract.EXERCISE + " ("
                        + DBContract.FROM_TIME + " INTEGER NOT_NULL"
                        + "," + DBContract.TO_TIME + " INTEGER NOT_NULL"
                        + "," + DBContract.SESSION_ID + " INTEGER NOT NULL"
                        + "," + DBContract.EXERCISE_ID + " INTEGER NOT NULL"
                        + "," + DBContract.EXERCISE_NAME + " TEXT NOT NULL"
                        + "," + DBContract.TARGET_TYPE + " INTEGER NOT NULL"
                        + "," + DBContract.TARGET + " INTEGER NOT NULL"
                        + "," + DBContract.DURATION + " INTEGER NOT NULL"
                        + "," + DBContract.COUNT + " INTEGER NOT NULL"
                        + "," + DBContract.CALORIE + " REAL NOT NULL"
                        + "," + DBContract.INTENSITY + " INTEGER NOT NULL"
                        + "," + DBContract.WEIGHT + " REAL NOT NULL"
                        + "," + DBContract.TARGET_DISTANCE + " REAL"
                        + "," + DBContract.AVERAGE_HRM + " INTEGER NOT NULL"
                        + "," + DBContract.ACHIEVE_DISTANCE + " REAL"
                        +")";

    public static final String CREATE_TABLE_WORKOUT =
            "CREATE TABLE " + DBContract.WORKOUT + " ("
                        + DBContract.FROM_TIME + " INTEGER NOT_NULL"
                        + "," + DBContract.TO_TIME + " INTEGER NOT_NULL"
                        + "," + DBContract.WORKOUT_TYPE + " INTEGER NOT_NULL"
                        + "," + DBContract.LEVEL + " INTEGER NOT_NULL"
                        + "," + DBContract.DURATION + " INTEGER NOT NULL"
                        + "," + DBContract.CALORIE + " REAL NOT NULL"
                        + "," + DBContract.INTENSITY + " INTEGER NOT NULL"
                        + "," + DBContract.ACQUIRE_SCORE + " REAL NOT NULL"
                        +")";

    /**
     * Account, body and unit settings. UserProfileInit fills only timestamp, so the other columns
     * of the seeded row start as NULL. Version-1 databases get HEIGHT_UNIT and WEIGHT_UNIT from
     * onUpgrade instead.
     */
    public static final String CREATE_TABLE_USER_PROFILE =
                    "CREATE TABLE " + DBContract.USER_PROFILE + " ("
                        + DBContract.ACCOUNT_ID + " TEXT"
                        + "," + DBContract.TIMESTAMP + " INTEGER NOT_NULL"
                        + "," + DBContract.NAME + " TEXT NOT_NULL"
                        + "," + DBContract.AGE + " INTEGER"
                        + "," + DBContract.HEIGHT + " REAL"
                        + "," + DBContract.WEIGHT + " REAL"
                        + "," + DBContract.GENDER + " INTEGER"
                        + "," + DBContract.STABLE_HRM + " INTEGER"
                        + "," + DBContract.PHONE_NUMBER + " TEXT"
                        + "," + DBContract.SNS_AGREE + " INTEGER"
                        + "," + DBContract.VERIFIED + " INTEGER"
                        + "," + DBContract.COUNTRY + " TEXT"
                        + "," + DBContract.HEIGHT_UNIT + " INTEGER"
                        + "," + DBContract.WEIGHT_UNIT + " INTEGER"
                        +")";

    /**
     * Holds a table id and name with the last sync and last update timestamps.
     */
    public static final String CREATE_TABLE_SYNC =
                    "CREATE TABLE " + DBContract.SYNC + " ("
                        + DBContract.TABLE_ID + " INTEGER NOT_NULL"
                        + "," + DBContract.TABLE_NAME + " TEXT NOT_NULL"
                        + "," + DBContract.LAST_SYNC_TIMESTAMP + " INTEGER NOT_NULL"
                        + "," + DBContract.LAST_UPDATE_TIMESTAMP + " INTEGER NOT_NULL"
                        +")";

    public static final String CREATE_TABLE_LEVEL_SCORE =
                    "CREATE TABLE " + DBContract.LEVEL_SCORE + " ("
                        + DBContract.INDOOR_LEVEL + " INTEGER NOT_NULL"
                        + "," + DBContract.OUTDOOR_LEVEL + " TEXT NOT_NULL"
                        + "," + DBContract.INDOOR_SCORE + " REAL NOT_NULL"
                        + "," + DBContract.OUTDOOR_SCORE + " REAL NOT_NULL"
                        + "," + DBContract.INDOOR_TIMESTAMP + " INTEGER NOT_NULL"
                        + "," + DBContract.OUTDOOR_TIMESTAMP + " INTEGER NOT_NULL"
                        +")";

    /**
     * ContentManagerDAO reads this table by column position, so media must stay first and version
     * second.
     */
    public static final String CREATE_TABLE_CONTENT_MANAGER =
    				"CREATE TABLE " + DBContract.CONTENT_MANAGER + " ("
    					+ DBContract.CONTENT_MEDIA + " TEXT NOT_NULL"
    					+ "," + DBContract.CONTENT_VERSION + " INTEGER NOT_NULL"
    					+")";
    
    /**
     * ContentItemDAO's reads depend on this exact column order: content_id, update_timestamp,
     * media_type.
     */
    public static final String CREATE_TABLE_CONTENT_ITEM =
    				"CREATE TABLE " + DBContract.CONTENT_ITEM + " ("
    					+ DBContract.CONTENT_ID + " TEXT NOT_NULL"
    					+ "," + DBContract.CONTENT_TIMESTAMP + " INTEGER NOT_NULL"
    					+ "," + DBContract.CONTENT_MEDIA_TYPE + " INTEGER NOT_NULL"
    					+")";
    
    /**
     * The DROP statements use IF EXISTS, so running one on a missing table does nothing.
     */
    private static final String DELETE_TABLE_SYNC =
                        "DROP TABLE IF EXISTS " + DBContract.SYNC;

    private static final String DELETE_TABLE_EXERCISE_DETAIL =
                        "DROP TABLE IF EXISTS " + DBContract.EXERCISE_DETAIL;

    private static final String DELETE_TABLE_EXERCISE =
                        "DROP TABLE IF EXISTS " + DBContract.EXERCISE;

    private static final String DELETE_TABLE_WORKOUT =
                        "DROP TABLE IF EXISTS " + DBContract.WORKOUT;

    private static final String DELETE_TABLE_USER_PROFILE =
                        "DROP TABLE IF EXISTS " + DBContract.USER_PROFILE;

    private static final String DELETE_TABLE_LEVEL_SCORE =
                        "DROP TABLE IF EXISTS " + DBContract.LEVEL_SCORE;

    private static final String DELETE_TABLE_CONTENT_MANAGER =
                        "DROP TABLE IF EXISTS " + DBContract.CONTENT_MANAGER;
    
    private static final String DELETE_TABLE_CONTENT_ITEM =
    					"DROP TABLE IF EXISTS " + DBContract.CONTENT_ITEM;
    
    private static DBOpenHelper mInstance = null;

    /**
     * Synchronized so that concurrent first calls share one helper; the context from the first
     * call is the one kept.
     */
    public static synchronized DBOpenHelper GetInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBOpenHelper(context);
        }
        return mInstance;
    }

    
    private DBOpenHelper(Context context) {
        // A null cursor factory selects the default cursors. The file is not opened until a
        // database is requested.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Fitness.logi(TAG, "DBOpenHelper : " + DATABASE_NAME);
    }

    /**
     * Runs once, for a new database file. The framework wraps it in a transaction, so a failing
     * CREATE leaves no partial schema. All tables are created first, then the seed row is added.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Fitness.logi(TAG, "onCreate : " + DATABASE_VERSION);

        CreateDBTable(db, CREATE_TABLE_EXERCISE_DETAIL);
        CreateDBTable(db, CREATE_TABLE_EXERCISE);
        CreateDBTable(db, CREATE_TABLE_WORKOUT);
        CreateDBTable(db, CREATE_TABLE_USER_PROFILE);
        CreateDBTable(db, CREATE_TABLE_SYNC);
        CreateDBTable(db, CREATE_TABLE_LEVEL_SCORE);
        CreateDBTable(db, CREATE_TABLE_CONTENT_MANAGER);
        CreateDBTable(db, CREATE_TABLE_CONTENT_ITEM);
        UserProfileInit(db);
    }

    /**
     * Called on existing installs whose stored version is below 2. Only version 1 has a migration;
     * any other old version falls to default and nothing changes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Fitness.logi(TAG, "onUpgrade is called, old: " + String.valueOf(oldVersion) + " new: " + String.valueOf(newVersion));
        
        switch (oldVersion) {
            case 1:
                Fitness.logi(TAG, "need to update db table");
                try {
                    // Both ALTERs run in one transaction. setTransactionSuccessful is reached only
                    // after both succeed, and endTransaction in finally either commits or rolls
                    // back. Existing profile rows get 1 in each new column. Only
                    // IllegalStateException is caught and logged; any other exception still passes
                    // through finally and then propagates.
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE " + DBContract.USER_PROFILE + " ADD COLUMN " + DBContract.HEIGHT_UNIT + " INTEGER DEFAULT 1");
                    db.execSQL("ALTER TABLE " + DBContract.USER_PROFILE + " ADD COLUMN " + DBContract.WEIGHT_UNIT + " INTEGER DEFAULT 1");
                    db.setTransactionSuccessful();
                } catch (IllegalStateException e) {
                    Fitness.loge(TAG, "db update fail : " + e.toString());
                } finally {
                    db.endTransaction();
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Logs the statement, then executes it. execSQL throws SQLException on failure, which aborts
     * onCreate.
     */
    private void CreateDBTable(SQLiteDatabase db, String query) {
        Fitness.logi(TAG, query);
        db.execSQL(query);
    }

    /**
     * Same log-then-execute pattern, for the DROP strings.
     */
    private void DeleteDBTable(SQLiteDatabase db, String query) {
        Fitness.logi(TAG, "DeleteDBTable : " + query);
        db.execSQL(query);
    }
    
    /**
     * Inserts one user_profile row whose only set value is timestamp 0, so the table starts with
     * exactly one row.
     */
    private void UserProfileInit(SQLiteDatabase db) {
        Fitness.logi(TAG, "UserProfileInit");
        ContentValues insertData = new ContentValues();
        UserProfileModel up = new UserProfileModel();
        up.SetTimestamp(0);
        insertData.put(DBContract.TIMESTAMP, up.GetTimeStamp());
        db.insert(DBContract.USER_PROFILE, null, insertData);
    }
}
