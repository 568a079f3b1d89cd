/*
 * Parses a command-108 JSON message carrying one block of rows from a named table into a
 * Command108Model. CreateModel checks the command number and copies the table name, the
 * description, and the block index and count. It then switches on table_name to choose a row
 * parser and the matching DBContract table id. Each Parse method walks the "items" array, builds
 * one row model per element, appends it to the shared model, and returns that same model. An
 * unknown table name is logged, and the model keeps its header fields but gets no rows and no
 * table id set.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.db.DBContract;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command108Model;
import com.nortarex.fitevolutionpro.model.ExerciseDetailModel;
import com.nortarex.fitevolutionpro.model.ExerciseModel;
import com.nortarex.fitevolutionpro.model.LevelScoreModel;
import com.nortarex.fitevolutionpro.model.UserProfileModel;
import com.nortarex.fitevolutionpro.model.WorkoutModel;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command108ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command108ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command108ModelBuilder(JSONObject jObject)
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command108Model model = null;
        Fitness.logi(TAG, "CreateModel");
        do
        {
            if( mJson.getInt("command") != 108 )
            {
                break;
            }

            // table_name is read first because the Command108Model constructor takes it; it is
            // then passed again to SetTableName.
            String  tableName = new String(mJson.getString("table_name"));
            model = new Command108Model(tableName);
            model.SetDescription(new String(mJson.getString("desc")));
            model.SetTableName(tableName);
            // block_index and block_count are copied as given; nothing here checks that the index
            // is below the count.
            model.SetBlockIndex(mJson.getInt("block_index"));
            model.SetBlockCount(mJson.getInt("block_count"));

            // items is fetched before the switch, so it is required even for an unknown table
            // name; a message without it throws JSONException.
            JSONArray   itemArray = mJson.getJSONArray("items");
            // Matching is exact and case-sensitive, so "Workout" falls to the default case. For
            // "exercise_detail" and "exercise" the table id is set before parsing, and for
            // "workout" and "level_score" after. If parsing throws, the exception leaves
            // CreateModel and the model is not returned either way.
            switch ( tableName )
            {
                case "exercise_detail":
                {
                    model.SetTableID(DBContract.TABLE_ID_EXERCISE_DETAIL);
                    ParseExerciseDetailItem(model, itemArray);
                    break;
                }
                case "exercise":
                {
                    model.SetTableID(DBContract.TABLE_ID_EXERCISE);
                    ParseExerciseItem(model, itemArray);
                    break;
                }
                case "workout":
                {
                    ParseWorkoutItem(model, itemArray);
                    model.SetTableID(DBContract.TABLE_ID_WORKOUT);
                    break;
                }
                case "level_score":
                {
                    ParseLevelScoreItem(model, itemArray);
                    model.SetTableID(DBContract.TABLE_ID_LEVEL_SCORE);
                    break;
                }
                // No row parser runs, yet the method still returns the model. Callers get a
                // non-null result with no rows added.
                default:
                {
                    Fitness.loge(TAG, "Table Name is Error : " + tableName );
                }
            }
        }while(false);

        return model;
    }

    //----------------------------------------------------------------
    // Private Functions
    //----------------------------------------------------------------
    private Command108Model ParseExerciseDetailItem(Command108Model model, JSONArray array) throws JSONException
    {
        // Each element needs a timestamp, read as a long, and an exercise_id. Every sensor value
        // is optional, and its setter is called only when the key exists, so absent readings leave
        // the ExerciseDetailModel untouched.
        int     i;
        Fitness.logi(TAG, "ParseExerciseDetailItem : Size :" + array.length() );
        i = 0;
        while( i < array.length() )
        {
            JSONObject      item = array.getJSONObject(i);
            ExerciseDetailModel     itemModel = new ExerciseDetailModel();
            itemModel.SetTimestamp(item.getLong("timestamp"));
            itemModel.SetExerciseID(item.getInt("exercise_id"));
            if( item.has("hrm") )
            {
                itemModel.SetHRM(item.getInt("hrm"));
            }
            // Position is all-or-nothing: an item with latitude and longitude but no altitude sets
            // none of the three.
            if( item.has("latitude") && item.has("longitude") && item.has("altitude") )
            {
                itemModel.SetLatitude(item.getDouble("latitude"));
                itemModel.SetLongitude(item.getDouble("longitude"));
                itemModel.SetAltitude(item.getDouble("altitude"));
            }
            if( item.has("speed") )
            {
                itemModel.SetSpeed(item.getDouble("speed"));
            }
            if( item.has("distance") )
            {
                itemModel.SetDistance(item.getDouble("distance"));
            }
            if( item.has("step") )
            {
                itemModel.SetStep(item.getInt("step"));
            }

            model.AddItem(itemModel);

            i++;
        }

        // Returns the same model it received, now with one row per array element appended in
        // order.
        return model;
    }

    /**
     * Builds one ExerciseModel per element, with from_time and to_time read as longs. Every key
     * except target_distance and achieve_distance is required, so one incomplete row throws
     * JSONException and aborts the whole block.
     */
    private Command108Model ParseExerciseItem(Command108Model model, JSONArray array) throws JSONException
    {
        int     i;
        Fitness.logi(TAG, "ParseExerciseItem : Size :" + array.length() );
        i = 0;
        while( i < array.length() )
        {
            JSONObject      item = array.getJSONObject(i);
            ExerciseModel   itemModel = new ExerciseModel();
            itemModel.SetFromTime(item.getLong("from_time"));
            itemModel.SetToTime(item.getLong("to_time"));
            itemModel.SetSessionID(item.getInt("session_id"));
            itemModel.SetExerciseID(item.getInt("exercise_id"));
            itemModel.SetExerciseName(new String( item.getString("exercise_name") ));
            itemModel.SetTargetType(item.getInt("target_type"));
            itemModel.SetTarget(item.getInt("target"));
            itemModel.SetDuration(item.getInt("duration"));
            itemModel.SetCount(item.getInt("count"));
            itemModel.SetCalorie(item.getDouble("calorie"));
            itemModel.SetIntensity(item.getInt("intensity"));
            itemModel.SetWeight(item.getDouble("weight"));

            if( item.has("target_distance") )
            {
                itemModel.SetTargetDistance(item.getDouble("target_distance"));
            }

            // average_hrm is required even though it sits between the two optional distance keys.
            itemModel.SetAverageHRM(item.getInt("average_hrm"));

            if( item.has("achieve_distance") )
            {
                itemModel.SetAchieveDistance(item.getDouble("achieve_distance"));
            }
            model.AddItem(itemModel);

            i++;
        }

        return model;
    }

    /**
     * Builds one WorkoutModel per element from eight required keys. from_time and to_time are read
     * as longs, calorie as a double, and the rest as ints.
     */
    private Command108Model ParseWorkoutItem(Command108Model model, JSONArray array) throws JSONException
    {
        int     i;
        Fitness.logi(TAG, "ParseWorkoutItem : Size :" + array.length() );
        i = 0;
        while( i < array.length() )
        {
            JSONObject      item = array.getJSONObject(i);
            WorkoutModel    itemModel = new WorkoutModel();
            itemModel.SetFromTime(item.getLong("from_time"));
            itemModel.SetToTime(item.getLong("to_time"));
            itemModel.SetWorkoutType(item.getInt("workout_type"));
            itemModel.SetLevel(item.getInt("level"));
            itemModel.SetDuration(item.getInt("duration"));
            itemModel.SetCalorie(item.getDouble("calorie"));
            itemModel.SetIntensity(item.getInt("intensity"));
            itemModel.SetAcquireScore(item.getInt("acquire_score"));
            model.AddItem(itemModel);

            i++;
        }

        return model;
    }

    /**
     * Builds one UserProfileModel per element. Only timestamp is required; every other profile
     * field is set only when its key is present, so partial profiles are accepted.
     */
    private Command108Model ParseUserProfileItem(Command108Model model, JSONArray array) throws JSONException
    {
        int     i;
        Fitness.logi(TAG, "ParseUserProfileItem : Size :" + array.length() );
        i = 0;
        while( i < array.length() )
        {
            JSONObject      item = array.getJSONObject(i);
            UserProfileModel    itemModel = new UserProfileModel();
            itemModel.SetTimestamp(item.getLong("timestamp"));
            if( item.has("name") )
            {
                itemModel.SetName(item.getString("name"));
            }
            if( item.has("age") )
            {
                itemModel.SetAge(item.getInt("age"));
            }
            if( item.has("height") )
            {
                itemModel.SetHeight(item.getDouble("height"));
            }
            if( item.has("weight") )
            {
                itemModel.SetWeight(item.getDouble("weight"));
            }
            if( item.has("height_unit") )
            {
                itemModel.SetHeightUnit(item.getInt("height_unit"));
            }
            if( item.has("weight_unit") )
            {
                itemModel.SetWeightUnit(item.getInt("weight_unit"));
            }
            if( item.has("gender") )
            {
                itemModel.SetGender(item.getInt("gender"));
            }
            if( item.has("stable_hrm") )
            {
                itemModel.SetStableHRM(item.getInt("stable_hrm"));
            }
            model.AddItem(itemModel);

            i++;
        }

        return model;
    }

    /**
     * Builds one LevelScoreModel per element with paired indoor and outdoor values: levels as
     * ints, scores as doubles and timestamps as longs, all six required.
     */
    private Command108Model ParseLevelScoreItem(Command108Model model, JSONArray array) throws JSONException
    {
        int     i;
        Fitness.logi(TAG, "ParseLevelScoreItem : Size :" + array.length() );
        i = 0;
        while( i < array.length() )
        {
            JSONObject      item = array.getJSONObject(i);
            LevelScoreModel     itemModel = new LevelScoreModel();
            itemModel.SetIndoorLevel(item.getInt("indoor_level"));
            itemModel.SetOutdoorLevel(item.getInt("outdoor_level"));
            itemModel.SetIndoorScore(item.getDouble("indoor_score"));
            itemModel.SetOutdoorScore(item.getDouble("outdoor_score"));
            itemModel.SetIndoorTimestamp(item.getLong("indoor_timestamp"));
            itemModel.SetOutdoorTimestamp(item.getLong("outdoor_timestamp"));
            model.AddItem(itemModel);

            i++;
        }

        return model;
    }
    //----------------------------------------------------------------
    // End of Private Functions
    //----------------------------------------------------------------
}
