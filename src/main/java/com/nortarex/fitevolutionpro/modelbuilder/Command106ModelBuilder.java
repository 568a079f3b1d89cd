/*
 * Reads a command-106 JSON reply into a Command106Model with a description and the can_be_update
 * flag. Any other command returns null, and missing keys throw JSONException.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command106Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Command106ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command106ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command106ModelBuilder(JSONObject jObject)
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command106Model model = null;
        Fitness.logi(TAG, "CreateModel");
        do
        {
            if( mJson.getInt("command") != 106 )
            {
                break;
            }

            model = new Command106Model();
            model.SetDescription(new String( mJson.getString("desc")));
            // The flag is read with getInt rather than getBoolean, so it is kept as a number. A
            // JSON true or false value here makes getInt throw JSONException.
            model.SetCanBeUpdate(mJson.getInt("can_be_update"));

        }while(false);

        return model;
    }
    //----------------------------------------------------------------
    // End of Constructor
    //----------------------------------------------------------------
}
