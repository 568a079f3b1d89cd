/*
 * Reads a command-3 JSON message into a Command003Model holding a description, the value of "id"
 * as the status id, and a request state. CreateModel returns null when "command" is not 3 and
 * throws JSONException when any of the three keys is missing.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command003Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Command003ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command003ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command003ModelBuilder(JSONObject jObject)
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command003Model model = null;
        Fitness.logi(TAG, "CreateModel");
        do
        {
            if( mJson.getInt("command") != 3 )
            {
                break;
            }

            model = new Command003Model();
            model.SetDescription(new String( mJson.getString("desc")));
            // The JSON key is "id" but it is stored through SetStatusId, so renaming either side
            // breaks this mapping.
            model.SetStatusId(mJson.getInt("id"));
            model.SetRequestState(mJson.getInt("request_state"));

        }while(false);

        return model;
    }
    //----------------------------------------------------------------
    // End of Constructor
    //----------------------------------------------------------------
}
