/*
 * Reads a command-102 JSON reply into a Command102Model holding a result code and a list of table
 * entries, each with an id, a name and a timestamp. CreateModel checks the command number and
 * fills the top-level fields. It then hands the "items" array to ParseCommand102ItemModel, which
 * appends one Command102ItemModel per element to the same model. A command other than 102 returns
 * null; any missing key throws JSONException.
 */
package com.nortarex.fitevolutionpro.modelbuilder;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.Command102ItemModel;
import com.nortarex.fitevolutionpro.model.Command102Model;
import com.nortarex.fitevolutionpro.util.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command102ModelBuilder extends JsonParser
{
    private static final String     TAG = "Command102ModelBuilder";

    //----------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------
    public Command102ModelBuilder(JSONObject jObject)
    {
        super(jObject);
    }

    @Override
    public BaseModel CreateModel() throws JSONException
    {
        Command102Model model = null;
        Fitness.logi(TAG, "CreateModel");
        do
        {
            if( mJson.getInt("command") != 102 )
            {
                break;
            }

            model = new Command102Model();
            model.SetDescription(new String( mJson.getString("desc")));
            model.SetResult(mJson.getInt("result"));

            // "items" is required even when it would be empty. A reply without it throws here, so
            // no partly filled model is returned.
            JSONArray   itemArray = mJson.getJSONArray("items");
            ParseCommand102ItemModel(model, itemArray);

        }while(false);

        return model;
    }

    //----------------------------------------------------------------
    // Private Functions
    //----------------------------------------------------------------
    private void ParseCommand102ItemModel(Command102Model model, JSONArray array) throws JSONException
    {
        Fitness.logi(TAG, "ParseCommand102ItemModel : Size :" + array.length() );
        int     i;
        i = 0;
        // Elements are appended in array order; an empty array adds nothing, and a bad element
        // aborts the whole parse.
        while( i < array.length() )
        {
            JSONObject  item = array.getJSONObject(i);
            Command102ItemModel     itemModel = new Command102ItemModel();
            itemModel.SetTableID(item.getInt("table_id"));
            itemModel.SetTableName(item.getString("table_name"));
            // table_timestamp is read as a long, so values beyond int range are kept intact.
            itemModel.SetTableTimestamp(item.getLong("table_timestamp"));
            model.AddItem(itemModel);

            i++;
        }
    }
    //----------------------------------------------------------------
    // End of Private Functions
    //----------------------------------------------------------------
}
