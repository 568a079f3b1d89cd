/*
 * Collects a titled workout as an ordered list of Exercise steps and keeps a running total of
 * their target amounts. A caller must call setInfo first and then AddExercise for each step,
 * because setInfo resets the total. After that the getters read the list back by position, and
 * DisplayWorkInfo writes the whole workout to the log.
 */
package com.nortarex.fitevolutionpro.program;

import android.util.Log;

import java.util.ArrayList;

public class Workout {
    public static final int REPEAT_DELAY = 1000;

    private int mWorkoutType;
    private int mTargetTime;
    private int mCurrentTime;
    private String mTitle;
    private int mLevel;

    private ArrayList<Exercise> mList = new ArrayList<Exercise>();

    public void Workout(){
    }

    public void setInfo(String title, int level, int workoutType) {
        this.mTitle = title;
        this.mWorkoutType = workoutType;
        this.mLevel = level;
        // The total is zeroed here but the list is not cleared, so any steps added before this
        // call stay in the list without counting toward the total.
        this.mTargetTime = 0;
        this.mCurrentTime = 0;
    }

    public void AddExercise(int index, int exerciseID, int type, int time) {
        Exercise exercise = new Exercise(index, exerciseID, type, time);
        // The total is the plain sum of every step's time, so three steps of 40 give 120.
        mTargetTime += time;
        mList.add(exercise);
    }

    public int GetWorkoutType() { return this.mWorkoutType; }
    public String GetWorkoutTitle() { return this.mTitle; }
    public int GetWorkoutLevel() { return this.mLevel; }
    public int GetWorkoutTargetTime() { return this.mTargetTime; }
    public int GetWorkoutExerciseCount() { return this.mList.size(); }
    /**
     * Valid positions are 0 to GetWorkoutExerciseCount() - 1; any other index makes ArrayList.get
     * throw IndexOutOfBoundsException.
     */
    public Exercise GetExercise(int index) { return this.mList.get(index); }

    public void DisplayWorkInfo() {
        Log.i("Workout", "title :" + this.mTitle );
        Log.i("Workout", "level : " + this.mLevel);
        Log.i("Workout", "TargetTime : " + this.mTargetTime);
        for (int i = 0; i < mList.size(); i++) {
            Exercise exercise = mList.get(i);
            Log.i("Workout", "exercise]] index " + exercise.mIndex +
                    " Exercise Id " + exercise.mExerciseID +
                    " Exercise Target Type " + exercise.mTargetType +
                    " Exercise Target " + exercise.mTarget);
        }
    }
}
