/*
 * Holds the SQLite table and column names as string constants, so that DBOpenHelper's CREATE
 * statements and the DAOs' queries spell them the same way. It also defines a set of numeric table
 * ids. Changing a value renames the column only in newly created databases; existing ones keep the
 * old name unless onUpgrade alters them.
 */
package com.nortarex.fitevolutionpro.db;

public class DBContract {
    public static final String TAG = "DBContract";

    public static final String FAVORITES = "favorites";
    
    /**
     * Columns of the sync table, which pairs a table id and name with two timestamps.
     */
    public static final String TABLE_ID = "table_id";
    public static final String TABLE_NAME = "table_name";
    
    /**
     * Used as a column in both exercise_detail and user_profile.
     */
    public static final String TIMESTAMP = "timestamp";
    
    /**
     * Time span columns shared by exercise and workout.
     */
    public static final String FROM_TIME = "from_time";
    public static final String TO_TIME = "to_time";
    
    /**
     * Per-sample location and motion columns of exercise_detail, stored as REAL.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String ALTITUDE = "altitude";
    public static final String SPEED = "speed";
    
    /**
     * All three are exercise_detail columns; STEP and DISTANCE are declared REAL there.
     */
    public static final String HRM = "hrm";
    public static final String STEP = "step";
    public static final String DISTANCE = "distance";
    
    /**
     * CALORIE appears in both exercise and workout, ACQUIRE_SCORE only in workout, and the other
     * two only in exercise.
     */
    public static final String AVERAGE_HRM = "average_hrm";
    public static final String CALORIE = "calorie";
    public static final String ACQUIRE_SCORE = "acquire_score";
    public static final String ACHIEVE_DISTANCE = "achieve_distance";
    
    public static final String COUNT = "count";
    
    /**
     * Exercise columns. INTENSITY is also used by workout, and WEIGHT is also a user_profile
     * column.
     */
    public static final String SESSION_ID = "session_id";
    public static final String EXERCISE_ID = "exercise_id";
    public static final String EXERCISE_NAME = "exercise_name";
    public static final String TARGET_TYPE = "target_type";
    public static final String TARGET = "target";
    public static final String INTENSITY = "intensity";
    public static final String WEIGHT = "weight";
    public static final String TARGET_DISTANCE = "target_distance";

    /**
     * Workout columns; DURATION is shared with exercise.
     */
    public static final String WORKOUT_TYPE = "workout_type";
    public static final String LEVEL = "level";
    public static final String DURATION = "duration";
    
    /**
     * Columns of user_profile.
     */
    public static final String ACCOUNT_ID = "account_id";
    public static final String NAME = "name";
    public static final String AGE = "age";
    public static final String HEIGHT = "height";
    public static final String GENDER = "gender";
    public static final String STABLE_HRM = "stable_hrm";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String COUNTRY = "country";
    public static final String HEIGHT_UNIT = "height_unit";
    public static final String WEIGHT_UNIT = "weight_unit";
    
    /**
     * The constant name differs from its value: the column is called agree.
     */
    public static final String SNS_AGREE = "agree";
    public static final String VERIFIED = "verified";

    /**
     * Per-table timestamps kept in sync.
     */
    public static final String LAST_SYNC_TIMESTAMP = "last_sync_timestamp";
    public static final String LAST_UPDATE_TIMESTAMP = "last_update_timestamp";
    
    /**
     * level_score stores a level, a score and a timestamp for indoor and for outdoor, side by
     * side.
     */
    public static final String INDOOR_LEVEL = "indoor_level";
    public static final String OUTDOOR_LEVEL = "outdoor_level";
    
    public static final String INDOOR_SCORE = "indoor_score";
    public static final String OUTDOOR_SCORE = "outdoor_score";
    
    public static final String INDOOR_TIMESTAMP = "indoor_timestamp";
    public static final String OUTDOOR_TIMESTAMP = "outdoor_timestamp";
    
    /**
     * Serves as the name of the level_score table.
     */
    public static final String LEVEL_SCORE = "level_score";

    /**
     * content_manager columns: a media name and its version.
     */
    public static final String CONTENT_MEDIA = "media";
    public static final String CONTENT_VERSION = "version";
    
    /**
     * content_item columns. CONTENT_TIMESTAMP is stored under the column name update_timestamp.
     */
    public static final String CONTENT_ID = "content_id";
    public static final String CONTENT_TIMESTAMP = "update_timestamp";
    public static final String CONTENT_MEDIA_TYPE = "media_type";

    public static final String AREA = "area";
    public static final String DATA_SERVER = "data_server";

    public static final String SYNC = "sync";
    
    /**
     * Table names, shared by the CREATE and DROP statements.
     */
    public static final String EXERCISE_DETAIL = "exercise_detail";
    public static final String EXERCISE = "exercise";
    public static final String WORKOUT = "workout";
    public static final String USER_PROFILE = "user_profile";
    public static final String CONTENT_MANAGER = "content_manager";
    public static final String CONTENT_ITEM = "content_item";

    /**
     * Integer table ids numbered 1 to 6 with no gaps; sync's table_id column is also INTEGER.
     */
    public static final int TABLE_ID_EXERCISE_DETAIL = 1;
    public static final int TABLE_ID_EXERCISE = 2;
    public static final int TABLE_ID_WORKOUT = 3;
    public static final int TABLE_ID_LEVEL_SCORE = 4;
    public static final int TABLE_ID_USER_PROFILE = 5;
    public static final int TABLE_ID_SERVER = 6;
}
