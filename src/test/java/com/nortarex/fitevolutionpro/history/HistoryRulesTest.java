/*
 * Builds history data straight from rows inserted through the DAOs, then checks how HistoryMain
 * places them by day and week. It checks how workout types map to item types, day dots and
 * calendar bits, how a run's detail rows become distance segments, and how MonthInfo lays out a
 * month's grid. Host.registerServices runs before each test. Each test creates its HistoryMain
 * with built(), which calls BuildData before any query.
 */
package com.nortarex.fitevolutionpro.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.R;

import com.nortarex.fitevolutionpro.db.ExerciseDAO;
import com.nortarex.fitevolutionpro.db.ExerciseDetailDAO;
import com.nortarex.fitevolutionpro.db.WorkoutDAO;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.model.BaseModel;
import com.nortarex.fitevolutionpro.model.ExerciseDetailModel;
import com.nortarex.fitevolutionpro.model.ExerciseModel;
import com.nortarex.fitevolutionpro.model.WorkoutModel;
import com.nortarex.fitevolutionpro.ui.calendar.CalendarActivity;
import com.nortarex.fitevolutionpro.ui.calendar.DayInfo;
import com.nortarex.fitevolutionpro.ui.calendar.MonthInfo;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the history and calendar are built by, from DB rows stored as a watch sync stores them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {

    private Application app;
    /**
     * JUnit makes a new instance for each test, so today is read once per test.
     */
    private final Date today = MyCalendar.GetCurrentDate();

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.registerServices(app);
    }

    /** The DB's seconds for day (0 = Sunday) of the week weeksAgo, at the given seconds after its midnight (GMT+9). */
    private long at(int weeksAgo, int day, int seconds) {
        // weeksAgo weeks back, taken to that week's Sunday; for example, at(1, 3, 1800) is last
        // week's Wednesday at 00:30.
        Date sunday = MyCalendar.GetWeekSunday(MyCalendar.GetPreviousDay(today, 7 * weeksAgo));
        return MyCalendar.GetTimeStampForDB(MyCalendar.GetNextDay(sunday, day)) + seconds;
    }

    /** A workout of the type with one exercise row at its start (a day shows workouts only when it has exercises). */
    private void workout(long from, int type, int duration) {
        WorkoutModel w = new WorkoutModel();
        w.SetFromTime(from);
        w.SetToTime(from + duration);
        w.SetWorkoutType(type);
        w.SetLevel(1);
        w.SetDuration(duration);
        w.SetCalorie(100);
        w.SetIntensity(50);
        // Insert takes a list of BaseModel, so the single row is wrapped in one.
        WorkoutDAO.GetInstance(app).Insert(new ArrayList<BaseModel>(Collections.singletonList(w)));
        // Without the matching exercise row the day would show no workout.
        exercise(from, duration, 0);
    }

    private void exercise(long from, int duration, double achievedKm) {
        ExerciseModel e = new ExerciseModel();
        e.SetFromTime(from);
        e.SetToTime(from + duration);
        e.SetSessionID(1);
        e.SetExerciseID(131);
        e.SetExerciseName("exercise 131");
        e.SetTargetType(1);
        e.SetDuration(duration);
        e.SetCalorie(100);
        e.SetAchieveDistance(achievedKm);
        // achievedKm sets the distance a run's pace is computed from.
        ExerciseDAO.GetInstance(app).Insert(new ArrayList<BaseModel>(Collections.singletonList(e)));
    }

    private HistoryMain built() {
        // BuildData must run before the handle, workouts or maps are read.
        HistoryMain history = new HistoryMain(app);
        history.BuildData();
        return history;
    }

    private static List<Integer> types(List<HistoryItem> items) {
        List<Integer> out = new ArrayList<>();
        for (HistoryItem item : items) {
            out.add(item.GetWorkoutType());
        }
        return out;
    }

    @Test
    public void rowsLandOnTheirGmt9DayAndTheTypesMapToItemTypesDayBitsAndCalendarMarkers() throws Exception {
        // 23 * 3600 + 1800 s is 23:30.
        workout(at(1, 2, 23 * 3600 + 1800), 1, 600);   // Tuesday 23:30: training
        workout(at(1, 3, 1800), 2, 600);               // Wednesday 00:30 (Tuesday in UTC): running
        workout(at(1, 3, 36000), 3, 600);              // Wednesday 10:00: exercise
        workout(at(1, 5, 36000), 5, 600);              // Friday: an unknown type is not shown
        HistoryMain history = built();

        // mWeek counts weeks back from the current one, so 1 is last week.
        assertEquals(1, history.GetHistoryHandle().mWeek);   // the newest week with workouts
        assertEquals(3, history.GetHistoryHandle().mDay);    // its last day with workouts
        assertEquals(Arrays.asList(1), types(history.GetWorkouts(1, 2)));
        // Running (type 2) shows as item type 4 and exercise (type 3) as item type 2. The list is
        // in time order: the 00:30 run, then the 10:00 exercise.
        assertEquals(Arrays.asList(4, 2), types(history.GetWorkouts(1, 3)));
        assertEquals(0, history.GetWorkouts(1, 5).size());
        assertArrayEquals(new int[] {4, 2}, history.GetDayMap(3));
        assertNull(history.GetDayMap(4));                    // a day without workouts has no dots
        // calendar array: newest first, each week from Saturday back to Sunday; slots 1/2/4 = training/exercise/running
        int[] days = history.GetWorkoutHistoryForCalendar();
        // Week 0 fills indexes 0 to 6, so last week is 7 to 13: 7 is Saturday and 10 is Wednesday
        // (exercise and running), 11 Tuesday (training). Friday is 0 because type 5 sets no bit.
        assertArrayEquals(new int[] {0, 0, 0, 0x02 | 0x04, 0x01, 0, 0}, Arrays.copyOfRange(days, 7, 14));

        Date tuesday = MyCalendar.GetDateForDB(at(1, 2, 0));
        // the calendar screen, opened on that week with that array as the history opens it, marks the same days
        Intent intent = new Intent(app, CalendarActivity.class).putExtra("current_time", MyCalendar.GetTimeStamp(today))
                .putExtra("target_time", MyCalendar.GetTimeStamp(tuesday)).putExtra("workout_type_array", days);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        Host.idle();
        GridView grid = calendar.findViewById(R.id.gv_day);
        // The grid starts on a Sunday, so Tuesday's cell always has Monday's cell just before it.
        int cell = cellOf(grid, MyCalendar.GetDay(tuesday));
        int[][] expected = {{}, {R.drawable.ic_main_page_navi_training_foc},
                {R.drawable.ic_main_page_navi_workout_foc, R.drawable.ic_main_page_navi_running_foc}, {}};
        for (int day = 1; day <= 4; day++) {
            // For day 1 to 4, cell + day - 2 walks Monday to Thursday; Wednesday lists the
            // exercise icon before the running icon.
            ViewGroup markers = grid.getChildAt(cell + day - 2).findViewById(R.id.ll_marker_view);
            assertEquals(expected[day - 1].length, markers.getChildCount());
            for (int i = 0; i < markers.getChildCount(); i++) {
                assertEquals(calendar.getDrawable(expected[day - 1][i]).getConstantState(),
                        ((ImageView) markers.getChildAt(i)).getDrawable().getConstantState());
            }
        }
    }

    /** The grid's cell of the shown month's day (the days of the months around it are disabled). */
    private static int cellOf(GridView grid, int dayOfMonth) {
        // There is no bound: when no enabled cell matches, getChildAt returns null and the loop
        // ends in an exception.
        for (int i = 0; ; i++) {
            TextView day = grid.getChildAt(i).findViewById(R.id.tv_day);
            if (day.isEnabled() && day.getText().toString().equals("" + dayOfMonth)) {
                return i;
            }
        }
    }

    @Test
    public void previousAndNextWeekSkipEmptyWeeksToTheNearestWithWorkouts() {
        workout(at(1, 2, 36000), 1, 600);
        workout(at(4, 1, 36000), 1, 600);
        // Workouts fall in weeks 1, 4 and 9; the weeks between are empty.
        workout(at(4, 4, 36000), 3, 600);
        workout(at(9, 6, 36000), 2, 600);
        HistoryMain history = built();
        HistoryMain.HistoryUIHandle at = history.GetHistoryHandle();
        assertEquals(Arrays.asList(1, 2), Arrays.asList(at.mWeek, at.mDay));

        assertEquals(true, history.MovePreviousWeek());
        assertEquals(Arrays.asList(4, 1), Arrays.asList(at.mWeek, at.mDay));   // a week moved to starts at its first day
        assertEquals(true, history.MovePreviousWeek());
        assertEquals(9, at.mWeek);
        // Week 9 is the oldest with workouts, so the move fails and the position stays where it
        // is.
        assertFalse(history.MovePreviousWeek());
        assertFalse(history.IsDataExistOnPreviousWeeks());
        assertEquals(9, at.mWeek);

        assertEquals(true, history.MoveNextWeek());
        assertEquals(4, at.mWeek);
        assertEquals(true, history.MoveNextWeek());
        assertEquals(1, at.mWeek);
        assertFalse(history.MoveNextWeek());
        assertFalse(history.IsDataExistOnNextWeeks());
    }

    @Test
    public void aRunsDetailRowsBecomeDistanceSegments() {
        long start = at(1, 1, 36000);
        WorkoutModel w = new WorkoutModel();
        w.SetFromTime(start);
        w.SetToTime(start + 600);
        w.SetWorkoutType(2);
        w.SetDuration(600);
        WorkoutDAO.GetInstance(app).Insert(new ArrayList<BaseModel>(Collections.singletonList(w)));
        // This exercise row gives the run's distance of 1.25 km.
        exercise(start, 600, 1.25);
        // cumulative km, heart rate, and a position for the first four rows
        double[] km = {0.05, 0.10, 0.12, 0.21, 0.25, 0.26};
        int[] hrm = {100, 120, 50, 90, 250, 230};
        ArrayList<BaseModel> rows = new ArrayList<>();
        for (int i = 0; i < km.length; i++) {
            ExerciseDetailModel d = new ExerciseDetailModel();
            d.SetTimestamp(start + 5 * i);
            d.SetExerciseID(131);
            d.SetHRM(hrm[i]);
            d.SetDistance(km[i]);
            d.SetLatitude(i < 4 ? 37.5 : -1);
            d.SetLongitude(i < 4 ? 127.0 : -1);
            d.SetAltitude(i < 4 ? 30 : -1);
            rows.add(d);
        }
        ExerciseDetailDAO.GetInstance(app).Insert(rows);
        HistoryMain history = built();
        // The run's detail segments and heart-rate data are read only after this call.
        history.PrepareDetailDayData(1, false);

        HistoryItem run = history.GetWorkouts(1, 1).get(0);
        assertEquals(4, run.GetWorkoutType());
        // 1250 m in 600 s, times 3600, gives 7500.
        assertEquals(7500, run.GetPace());   // 1250 m in 600 s, per hour
        // up to 5 km a segment closes at each further 100 m, rounded down; the last keeps the raw distance.
        // Each row counts 5 s; readings under 60 are left out, averages are held to 60..200.
        List<List<Integer>> segments = new ArrayList<>();
        for (HistoryComponent c : history.GetWorkoutDetail(1, 1, 0)) {
            segments.add(Arrays.asList(c.GetDataType(), c.GetDistance(), c.GetExerciseTime(), c.GetRunningPace(),
                    c.GetAverageHRM()));
        }
        // Distances of 50, 100, 120, 210, 250 and 260 m give these segments. Rows 0 and 1 close at
        // 100 m: 10 s, heart rate 110, 100 m in 10 s = 36000. Rows 2 and 3 close at 200 m, rounded
        // down from 210; the 50 reading is left out, leaving 90. Rows 4 and 5 end at the raw 260
        // m: 60 m in 10 s = 21600, and their average of 240 is held to 200.
        assertEquals(Arrays.asList(Arrays.asList(3, 100, 10, 36000, 110), Arrays.asList(3, 200, 10, 36000, 90),
                Arrays.asList(3, 260, 10, 21600, 200)), segments);
        assertArrayEquals(new int[] {110, 90, 200}, run.GetHRMData());
        // Only the first four rows have a position; the -1 rows are left out.
        assertEquals(4, run.GetLocation().size());
    }

    @Test
    public void aMonthsGridRunsFromTheSundayBeforeItToTheSaturdayAfterIt() {
        Map<Date, Integer> markers = new HashMap<>();
        // Months count from 0, so (2024, 1, 14) is February 14.
        markers.put(MyCalendar.GetDate(2024, 1, 14), DayInfo.TRAINING_RUNNING_DAY);
        // February 2024: Thursday 1st to Thursday 29th
        MonthInfo february = new MonthInfo(2024, 1, markers);
        assertEquals(35, february.GetDayCount());
        // The grid starts on Sunday, January 28, and ends on Saturday, March 2, giving 35 cells.
        assertEquals(MyCalendar.GetDate(2024, 0, 28), february.GetCalendarFirstDay());
        assertEquals(MyCalendar.GetDate(2024, 2, 2), february.GetCalendarLastDay());
        // February 29 is a Thursday in the fifth row; row and column both count from 0.
        assertEquals(Arrays.asList(4, 4), Arrays.asList(february.GetConvertRow(MyCalendar.GetDate(2024, 1, 29)),
                february.GetConverColumn(MyCalendar.GetDate(2024, 1, 29))));
        assertEquals(DayInfo.TRAINING_RUNNING_DAY, february.GetMarkerType(MyCalendar.GetDate(2024, 1, 14)));
        // February 1 is cell 4, so February 14 is cell 4 + 13.
        assertEquals(DayInfo.TRAINING_RUNNING_DAY, february.GetDayInfo(4 + 13).GetMarkerType());
        assertEquals(DayInfo.REST_DAY, february.GetMarkerType(MyCalendar.GetDate(2024, 1, 15)));
        // March 3 lies past the grid's last cell, so it has no row.
        assertEquals(-1, february.GetConvertRow(MyCalendar.GetDate(2024, 2, 3)));

        // February 2015 fills four rows exactly; March 2024 (Friday 1st to Sunday 31st) needs six
        MonthInfo exact = new MonthInfo(2015, 1, markers);
        // February 2015 starts on a Sunday and ends on Saturday the 28th, so no days from other
        // months are added.
        assertEquals(28, exact.GetDayCount());
        assertEquals(MyCalendar.GetDate(2015, 1, 1), exact.GetCalendarFirstDay());
        assertEquals(MyCalendar.GetDate(2015, 1, 28), exact.GetCalendarLastDay());
        MonthInfo march = new MonthInfo(2024, 2, markers);
        // February 25 to April 6 spans six weeks, or 42 cells.
        assertEquals(42, march.GetDayCount());
        assertEquals(MyCalendar.GetDate(2024, 1, 25), march.GetCalendarFirstDay());
        assertEquals(MyCalendar.GetDate(2024, 3, 6), march.GetCalendarLastDay());
    }
}
