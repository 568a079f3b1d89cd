/*
 * Reads a command-104 JSON reply into a Command104Model with a description and an integer result.
 * It returns null when "command" is not 104 and throws JSONException if "desc" or "result" is
 * missing.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command104Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Command104ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command104ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command104ModelBuilder(JSONObject jObject)
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command104Model model = null;
        Fitness.logi(TAG, "CreateModel");
        do
        {
            // A message with no "command" key throws here rather than returning null.
            if( mJson.getInt("command") != 104 )
            {
                break;
            }

            model = new Command104Model();
            model.SetDescription(new String( mJson.getString("desc")));
            // The result is stored as given; no value is treated specially in this builder.
            model.SetResult(mJson.getInt("result"));

        }while(false);

        return model;
    }
    //----------------------------------------------------------------
    // End of Constructor
    //----------------------------------------------------------------
}
