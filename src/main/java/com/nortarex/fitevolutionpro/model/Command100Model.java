/*
 * Carries no fields beyond its type code; ToJsonString passes it to
 * JsonGenerator.CreateJsonByCommand100Model and returns that object as a string.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.util.JsonGenerator;

import org.json.JSONObject;

public class Command100Model extends BaseModel {
    static private final String TAG = "Command100Model";
    static private final int mCommand = 100;

    public Command100Model() {
        super(COMMAND_100_MODEL);
    }

    /**
     * The argument is not read, since there is nothing to copy.
     */
    public Command100Model(Command100Model model) {
        super(COMMAND_100_MODEL);
    }

    public String ToJsonString() {
        JSONObject jsonObject = JsonGenerator.CreateJsonByCommand100Model(this);

        return jsonObject.toString();
    }
}
