/*
 * Builds one of four challenge workouts, chosen by menu index, and returns it. Menus 0 and 2 draw
 * random distinct ids from two fixed id pools. Menus 1 and 3 use fixed sequences. Every case calls
 * setInfo before adding steps, and each step has target type 1. Id 0 is placed between blocks as a
 * rest step.
 */
package com.nortarex.fitevolutionpro.program;

import android.content.Context;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;

public class WorkoutProgram {
    private static final String TAG = "WorkoutProgram";

    /**
     * A null context is only logged. Cases 0 to 3 still call context.getString, so they throw
     * there, while any other menu index returns an empty Workout without using the context.
     */
    public Workout getWorkout(Context context, int menuIndex, int gymIndex) {
        if (context == null) {
            Fitness.loge(TAG, "getWorkout : context is null");
        }

        // cardioList has 13 entries and exerciseList has 21. The random picks below use % 13 and %
        // 21 to stay in range, so the lists and those numbers must change together.
        int [] cardioList = {3, 709, 710, 711, 712, 713, 714, 715, 716, 717, 718, 720, 722};
        int [] exerciseList = {102, 135, 614, 606, 600, 616, 323, 131,
                                137, 617, 618, 602, 619, 326, 108, 139, 620, 621, 622, 623, 327};

        int randNum = 0;

        Workout workout = new Workout();

        switch(menuIndex) {
            case 0:
                int numOfCardio = 0;
                // gymIndex sets how many distinct ids are drawn: 0 gives 5, 1 gives 10, 2 gives
                // 15, and any other value gives 5.
                switch(gymIndex) {
                    case 0:
                        numOfCardio = 5;
                        break;
                    case 1:
                        numOfCardio = 10;
                        break;
                    case 2:
                        numOfCardio = 15;
                        break;
                    default:
                        numOfCardio = 5;
                        break;
                }

                workout.setInfo(context.getString(R.string.exercise_challenge_menu_theme_challenge_01), 1, 8);

                // even slots take a cardio item, odd slots an exercise item, with no duplicates
                int [] playList = new int[numOfCardio];
                int count = 0;
                // The loop ends only once numOfCardio distinct ids are stored. With 15 slots there
                // are 8 cardio picks from 13 values and 7 exercise picks from 21, and the two
                // pools share no ids, so enough distinct values always exist.
                for (int i = 0; i<numOfCardio; i++)
                {
                    // true here means the candidate is new; it turns false when the candidate is
                    // already in playList.
                    boolean isOverlapped = true;

                    if (i % 2 == 0) {
                        // Math.random() * 1000 truncates to 0..999, and % 13 maps that to 0..12.
                        // For example, 0.4567 gives 456, 456 % 13 is 1, and the pick is 709.
                        randNum = (int)((Math.random() * 1000)) % 13;
                        for (int j=0; j<count; j++){
                            if (playList[j] == cardioList[randNum]) {
                                isOverlapped = false;
                                break;
                            }
                        }

                        if (isOverlapped) {
                            playList[count] = cardioList[randNum];
                            count++;
                        }
                        else {
                            // Undoing the loop's increment retries the same even slot, while count
                            // stays put, so playList has no gaps.
                            i--;
                        }

                    }
                    else {
                        randNum = (int)((Math.random() * 1000)) % 21;
                        for (int j=0; j<count; j++){
                            if (playList[j] == exerciseList[randNum]) {
                                isOverlapped = false;
                                break;
                            }
                        }

                        if (isOverlapped) {
                            playList[count] = exerciseList[randNum];
                            count++;
                        }
                        else {
                            i--;
                        }
                    }
                }

                // The drawn list is played twice, and each pick is followed by a rest step. With 5
                // picks this makes 20 steps of 30, a total of 600.
                count = 0;
                for (int i=0; i<2; i++)
                 {
                     for (int j=0; j<numOfCardio; j++){
                         workout.AddExercise(count++, playList[j], 1, 30);
                         workout.AddExercise(count++, 0, 1, 30);
                     }
                }
                break;

            case 1:
                workout.setInfo(context.getString(R.string.exercise_challenge_menu_hip_up_workout_01), 1, 8);

                // Three blocks, each repeated three times, with indices starting at 0. This gives
                // 33 steps and a total of 420 + 420 + 420 = 1260.
                count = 0;
                for (int i=0; i<3; i++) {
                    workout.AddExercise(count++, 135, 1, 40);
                    workout.AddExercise(count++, 137, 1, 40);
                    workout.AddExercise(count++, 139, 1, 40);
                    workout.AddExercise(count++, 0, 1, 20);         //Rest
                }

                for (int i=0; i<3; i++) {
                    workout.AddExercise(count++, 614, 1, 40);
                    workout.AddExercise(count++, 617, 1, 40);
                    workout.AddExercise(count++, 620, 1, 40);
                    workout.AddExercise(count++, 0, 1, 20);         //Rest
                }

                for (int i=0; i<3; i++) {
                    workout.AddExercise(count++, 102, 1, 60);
                    workout.AddExercise(count++, 136, 1, 60);
                    workout.AddExercise(count++, 0, 1, 20);         //Rest
                }
                break;

            case 2:
                workout.setInfo(context.getString(R.string.exercise_challenge_menu_summer_vacation_01), 1, 8);

                // Four distinct cardio ids are drawn. Here i advances only on a new pick, instead
                // of being decremented on a repeat.
                count = 0;
                int pos = 0;
                playList = new int[4];
                for (int i=0; i<4; ) {
                    randNum = (int) ((Math.random() * 1000)) % 13;
                    boolean isOverlapped = true;

                    for (int j = 0; j < pos; j++) {
                        if (playList[j] == cardioList[randNum]) {
                            isOverlapped = false;
                            break;
                        }
                    }

                    if (isOverlapped) {
                        playList[pos] = cardioList[randNum];
                        pos++;
                        i++;
                    }
                }

                // Each round alternates four fixed ids with the four drawn cardio ids and ends
                // with a rest step. That is 9 steps and 4*30 + 4*20 + 30 = 230 per round, so 27
                // steps and a total of 690.
                for (int i=0; i<3; i++) {
                    workout.AddExercise(count++, 5, 1, 30);
                    workout.AddExercise(count++, playList[0], 1, 20);         //cardio
                    workout.AddExercise(count++, 108, 1, 30);
                    workout.AddExercise(count++, playList[1], 1, 20);         //cardio
                    workout.AddExercise(count++, 1, 1, 30);
                    workout.AddExercise(count++, playList[2], 1, 20);         //cardio
                    workout.AddExercise(count++, 144, 1, 30);
                    workout.AddExercise(count++, playList[3], 1, 20);         //cardio
                    workout.AddExercise(count++, 0, 1, 30);         //Rest
                }

                break;

            case 3:
                workout.setInfo(context.getString(R.string.exercise_challenge_menu_abdominal_workout_01), 1, 8);
                // Indices in this case start at 1, while the other cases start at 0.
                count = 1;

                // Three blocks of three rounds, with 12 + 15 + 15 = 42 steps. Each block totals
                // 420, so the whole workout totals 1260.
                for (int i=0; i<3; i++) {
                    workout.AddExercise(count++, 624, 1, 40);
                    workout.AddExercise(count++, 628, 1, 40);
                    workout.AddExercise(count++, 606, 1, 40);
                    workout.AddExercise(count++, 0, 1, 20);         //Rest
                }

                for (int i=0; i<3; i++) {
                    workout.AddExercise(count++, 600, 1, 30);
                    workout.AddExercise(count++, 602, 1, 30);
                    workout.AddExercise(count++, 622, 1, 30);
                    workout.AddExercise(count++, 606, 1, 30);
                    workout.AddExercise(count++, 0, 1, 20);         //Rest
                }

                for (int i=0; i<3; i++) {
                    workout.AddExercise(count++, 625, 1, 40);
                    workout.AddExercise(count++, 627, 1, 40);
                    workout.AddExercise(count++, 621, 1, 20);
                    workout.AddExercise(count++, 606, 1, 20);
                    workout.AddExercise(count++, 0, 1, 20);         //Rest
                }

                break;
            // Any other menu index returns a Workout on which setInfo was never called: title
            // null, no steps and a total of 0.
            default:
                break;
        }
        return workout;
    }
}
