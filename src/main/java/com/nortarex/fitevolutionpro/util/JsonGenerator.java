/*
 * Turns outgoing command models into org.json objects, with one static method per command code and
 * a "command" field holding that code. The methods share no state. Each one builds a new object,
 * fills in fixed or model-supplied fields, logs the text and returns it. If org.json raises
 * JSONException, the method returns null, so callers must check for null before sending. Profile
 * and table fields reuse JsonParser's public key names, so outgoing and incoming messages spell
 * those keys alike.
 */
package com.nortarex.fitevolutionpro.util;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.model.Command003Model;
import com.nortarex.fitevolutionpro.model.Command100Model;
import com.nortarex.fitevolutionpro.model.Command101Model;
import com.nortarex.fitevolutionpro.model.Command103Model;
import com.nortarex.fitevolutionpro.model.Command105Model;
import com.nortarex.fitevolutionpro.model.Command107Model;
import com.nortarex.fitevolutionpro.model.Command109Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create the JSON model by command model
 * 
 */
public class JsonGenerator 
{
	private static final String TAG = "JsonGenerator";
	/**
	 * These private keys hold the same strings as the like-named JsonParser constants.
	 */
	private static final String COMMAND_KEY = "command";
	private static final String DESC_KEY = "desc";
	private static final String ID_KEY = "id";
	private static final String REQUEST_STATE_KEY = "request_state";
	private static final String ACCOUNT_ID_KEY = "account_id";
	private static final String NAME_KEY = "name";
	private static final String TABLE_NAME_KEY = "table_name";
	private static final String FROM_TIME_KEY = "from_time";
	private static final String TO_TIME_KEY = "to_time";
	
	/**
	 * Command100 : Command only, no content
	 */
	public static JSONObject CreateJsonByCommand100Model(Command100Model model)
	{
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			// The model is never read here, so a null model still yields {"command":100}.
			json.put(COMMAND_KEY, 100);
			Fitness.logi(TAG, "Command 100 : " + json.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
    	}
		
		return json;
	}
    
	/**
	 * Command003 : Reply the status
	 */
	public static JSONObject CreateJsonByCommand003Model(Command003Model model)
	{
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			json.put(COMMAND_KEY, 3);
			// Unlike the fixed-text commands, command 3 takes desc from the model; with org.json,
			// if a getter returns null, put removes that key instead of storing JSON null.
			json.put(DESC_KEY, model.GetDescription());
			json.put(ID_KEY, model.GetStatusId());
			json.put(REQUEST_STATE_KEY, model.GetRequestState());
			Fitness.logi(TAG, "Command 3 : " + json.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			// Setting json to null discards the partly filled object, so a failure never produces
			// a message with later fields missing.
			json = null;
    	}
		
		return json;
	}
	
	/**
	 * Command101 : Send the account id
	 */
	public static JSONObject CreateJsonByCommand101Model(Command101Model model)
	{
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			json.put(COMMAND_KEY, 101);
			json.put(DESC_KEY, model.GetDescription());
			json.put(ACCOUNT_ID_KEY, model.GetAccountID());
			Fitness.logi(TAG, "Command 101 : " + json.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
    	}
		
		return json;
	}
	
	/**
	 * Command103 : Send the profile and ask to overwrite account id
	 */
	public static JSONObject CreateJsonByCommand103Model(Command103Model model)
	{
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			json.put(COMMAND_KEY, 103);
			// The desc text is fixed; the model supplies only the account id, the name and the
			// profile values that follow.
			json.put(DESC_KEY, "ask to overwrite account id");
			json.put(ACCOUNT_ID_KEY, model.GetAccountID());
			json.put(NAME_KEY, model.GetUserName());
			json.put(JsonParser.AGE_KEY, model.GetAge());
			json.put(JsonParser.HEIGHT_KEY, model.GetHeight());
			json.put(JsonParser.WEIGHT_KEY, model.GetWeight());
			json.put(JsonParser.HEIGHT_UNIT_KEY, model.GetHeightUnit());
			json.put(JsonParser.WEIGHT_UNIT_KEY, model.GetWeightUnit());
			json.put(JsonParser.GENDER_KEY, model.GetGender());
			json.put(JsonParser.STABLE_HRM_KEY, model.GetStableHRM());
			json.put(JsonParser.TIMESTAMP_KEY, model.GetProfileTimestamp());
			json.put(JsonParser.INDOOR_LEVEL_KEY, model.GetIndoorLevel());
			json.put(JsonParser.OUTDOOR_LEVEL_KEY, model.GetOutdoorLevel());
			json.put(JsonParser.INDOOR_SCORE_KEY, model.GetIndoorScore());
			json.put(JsonParser.OUTDOOR_SCORE_KEY, model.GetOutdoorScore());
			json.put(JsonParser.INDOOR_TIMESTAMP_KEY, model.GetIndoorTimestamp());
			json.put(JsonParser.OUTDOOR_TIMESTAMP_KEY, model.GetOutdoorTimestamp());
			Fitness.logi(TAG, "Command 103 : " + json.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
    	}
		
		return json;
	}
	
	/**
	 * Command105 : Ask if you can update the db
	 */
	public static JSONObject CreateJsonByCommand105Model(Command105Model model)
	{
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			json.put(COMMAND_KEY, 105);
			// The model is not read, so every call produces the same message.
			json.put(DESC_KEY, "ask if you can update the db");
			Fitness.logi(TAG, "Command 105 : " + json.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
    	}
		
		return json;
	}
	
	/**
	 * Command107 : Ask the data of DB
	 */
	public static JSONObject CreateJsonByCommand107Model(Command107Model model)
	{
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			json.put(COMMAND_KEY, 107);
			json.put(DESC_KEY, "ask the data of DB during from time to time");	// fix text, not parse from model
			// table_id uses JsonParser's key, while table_name, from_time and to_time use this
			// class's private keys, which have the same spelling.
			json.put(JsonParser.TABLE_ID_KEY, model.GetTableID());
			json.put(TABLE_NAME_KEY, model.GetTableName());
			json.put(FROM_TIME_KEY, model.GetFromTime());
			json.put(TO_TIME_KEY, model.GetToTime());
			Fitness.logi(TAG, "Command 107 : " + json.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
    	}
		
		return json;
	}
	
	/**
	 * Command109 : DB update done
	 */
	public static JSONObject CreateJsonByCommand109Model(Command109Model model)
	{
		JSONObject json = null;
		
		try
		{
			json = new JSONObject();
			json.put(COMMAND_KEY, 109);
			// Like 105, this message does not depend on the model; JsonParserBuilder has no parser
			// for 109 or 100 and logs them as errors if they arrive.
			json.put(DESC_KEY, "DB update done");
			Fitness.logi(TAG, "Command 109 : " + json.toString());
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			json = null;
    	}
		
		return json;
	}
}
