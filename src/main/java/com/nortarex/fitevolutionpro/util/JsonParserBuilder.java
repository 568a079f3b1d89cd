/*
 * Chooses the JsonParser subclass for one received message by its numeric "command" field.
 * CreateParser parses the text, reads the code and returns a parser wrapping the same root object.
 * The caller then calls CreateModel on that parser to get the model. A null return means no parser
 * applies.
 */
package com.nortarex.fitevolutionpro.util;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.modelbuilder.Command001ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command002ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command003ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command004ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command005ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command006ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command102ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command104ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command106ModelBuilder;
import com.nortarex.fitevolutionpro.modelbuilder.Command108ModelBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create the JSON parser by the command of the received data
 * 
 */
public class JsonParserBuilder 
{
	private static final String TAG = "JsonParserBuilder";
	private static final String COMMAND_KEY = "command";
	
	public static JsonParser CreateParser(String data)
			throws JSONException
	{
		JsonParser parser = null;
		// Malformed text throws JSONException from here to the caller instead of returning null.
		JSONObject jsonRootObject = new JSONObject(data);
		// A message without a command key returns null and logs nothing.
		if (jsonRootObject.has(COMMAND_KEY))
		{
			// getInt throws JSONException if the value cannot be read as a number.
			int command = jsonRootObject.getInt(COMMAND_KEY);
			Fitness.logi(TAG, "command : " + command);
			switch (command)
			{
			case 1:
				parser = new Command001ModelBuilder(jsonRootObject);
				break;
			case 2:
				parser = new Command002ModelBuilder(jsonRootObject);
				break;
			case 3:
				parser = new Command003ModelBuilder(jsonRootObject);
				break;
			case 4:
				parser = new Command004ModelBuilder(jsonRootObject);
				break;
			case 5:
				parser = new Command005ModelBuilder(jsonRootObject);
				break;
			case 6:
				parser = new Command006ModelBuilder(jsonRootObject);
				break;
			// Codes 101, 103, 105 and 107, which JsonGenerator sends, get no parser and, unlike
			// unknown codes, are not logged.
			case 101:
				break;
			case 102:
				parser = new Command102ModelBuilder(jsonRootObject);
				break;
			case 103:
				break;
			case 104:
				parser = new Command104ModelBuilder(jsonRootObject);
				break;
			case 105:
				break;
			case 106:
				parser = new Command106ModelBuilder(jsonRootObject);
				break;
			case 107:
				break;
			case 108:
				parser = new Command108ModelBuilder(jsonRootObject);
				break;
			// Unknown codes, including 100 and 109 from JsonGenerator, log an error and leave
			// parser null.
			default:
				Fitness.loge(TAG, "parser command error!!");
				break;
			}
		}
		
		return parser;
	}
}
