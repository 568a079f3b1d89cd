/*
 * Robolectric tests of the workouts WorkoutProgram builds, of ExerciseInfo's level and difficulty
 * lookups, and of the text the list rows show. Before each test ExerciseInfo is torn down and
 * built again, so no state carries over between tests. Workouts are checked through
 * "index:id/target" slot strings, sums of targets, and sets of picks compared with the fixed
 * CARDIO and EXERCISES lists. The challenge-screen test taps each row, parses the started intent's
 * "data" extra back into a Command001Model, and compares title, time and slot count.
 */
package com.nortarex.fitevolutionpro.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.nortarex.fitevolutionpro.ExerciseInfo;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.model.Command001Model;
import com.nortarex.fitevolutionpro.ui.activity.ExerciseChallengeActivity;
import com.nortarex.fitevolutionpro.ui.recyclerview.ExerciseChallenageRecyclerViewAdapter;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.ExerciseItem;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.Item;
import com.nortarex.fitevolutionpro.ui.recyclerview.model.RestItem;
import com.nortarex.fitevolutionpro.util.JsonParserBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules the challenge, self-workout list and player jobs rest on: workouts, exercise levels, times. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshExerciseInfo() {
        // Destory must come before GetInstance, or GetInstance could return the instance an
        // earlier test used.
        ExerciseInfo.Destory();
        ExerciseInfo.GetInstance(app);
    }

    /**
     * The ids a cardio pick may take, in both summer vacation and the timed challenge.
     */
    private static final List<Integer> CARDIO = Arrays.asList(3, 709, 710, 711, 712, 713, 714, 715, 716, 717, 718,
            720, 722);
    /**
     * The ids the odd-numbered picks of the timed challenge may take.
     */
    private static final List<Integer> EXERCISES = Arrays.asList(102, 135, 614, 606, 600, 616, 323, 131, 137, 617,
            618, 602, 619, 326, 108, 139, 620, 621, 622, 623, 327);

    /**
     * Sums each slot's GetTarget. The fixed challenges must report this sum as their target time.
     */
    private static int sum(Workout w) {
        int total = 0;
        for (int i = 0; i < w.GetWorkoutExerciseCount(); i++) {
            total += w.GetExercise(i).GetTarget();
        }
        return total;
    }

    /**
     * For example, "3:0/20" means index 3, id 0 (a rest slot) with a target of 20.
     */
    private static String slot(Workout w, int i) {
        Exercise e = w.GetExercise(i);
        return e.GetIndex() + ":" + e.GetExerciseID() + "/" + e.GetTarget();
    }

    /** Each of the six rows opens the workout WorkoutProgram builds for it, lasting what the row shows. */
    @Test
    public void eachChallengeRowOpensItsWorkoutWithTheTimeItsRowShows() throws Exception {
        Host.registerServices(app);
        ExerciseChallengeActivity challenge = Robolectric.buildActivity(ExerciseChallengeActivity.class).setup().get();
        // The last three rows share one title; they differ only in time and slot count.
        String[] titles = {app.getString(R.string.exercise_challenge_menu_summer_vacation_01),
                app.getString(R.string.exercise_challenge_menu_abdominal_workout_01),
                app.getString(R.string.exercise_challenge_menu_hip_up_workout_01),
                app.getString(R.string.exercise_challenge_menu_theme_challenge_01),
                app.getString(R.string.exercise_challenge_menu_theme_challenge_01),
                app.getString(R.string.exercise_challenge_menu_theme_challenge_01)};
        // The times match the slot counts. Rows 3 to 5 hold 20, 40 and 60 slots of 30 s, giving
        // 600, 1200 and 1800 s; row 0 is summer vacation at 690.
        int[] times = {690, 1260, 1260, 600, 1200, 1800};
        int[] slots = {27, 42, 33, 20, 40, 60};
        RecyclerView list = challenge.findViewById(R.id.exercise_challenge_list_view);
        ExerciseChallenageRecyclerViewAdapter rows = (ExerciseChallenageRecyclerViewAdapter) list.getAdapter();
        for (int row = 0; row < 6; row++) {
            // The list is scrolled first because findViewHolderForAdapterPosition returns null for
            // a row that is not laid out.
            list.scrollToPosition(row);
            Host.idle();
            Host.click(list.findViewHolderForAdapterPosition(row).itemView);
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // from its own click.
            Intent next = shadowOf(challenge).getNextStartedActivity();
            Command001Model w = (Command001Model) JsonParserBuilder.CreateParser(next.getStringExtra("data"))
                    .CreateModel();
            assertEquals(titles[row], w.GetWorkoutTitle());
            assertEquals(times[row], w.GetWorkoutTargetTime());
            assertEquals(slots[row], w.GetCount());
            if (row >= 3) {
                // the timed rows show the whole minutes of the workout they open
                assertEquals(times[row] / 60 + app.getString(R.string.minute), rows.GetItem(row).GetDuration());
            }
        }
    }

    /** The fixed challenges: slot order, indexes and times as WorkoutProgram lays them out. */
    @Test
    public void fixedChallengesLayOutTheirSetsAndRests() {
        WorkoutProgram program = new WorkoutProgram();
        // Hip up is numbered from 0, so slot i has index i for all 33 slots.
        Workout hipUp = program.getWorkout(app, 1, 0);
        assertEquals(33, hipUp.GetWorkoutExerciseCount());
        // Holds because every slot's target, rests included, counts toward the total.
        assertEquals(sum(hipUp), hipUp.GetWorkoutTargetTime());
        for (int i = 0; i < 33; i++) {
            assertEquals(i, hipUp.GetExercise(i).GetIndex());
        }
        // Sets of 40 s separated by 20 s rests (id 0). From slot 24 the sets run 60 s.
        assertEquals("[0:135/40, 1:137/40, 2:139/40, 3:0/20, 4:135/40, 12:614/40, 15:0/20, 24:102/60, 25:136/60, "
                        + "26:0/20, 32:0/20]",
                Arrays.asList(slot(hipUp, 0), slot(hipUp, 1), slot(hipUp, 2), slot(hipUp, 3), slot(hipUp, 4),
                        slot(hipUp, 12), slot(hipUp, 15), slot(hipUp, 24), slot(hipUp, 25), slot(hipUp, 26),
                        slot(hipUp, 32)).toString());

        Workout abs = program.getWorkout(app, 3, 0);
        // Unlike hip up, these indexes are one above the slot position: slot 0 has index 1 and
        // slot 41 has index 42.
        assertEquals(42, abs.GetWorkoutExerciseCount());
        assertEquals(sum(abs), abs.GetWorkoutTargetTime());
        // this menu numbers its slots from 1
        assertEquals("[1:624/40, 4:0/20, 13:600/30, 17:0/20, 28:625/40, 30:621/20, 42:0/20]",
                Arrays.asList(slot(abs, 0), slot(abs, 3), slot(abs, 12), slot(abs, 16), slot(abs, 27),
                        slot(abs, 29), slot(abs, 41)).toString());

        // summer vacation: 3 rounds of fixed 30 s moves with 4 distinct cardio picks of 20 s between, then a rest
        Workout summer = program.getWorkout(app, 2, 0);
        assertEquals(27, summer.GetWorkoutExerciseCount());
        assertEquals(690, summer.GetWorkoutTargetTime());
        int[] fixed = {5, 108, 1, 144};
        Set<Integer> picks = new HashSet<>();
        for (int round = 0; round < 3; round++) {
            for (int k = 0; k < 4; k++) {
                // Each round takes 9 slots: four moves and four picks alternating, then a rest at
                // slot 8. For example, round 1, k = 2 puts id 1 at slot 13 and its cardio pick at
                // slot 14.
                assertEquals(fixed[k] + "/30", summer.GetExercise(round * 9 + 2 * k).GetExerciseID() + "/"
                        + summer.GetExercise(round * 9 + 2 * k).GetTarget());
                Exercise cardio = summer.GetExercise(round * 9 + 2 * k + 1);
                // Rounds 1 and 2 repeat round 0's picks, so each slot matches slot 2k + 1.
                assertEquals(summer.GetExercise(2 * k + 1).GetExerciseID(), cardio.GetExerciseID());
                assertTrue(CARDIO.contains(cardio.GetExerciseID()) && cardio.GetTarget() == 20);
                picks.add(cardio.GetExerciseID());
            }
            assertEquals("0/30", summer.GetExercise(round * 9 + 8).GetExerciseID() + "/"
                    + summer.GetExercise(round * 9 + 8).GetTarget());
        }
        // The four picks of a round are all different.
        assertEquals(4, picks.size());
    }

    /** The timed challenge: a play list of distinct picks (cardio, exercise, ...), each followed by a rest, twice. */
    @Test
    public void timedChallengePlaysItsDistinctPicksTwiceWithRests() {
        // The number of picks for each gym value 0 to 3.
        int[] items = {5, 10, 15, 5};
        for (int gym = 0; gym < 4; gym++) {
            Workout w = new WorkoutProgram().getWorkout(app, 0, gym);
            int n = items[gym];
            // Each pick is followed by a rest, and the whole list is played twice: 4n slots. With
            // n = 5 that is 20 slots and 600 s.
            assertEquals(4 * n, w.GetWorkoutExerciseCount());
            assertEquals(4 * n * 30, w.GetWorkoutTargetTime());
            Set<Integer> picks = new HashSet<>();
            for (int j = 0; j < n; j++) {
                Exercise pick = w.GetExercise(2 * j);
                // Even j draws from CARDIO and odd j from EXERCISES.
                assertTrue(j + ": " + pick.GetExerciseID(),
                        (j % 2 == 0 ? CARDIO : EXERCISES).contains(pick.GetExerciseID()));
                picks.add(pick.GetExerciseID());
                // The second pass starts at slot 2n. For example, with n = 5 and j = 2, slots 4
                // and 14 hold the same id.
                assertEquals(pick.GetExerciseID(), w.GetExercise(2 * (n + j)).GetExerciseID());
                assertEquals(0, w.GetExercise(2 * j + 1).GetExerciseID());
                assertEquals(0, w.GetExercise(2 * (n + j) + 1).GetExerciseID());
            }
            assertEquals(n, picks.size());
            for (int i = 0; i < 4 * n; i++) {
                // Indexes run from 0, and every slot, rest or pick, lasts 30.
                assertEquals(i + "/30", w.GetExercise(i).GetIndex() + "/" + w.GetExercise(i).GetTarget());
            }
        }
    }

    /** Level band and step by exercise id (area * 100 + index), and the words the list rows show for them. */
    @Test
    public void exerciseLevelAndDifficultyFollowTheIdsStoredStep() {
        // id -> stored step: 14 ADVANCED_3, 2 INTERMEDIATE_1, 102 BEGINNER_1, 137 BEGINNER_2, 139 BEGINNER_3,
        // 624 INTERMEDIATE_1, 3 BASIC, 0 none
        int[][] cases = {{14, 2, 2}, {2, 1, 0}, {102, 0, 0}, {137, 0, 1}, {139, 0, 2}, {624, 1, 0}, {3, -1, -1},
                {0, -1, -1}, {900, -1, -1}};
        for (int[] c : cases) {
            assertEquals("level of " + c[0], c[1], ExerciseInfo.GetExerciseLevel(c[0]));
            assertEquals("difficulty of " + c[0], c[2], ExerciseInfo.GetExerciseDifficulty(c[0]));
        }
        String[] shown = new String[4];
        int[] ids = {14, 137, 624, 3};
        for (int i = 0; i < ids.length; i++) {
            // The row words for the bands: id 3 shows an empty level and "Basic" as its
            // difficulty.
            ExerciseItem item = new ExerciseItem(app, ids[i], 40, Item.TARGET_DURATION);
            shown[i] = item.GetExerciseLevel() + "/" + item.GetExerciseDifficulty();
        }
        assertEquals("[Advanced/Hard, Beginner/Medium, Intermediate/Easy, /Basic]", Arrays.toString(shown));
        // every child listed under a level's groups has that level's band, and its id finds its own record back
        ExerciseInfo.ParentExercise[][] bands = {ExerciseInfo.GetParentBeginnerExercise(),
                ExerciseInfo.GetParentIntermediateExercise(), ExerciseInfo.GetParentAdvancedExercise()};
        for (int band = 0; band < 3; band++) {
            for (ExerciseInfo.ParentExercise parent : bands[band]) {
                for (ExerciseInfo.ChaildExercise child : parent.mChaild) {
                    int id = child.mExerciseID;
                    assertEquals(parent.mParentName + " " + id, band, ExerciseInfo.GetExerciseLevel(id));
                    // The stored step is band * 3 + difficulty. For example, 137 gives 0 * 3 + 1 =
                    // 1, and 14 gives 2 * 3 + 2 = 8.
                    assertEquals(child.mExerciseLevel, ExerciseInfo.GetExerciseLevel(id) * 3
                            + ExerciseInfo.GetExerciseDifficulty(id));
                }
            }
        }
    }

    /** The list rows' times: seconds as mm:ss, counts as reps. */
    @Test
    public void listRowsShowSecondsAsMinutesAndSecondsAndCountsAsReps() {
        // 20 s becomes "00:20". 90 s is 1 min 30 s, so it becomes "01:30".
        assertEquals("00:20", new RestItem(app, 20).GetTargetInfo());
        assertEquals("01:30", new RestItem(app, 90).GetTargetInfo());
        // 1260 s is 21 whole minutes, so the row shows "21:00".
        assertEquals("21:00", new ExerciseItem(app, 135, 1260, Item.TARGET_DURATION).GetTargetInfo());
        // TARGET_COUNTER shows the raw count followed by the reps string, not a time.
        assertEquals("12 " + app.getString(R.string.count_reps),
                new ExerciseItem(app, 131, 12, Item.TARGET_COUNTER).GetTargetInfo());
    }
}
