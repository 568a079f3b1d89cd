/*
 * Holds a description, a status id and a request state for command 3, and leaves building its JSON
 * to JsonGenerator.CreateJsonByCommand003Model, which receives this model.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.util.JsonGenerator;

import org.json.JSONObject;

public class Command003Model extends BaseModel {
    static private final String TAG = "Command003Model";
    static private final int mCommand = 3;

    private String mDescription = null;
    private int mStatusId = -1;
    private int mRequestState = -1;

    public Command003Model() {
        super(COMMAND_003_MODEL);
    }

    public Command003Model(Command003Model model) {
        super(COMMAND_003_MODEL);

        // Strings are immutable, so sharing the reference is enough; an unset description stays
        // null.
        mDescription = model.mDescription;
        mStatusId = model.mStatusId;
        mRequestState = model.mRequestState;
    }

    public void SetDescription(String description) {
        // Throws NullPointerException on a null argument.
        mDescription = new String(description);
    }

    public void SetStatusId(int statusId) {
        mStatusId = statusId;
    }

    public void SetRequestState(int requestState) {
        mRequestState = requestState;
    }

    public String GetDescription() {
        return mDescription;
    }

    public int GetStatusId() {
        return mStatusId;
    }

    public int GetRequestState() {
        return mRequestState;
    }

    public String ToJsonString() {
        JSONObject jsonObject = JsonGenerator.CreateJsonByCommand003Model(this);

        // Serialises whatever JsonGenerator returned for the current field values.
        return jsonObject.toString();
    }
}
