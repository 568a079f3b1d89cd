/*
 * Base for the classes that turn one received JSON message into a model. A subclass is built
 * around the root JSONObject, keeps it in mJson and reads fields from it when CreateModel is
 * called. The class also publishes the protocol's field-name strings, which JsonGenerator uses
 * when writing outgoing messages so that both directions spell keys alike. It holds no other
 * state.
 */
package com.nortarex.fitevolutionpro.util;

import com.nortarex.fitevolutionpro.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing the response JSON formation and tag let AP easy to retrieve the value
 * 
 */
public abstract class JsonParser 
{
	/**
	 * The constructor sets this once without copying, so later changes to the passed object are
	 * visible to CreateModel.
	 */
	protected JSONObject mJson = null;
	
	/**
	 * Each constant's value is the exact key text in the JSON messages; changing one changes how
	 * every message using it is read or written.
	 */
	public static final String COMMAND_KEY = "command";
	public static final String WORKOUT_TYPE_KEY = "workout_type";
	public static final String DESC_KEY = "desc";
	public static final String RESULT_KEY = "result";
	public static final String CONTENT_KEY = "content";
	public static final String WORKOUT_TITLE_KEY = "workout_title";
	public static final String LEVEL_KEY = "level";
	public static final String TARGET_TYPE_KEY = "target_type";
	public static final String TARGET_KEY = "target";
	public static final String NAME_KEY = "name";
	public static final String ID_KEY = "id";
	/**
	 * JsonGenerator also writes TABLE_ID_KEY for command 107.
	 */
	public static final String TABLE_ID_KEY = "table_id";
	public static final String FLAG_KEY = "flag";
	public static final String TABLE_KEY = "table";
	public static final String TABLES_KEY = "tables";
	public static final String TABLE_NAME_KEY = "table_name";
	public static final String ITEMS_KEY = "items";
	public static final String LONGITUDE_KEY = "longitude";
	public static final String LATITUDE_KEY = "latitude";
	public static final String ALTITUDE_KEY = "altitude";
	public static final String HRM_KEY = "hrm";
	public static final String SPEED_KEY = "speed";
	public static final String CALORIE_KEY = "calorie";
	public static final String HRM_INTENSITY_KEY = "hrm_intensity";
	public static final String ACQUIRE_SCORE_KEY = "acquire_score";
	public static final String EXERCISE_PROGRESS_KEY = "exercise_progress";
	public static final String TOTAL_PROGRESS_KEY = "total_progress";
	public static final String AVERAGE_HRM_KEY = "average_hrm";
	public static final String DISTANCE_KEY = "distance";
	public static final String INTENSITY_KEY = "intensity";
	public static final String EXERCISE_CATEGORY_KEY = "exercise_category";
	public static final String TARGET_DISTANCE_KEY = "target_distance";
	public static final String ACHIEVE_DISTANCE_KEY = "achieve_distance";
	/**
	 * The key text is "duration"; code refers to it as DURAION_KEY.
	 */
	public static final String DURAION_KEY = "duration";
	public static final String STEP_KEY = "step";
	public static final String AREA_KEY = "area";
	public static final String REQUEST_STATE_KEY = "request_state";
	/**
	 * AGE_KEY through OUTDOOR_TIMESTAMP_KEY form the profile block that JsonGenerator writes for
	 * command 103, where TIMESTAMP_KEY carries the profile timestamp.
	 */
	public static final String AGE_KEY = "age";
	public static final String HEIGHT_KEY = "height";
	public static final String WEIGHT_KEY = "weight";
	public static final String HEIGHT_UNIT_KEY = "height_unit";
	public static final String WEIGHT_UNIT_KEY = "weight_unit";
	public static final String GENDER_KEY = "gender";
	public static final String STABLE_HRM_KEY = "stable_hrm";
	public static final String TIMESTAMP_KEY = "timestamp";
	public static final String INDOOR_LEVEL_KEY = "indoor_level";
	public static final String OUTDOOR_LEVEL_KEY = "outdoor_level";
	public static final String INDOOR_SCORE_KEY = "indoor_score";
	public static final String OUTDOOR_SCORE_KEY = "outdoor_score";
	public static final String INDOOR_TIMESTAMP_KEY = "indoor_timestamp";
	public static final String OUTDOOR_TIMESTAMP_KEY = "outdoor_timestamp";
	public static final String INDOOR_UPDATE_TIMESTAMP_KEY = "indoor_update_timestamp";
	public static final String OUTDOOR_UPDATE_TIMESTAMP_KEY = "outdoor_update_timestamp";
	public static final String SESSION_ID_KEY = "session_id";
	public static final String TOTAL_SESSION_KEY = "total_session";
	public static final String TABLE_TIMESTAMP_KEY = "table_timestamp";
	public static final String LOCATION_KEY = "location";
	public static final String BLOCK_INDEX_KEY = "block_index";
	public static final String BLOCK_COUNT_KEY = "block_count";
	public static final String WORKOUT_TARGET_TIME_KEY = "workout_target_time";
	public static final String CURRENT_TARGET_TIME_KEY = "current_target_time";
	public static final String EXERCISE_TARGET_KEY = "exercise_target";
	public static final String COUNT_KEY = "count";
	public static final String EXERCISE_CURRENT_KEY = "exercise_current";
	public static final String EXERCISE_ID_KEY = "exercise_id";
	public static final String EXERCISE_NAME_KEY = "exercise_name";
	public static final String CURRENT_SET_KEY = "current_set";
	public static final String TOTAL_SET_KEY = "total_set";
	public static final String ITEM_KEY = "item";
	public static final String ITEM_COUNT_KEY = "item_count";
	public static final String FROM_TIME_KEY = "from_time";
	public static final String TO_TIME_KEY = "to_time";
	public static final String EXERCISE_INDEX_KEY = "exercise_index";
	public static final String WORKOUT_LEVEL_KEY = "workout_level";
	public static final String TRIAL_MODE_KEY = "trial_mode";
	public static final String EXERCISE_TARGET_TYPE_KEY = "exercise_target_type";
	public static final String NEXT_EXERCISE_ID_KEY = "next_exercise_id";
	public static final String HRM_MEASURE_KEY = "hrm_measure";
	/**
	 * The constant name differs from its key text: COUNT_DOWN_TIME_KEY reads and writes "time".
	 */
	public static final String COUNT_DOWN_TIME_KEY = "time";
	public static final String CAN_BE_UPDATE_KEY = "can_be_update";
	
	/**
	 * The constructor is protected, so only subclasses build parsers, and JsonParserBuilder
	 * chooses which one from the command code.
	 */
	protected JsonParser(JSONObject json)
	{
		mJson = json;
	}
	
	/**
	 * The declared JSONException lets implementations pass read failures up to the caller instead
	 * of returning null.
	 */
	public abstract BaseModel CreateModel() throws JSONException;
}
