/*
 * Holds one step of a workout: its position, an exercise id, a target type, a target amount and a
 * progress counter that starts at zero. Workout builds these through the package-private
 * constructor and reads the fields directly.
 */
package com.nortarex.fitevolutionpro.program;

public class Exercise {
    int mIndex;
    int mExerciseID;
    int mTargetType;
    int mTarget;
    int mCurrent;

    Exercise(int Index, int ExerciseID, int TargetType, int Target) {
        this.mIndex = Index;
        this.mExerciseID = ExerciseID;
        this.mTargetType = TargetType;
        this.mTarget = Target;
        this.mCurrent = 0;
    }

    public int GetIndex() { return mIndex; }
    public int GetExerciseID() { return mExerciseID; }
    public int GetTargetType() { return mTargetType; }
    public int GetTarget() { return mTarget; }
}
