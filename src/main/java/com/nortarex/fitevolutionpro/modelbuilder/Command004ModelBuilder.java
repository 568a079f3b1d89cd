/*
 * Reads a command-4 JSON message into a Command004Model with a description, a countdown and an
 * exercise category. A different command number returns null, and a missing key throws
 * JSONException.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command004Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Command004ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command004ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command004ModelBuilder( JSONObject jObject )
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command004Model model = null;

        // The do/while(false) runs once; break jumps straight to the return with model still null.
        do
        {
            if( mJson.getInt("command") != 4 )
            {
                break;
            }

            model = new Command004Model();
            model.SetDescription(new String( mJson.getString("desc")));
            // The countdown comes from the key "time", so the JSON name and the setter name
            // differ.
            model.SetCountdown(mJson.getInt("time"));
            model.SetExerciseCategory(mJson.getInt("exercise_category"));

        }while(false);

        return model;
    }
    //----------------------------------------------------------------
    // End of Constructor
    //----------------------------------------------------------------
}
