/*
 * Carries a countdown and an exercise category for command 4, and ToString writes them with the
 * description into a JSON message.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;

import org.json.JSONException;
import org.json.JSONObject;

public class Command004Model extends BaseModel {
    static private final String TAG = "Command004Model";
    static private final int mCommand = 4;

    private String mDescription = null;
    /**
     * Sent under the key "time", not "countdown".
     */
    private int mCountdown = -1;
    private int mExerciseCategory = -1;

    public Command004Model() {
        super(COMMAND_004_MODEL);
    }

    public Command004Model(Command004Model model) {
        super(COMMAND_004_MODEL);

        // A description that was never set stays null.
        mDescription = model.mDescription;
        mCountdown = model.mCountdown;
        mExerciseCategory = model.mExerciseCategory;
    }

    public void SetDescription(String description) {
        // Throws NullPointerException on null; an unset description stays null and is left out of
        // the JSON.
        mDescription = new String(description);
    }

    public void SetCountdown(int countdown) {
        mCountdown = countdown;
    }

    public void SetExerciseCategory(int category) {
        mExerciseCategory = category;
    }

    public String GetDescription() {
        return mDescription;
    }

    public int GetCountdown() {
        return mCountdown;
    }

    public int GetExerciseCategory() {
        return mExerciseCategory;
    }

    /**
     * With a capital T this is not the toString override, so it must be called by name. A model
     * with countdown 5 and category 2 but no description yields
     * {"command":4,"time":5,"exercise_category":2}.
     */
    public String ToString() {
        Fitness.logi(TAG, "ToString : Command 004");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("command", mCommand);
            jObject.put("desc", mDescription);
            jObject.put("time", mCountdown);
            jObject.put("exercise_category", mExerciseCategory);

        } catch (JSONException e) {
            Fitness.loge(TAG, e.toString());
        }

        return jObject.toString();
    }
}
