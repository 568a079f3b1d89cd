/*
 * Value holder for command 5 (description, exercise id, target type, target and category) with
 * setters, getters and a copy constructor, but no JSON output of its own.
 */
package com.nortarex.fitevolutionpro.model;

public class Command005Model extends BaseModel {
    static private final String TAG = "Command005Model";
    static private final int mCommand = 5;

    private String mDescription = null;
    /**
     * Each number starts at -1 until its setter runs.
     */
    private int mExerciseID = -1;
    private int mExerciseTargetType = -1;
    private int mExerciseTarget = -1;
    private int mExerciseCategory = -1;

    public Command005Model() {
        super(COMMAND_005_MODEL);
    }

    public Command005Model(Command005Model model) {
        super(COMMAND_005_MODEL);

        // Copies every field, so the copy and its source can then be changed independently; the
        // String is shared because it is immutable.
        mDescription = model.mDescription;
        mExerciseID = model.mExerciseID;
        mExerciseTargetType = model.mExerciseTargetType;
        mExerciseTarget = model.mExerciseTarget;
        mExerciseCategory = model.mExerciseCategory;
    }

    public void SetDescription(String description) {
        // Throws NullPointerException on null; never setting the description leaves it null.
        mDescription = new String(description);
    }

    public void SetExerciseID(int id) {
        mExerciseID = id;
    }

    public void SetExerciseTargetType(int type) {
        mExerciseTargetType = type;
    }

    public void SetExerciseTarget(int target) {
        mExerciseTarget = target;
    }

    public void SetExerciseCategory(int category) {
        mExerciseCategory = category;
    }

    public String GetDescription() {
        return mDescription;
    }

    public int GetExerciseID() {
        return mExerciseID;
    }

    public int GetExerciseTargetType() {
        return mExerciseTargetType;
    }

    public int GetExerciseTarget() {
        return mExerciseTarget;
    }

    public int GetExerciseCategory() {
        return mExerciseCategory;
    }
}
