/*
 * Converts a command-2 JSON message into a Command002Model describing the exercise in progress:
 * which exercise and the next one, its category, target and current value, overall progress, and
 * optional weight, timing and heart-rate readings. CreateModel reads the inherited mJson. Required
 * keys throw JSONException when missing, optional ones are tested with has() first, and a command
 * other than 2 yields null.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command002Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Command002ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command002ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command002ModelBuilder(JSONObject jObject)
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command002Model model = null;
        Fitness.logi(TAG, "CreateModel");
        do
        {
            // The do/while(false) lets this break skip all parsing and fall through to return
            // null.
            if( mJson.getInt("command") != 2 )
            {
                break;
            }

            model = new Command002Model();
            model.SetDescription(new String( mJson.getString("desc")));
            model.SetExerciseIndex(mJson.getInt("exercise_index"));
            model.SetExerciseID(mJson.getInt("exercise_id"));
            model.SetNextExerciseID(mJson.getInt("next_exercise_id"));
            model.SetExerciseCategory(mJson.getInt("exercise_category"));
            model.SetExerciseTargetType(mJson.getInt("exercise_target_type"));
            model.SetExerciseTarget(mJson.getInt("exercise_target"));
            model.SetExerciseCurrent(mJson.getInt("exercise_current"));
            // total_progress is read as a double, unlike the integer exercise fields, so a
            // fractional value keeps its fraction.
            model.SetTotalProgress(mJson.getDouble("total_progress"));

            if( mJson.has("weight") )
            {
                model.SetWeight(mJson.getDouble("weight"));
            }

            if( mJson.has("workout_target_time") )
            {
                model.SetWorkoutTargetTime(mJson.getInt("workout_target_time"));
            }

            if( mJson.has("current_target_time") )
            {
                model.SetCurrentTargetTime(mJson.getInt("current_target_time"));
            }

            // hrm is a nested object. Once it is present, both hrm_measure and hrm_intensity are
            // required inside it, so an hrm object missing either one throws JSONException even
            // though hrm itself is optional.
            if( mJson.has("hrm") )
            {
                JSONObject  item = mJson.getJSONObject("hrm");
                model.SetHrmMeasure(item.getInt("hrm_measure"));
                model.SetHrmIntensity(item.getInt("hrm_intensity"));
            }
        }while(false);

        return model;
    }
    //----------------------------------------------------------------
    // End of Constructor
    //----------------------------------------------------------------
}
