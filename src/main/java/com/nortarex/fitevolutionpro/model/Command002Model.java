/*
 * Snapshot of a workout in progress: the current and next exercise ids, category, target and
 * current count, total progress, weight, timing and two hrm values. It is filled in through
 * setters, and ToString sends it as a JSON message with command number 2. The copy constructor
 * duplicates every field, so a copy can be changed without touching its source.
 */
package com.nortarex.fitevolutionpro.model;

import com.nortarex.fitevolutionpro.Fitness;

import org.json.JSONException;
import org.json.JSONObject;

public class Command002Model extends BaseModel {
    static private final String TAG = "Command002Model";
    static private final int mCommand = 2;

    /**
     * Every numeric field starts at -1 for not set and is sent as -1 until a setter changes it.
     */
    private String mDescription = null;
    private int mExerciseIndex = -1;
    private int mExerciseID = -1;
    /**
     * Kept alongside mExerciseID so that one message carries both the current and the next
     * exercise id.
     */
    private int mNextExerciseID = -1;
    private int mExerciseCategory = -1;
    private int mExerciseTargetType = -1;
    private int mExerciseTarget = -1;
    private int mExerciseCurrent = -1;
    private double mTotalProgress = -1;
    private double mWeight = -1;
    private int mWorkoutTargetTime = -1;
    private int mCurrentTargetTime = -1;
    /**
     * These two are sent nested under an "hrm" object rather than at the top level.
     */
    private int mHrmMeasure = -1;
    private int mHrmIntensity = -1;


    public Command002Model() {
        super(COMMAND_002_MODEL);
    }

    public Command002Model(Command002Model model) {
        super(COMMAND_002_MODEL);

        // A description that was never set stays null.
        mDescription = model.mDescription;
        mExerciseIndex = model.mExerciseIndex;
        mExerciseID = model.mExerciseID;
        mNextExerciseID = model.mNextExerciseID;
        mExerciseCategory = model.mExerciseCategory;
        mExerciseTargetType = model.mExerciseTargetType;
        mExerciseTarget = model.mExerciseTarget;
        mExerciseCurrent = model.mExerciseCurrent;
        mTotalProgress = model.mTotalProgress;
        mWeight = model.mWeight;
        mWorkoutTargetTime = model.mWorkoutTargetTime;
        mCurrentTargetTime = model.mCurrentTargetTime;
        mHrmMeasure = model.mHrmMeasure;
        mHrmIntensity = model.mHrmIntensity;
    }

    public void SetDescription(String description) {
        // new String throws NullPointerException on null, so only a non-null description may be
        // passed; an unset one stays null.
        mDescription = new String(description);
    }

    public void SetExerciseIndex(int index) {
        mExerciseIndex = index;
    }

    public void SetExerciseID(int id) {
        mExerciseID = id;
    }

    public void SetNextExerciseID(int id) {
        mNextExerciseID = id;
    }

    public void SetExerciseCategory(int category) {
        mExerciseCategory = category;
    }

    public void SetExerciseTargetType(int type) {
        mExerciseTargetType = type;
    }

    public void SetExerciseTarget(int target) {
        mExerciseTarget = target;
    }

    public void SetExerciseCurrent(int current) {
        mExerciseCurrent = current;
    }

    public void SetTotalProgress(double total) {
        mTotalProgress = total;
    }

    public void SetWeight(double weight) {
        mWeight = weight;
    }

    public void SetWorkoutTargetTime(int time) {
        mWorkoutTargetTime = time;
    }

    public void SetCurrentTargetTime(int time) {
        mCurrentTargetTime = time;
    }

    public void SetHrmMeasure(int value) {
        mHrmMeasure = value;
    }

    public void SetHrmIntensity(int value) {
        mHrmIntensity = value;
    }

    public String GetDescription() {
        return mDescription;
    }

    public int GetExerciseIndex() {
        return mExerciseIndex;
    }

    public int GetExerciseID() {
        return mExerciseID;
    }

    public int GetNextExerciseID() {
        return mNextExerciseID;
    }

    public int GetExerciseCategory() {
        return mExerciseCategory;
    }

    public int GetExerciseTargetType() {
        return mExerciseTargetType;
    }

    public int GetExerciseTarget() {
        return mExerciseTarget;
    }

    public int GetExerciseCurrent() {
        return mExerciseCurrent;
    }

    public double GetTotalProgress() {
        return mTotalProgress;
    }

    public double GetWeight() {
        return mWeight;
    }

    public int GetWorkoutTargetTime() {
        return mWorkoutTargetTime;
    }

    public int GetCurrentTargetTime() {
        return mCurrentTargetTime;
    }

    public int GetHrmMeasure() {
        return mHrmMeasure;
    }

    public int GetHrmIntensity() {
        return mHrmIntensity;
    }

    /**
     * Named ToString with a capital T, so it is not the Object.toString override and string
     * concatenation will not use it.
     */
    public String ToString() {
        Fitness.logi(TAG, "ToString : Command 002");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("command", mCommand);
            // JSONObject.put drops a null description, so an unset model sends no "desc" key.
            jObject.put("desc", mDescription);
            jObject.put("exercise_index", mExerciseIndex);
            jObject.put("exercise_id", mExerciseID);
            jObject.put("next_exercise_id", mNextExerciseID);
            jObject.put("exercise_category", mExerciseCategory);
            jObject.put("exercise_target_type", mExerciseTargetType);
            jObject.put("exercise_target", mExerciseTarget);
            jObject.put("exercise_current", mExerciseCurrent);
            // JSONObject rejects NaN and infinite doubles with a JSONException. A NaN here ends
            // the building, so the output stops after exercise_current and has no weight, timing
            // or hrm keys.
            jObject.put("total_progress", mTotalProgress);
            jObject.put("weight", mWeight);
            jObject.put("workout_target_time", mWorkoutTargetTime);
            jObject.put("current_target_time", mCurrentTargetTime);

            // With measure 80 and intensity 2, the result contains
            // "hrm":{"hrm_measure":80,"hrm_intensity":2}.
            JSONObject jObjectHrm = new JSONObject();
            jObjectHrm.put("hrm_measure", mHrmMeasure);
            jObjectHrm.put("hrm_intensity", mHrmIntensity);

            jObject.put("hrm", jObjectHrm);

        } catch (JSONException e) {
            // The exception is only logged; the partly filled object is still returned below.
            Fitness.loge(TAG, e.toString());
        }

        return jObject.toString();
    }
}
