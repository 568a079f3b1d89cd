/*
 * Reads a command-6 JSON message into a Command006Model that carries only its description; any
 * other command number yields null.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command006Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Command006ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command006ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command006ModelBuilder(JSONObject jObject)
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command006Model model = null;
        do
        {
            // getInt throws JSONException if "command" is missing, so such a message fails instead
            // of returning null.
            if( mJson.getInt("command") != 6 )
            {
                break;
            }

            model = new Command006Model();
            // desc is the only field read; any extra keys in the message are ignored.
            model.SetDescription(new String( mJson.getString("desc")));

        }while(false);

        return model;
    }
    //----------------------------------------------------------------
    // End of Constructor
    //----------------------------------------------------------------
}
