/*
 * Holds one grid day's date and its workout marker, a bit set of TRAINING, EXERCISE and RUNNING
 * that CalendarAdapter tests flag by flag.
 */
package com.nortarex.fitevolutionpro.ui.calendar;

import java.util.Date;

public class DayInfo {

    private static final String TAG = "DayInfo";
    private Date mDay = null;
    private int mWorkoutType = -1;
    /**
     * REST_DAY has no bits set; each combined constant is an OR of the flags, e.g.
     * TRAINING_RUNNING_DAY is 1 | 4 = 5.
     */
    public static final int REST_DAY = 0;
    public static final int TRAINING = 1;
    public static final int TRAINING_DAY = TRAINING;
    public static final int EXERCISE = 2;
    public static final int EXERCISE_DAY = EXERCISE;
    public static final int TRAINING_EXERCISE_DAY = TRAINING | EXERCISE;
    public static final int RUNNING = 4;
    public static final int RUNNING_DAY = RUNNING;
    public static final int TRAINING_RUNNING_DAY = TRAINING | RUNNING;
    public static final int EXERCISE_RUNNING_DAY = EXERCISE | RUNNING;
    public static final int TRAINING_EXERCISE_RUNNING_DAY = TRAINING | EXERCISE | RUNNING;


    public DayInfo(int year, int month, int day) {

    }

    public DayInfo(Date date, int workoutType) {
        // Stores a copy, so changes to the caller's Date object do not alter this day.
        mDay = (Date)date.clone();
        mWorkoutType = workoutType;
    }

    public Date GetDate() {
        return mDay;
    }

    public void SetMarkerType(int workoutType) {
        mWorkoutType = workoutType;
    }

    public int GetMarkerType() {
        return mWorkoutType;
    }
}
