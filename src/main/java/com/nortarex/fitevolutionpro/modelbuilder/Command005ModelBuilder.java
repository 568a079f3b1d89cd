/*
 * Reads a command-5 JSON message into a Command005Model carrying a description, an exercise id,
 * its target type, its target value and its category. All five keys are required, so a missing or
 * non-numeric one throws JSONException, while a command other than 5 returns null.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command005Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Command005ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command005ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command005ModelBuilder(JSONObject jObject)
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command005Model model = null;
        do
        {
            // The check runs before the model is created, so an unrelated message allocates
            // nothing and yields null.
            if( mJson.getInt("command") != 5 )
            {
                break;
            }

            model = new Command005Model();
            model.SetDescription(new String( mJson.getString("desc")));
            model.SetExerciseID(mJson.getInt("exercise_id"));
            // Target type and target are stored as separate ints; this builder does not interpret
            // the type.
            model.SetExerciseTargetType(mJson.getInt("exercise_target_type"));
            model.SetExerciseTarget(mJson.getInt("exercise_target"));
            model.SetExerciseCategory(mJson.getInt("exercise_category"));

        }while(false);

        return model;
    }
    //----------------------------------------------------------------
    // End of Constructor
    //----------------------------------------------------------------
}
