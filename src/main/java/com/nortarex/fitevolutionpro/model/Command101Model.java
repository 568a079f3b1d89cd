/*
 * Holds a description and an account id for command 101; its JSON comes from
 * JsonGenerator.CreateJsonByCommand101Model.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.util.JsonGenerator;

import org.json.JSONObject;

public class Command101Model extends BaseModel {
    static private final String TAG = "Command101Model";
    static private final int mCommand = 101;

    private String mDescription = null;
    private String mAccountID = null;

    public Command101Model() {
        super(COMMAND_101_MODEL);
    }

    public Command101Model(Command101Model model) {
        super(COMMAND_101_MODEL);

        // Copies both references; Strings are immutable, so nothing is shared that could change.
        mDescription = model.mDescription;
        mAccountID = model.mAccountID;
    }

    public void SetDescription(String description) {
        // Both setters throw NullPointerException on null, so a field can only be left null by not
        // setting it.
        mDescription = new String(description);
    }

    public void SetAccountID(String accountID) {
        mAccountID = new String(accountID);
    }

    public String GetDescription() {
        // A missing value is logged as an error but still returned as null, so callers have to
        // handle null.
        if(mDescription == null) {
            Fitness.loge(TAG, "Description is null");
        }
        return mDescription;
    }

    public String GetAccountID() {
        if(mAccountID == null) {
            Fitness.loge(TAG, "mAccountID is null");
        }
        return mAccountID;
    }

    public String ToJsonString() {
        JSONObject jsonObject = JsonGenerator.CreateJsonByCommand101Model(this);

        return jsonObject.toString();
    }
}
