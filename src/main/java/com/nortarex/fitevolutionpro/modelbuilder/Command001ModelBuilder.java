/*
 * Turns a command-1 JSON message into a Command001Model holding the workout title, level, type,
 * target time and a list of exercise items. CreateModel reads the message through the inherited
 * mJson. The command number acts as a guard, so a message for another command yields null instead
 * of an exception.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command001Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command001ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command001ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command001ModelBuilder( JSONObject jObject )
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command001Model     model = null;
        Fitness.logi(TAG, "CreateModel");
        do
        {
            // A wrong number breaks out of the do/while(false) and returns the still-null model,
            // so "command": 2 gives null here. A missing or non-numeric key instead throws
            // JSONException out of the method.
            if( mJson.getInt("command") != 1 )
            {
                break;
            }

            model = new Command001Model();
            model.SetDescription(new String( mJson.getString("desc") ));
            model.SetWorkoutTitle(new String( mJson.getString("workout_title") ));
            model.SetWorkoutLevel(mJson.getInt("workout_level"));
            model.SetWorkoutType(mJson.getInt("workout_type"));
            model.SetWorkoutTargetTime(mJson.getInt("workout_target_time"));

            JSONArray itemArray = mJson.getJSONArray("item");
            // Items are added in array order. An empty "item" array adds none, and one bad element
            // aborts the whole parse.
            for( int i = 0; i < itemArray.length(); i++ )
            {
                JSONObject  item = itemArray.getJSONObject(i);
                Command001Model.Item     itemModel = new Command001Model.Item();
                itemModel.SetExerciseIndex(item.getInt("exercise_index"));
                itemModel.SetExerciseID(item.getInt("exercise_id"));
                itemModel.SetTargetType(item.getInt("target_type"));
                itemModel.SetTarget(item.getInt("target"));

                // weight is optional per item; when the key is absent, its setter is simply not
                // called.
                if( item.has("weight") )
                {
                    itemModel.SetWeight(item.getDouble("weight"));
                }

                model.AddItem(itemModel);
            }
        }while(false);

        return model;
    }
    //----------------------------------------------------------------
    // End of Constructor
    //----------------------------------------------------------------
}
