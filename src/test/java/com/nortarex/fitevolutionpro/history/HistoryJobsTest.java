/*
 * Runs the app in Robolectric against a LocalServer and a watch object, then checks the main
 * screen's history by tapping, swiping and reading views. Each test first adds rows to the watch
 * with workouts(), then calls openMain(). openMain pairs the watch and accepts the sync only when
 * the watch holds workout rows, so rows must be added before it is called. Chart markers and map
 * routes are checked by drawing the view into a bitmap and scanning its pixels. startApp and
 * stopServer give each test its own server, folder and login, and clear the pairing afterwards.
 */
package com.nortarex.fitevolutionpro.history;

import static com.nortarex.fitevolutionpro.host.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.ui.calendar.CalendarActivity;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.nortarex.fitevolutionpro.ui.map.MapActivity;
import com.nortarex.fitevolutionpro.ui.chart.NortaRexLineChart;
import com.nortarex.fitevolutionpro.ui.slidinguppanel.SlidingUpPanelLayout;
import com.nortarex.fitevolutionpro.ui.fragment.SplashStartFragment;

import com.samsung.android.sdk.accessory.PairedAccessory;

import localserver.LocalServer;

import watch.StandInWatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

/** The main screen's history panel, week and heart-rate charts, calendar and route map. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    /**
     * A fresh folder for each test holds the server's content, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    private Application app;
    private LocalServer server;
    private Activity newSplash;
    private StandInWatch watch;
    /** Tuesday of last week, 10:00 (the app's zone), in the DB's seconds: always past, whatever today is. */
    private long tuesday;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server started here is stopped in stopServer after every test.
        server = serverWithUser(app, content.getRoot(), java.util.Collections.<String>emptyList());
        // Logging in leaves the splash activity in place; openMain later taps its login button to
        // reach the main screen.
        newSplash = logIn(app, openLogin(app), "user@example.com", "password1");
        Host.waitFor(() -> bottomFragment(newSplash) == SplashStartFragment.class);
        Date today = MyCalendar.GetCurrentDate();
        // Going back weekday minus one days reaches this week's Sunday, provided the weekday
        // counts from 1 on Sunday, and 7 more days reach the Sunday before. For example, on a
        // Thursday (5) the code goes back 4 + 7 = 11 days.
        Date sunday = MyCalendar.GetPreviousDay(today, MyCalendar.GetDayOfWeek(today) - 1 + 7);
        // The account id matches the login above.
        watch = new StandInWatch(new JSONObject().put("account_id", "user@example.com").put("block_size", 40));
        // Two days after that Sunday is the Tuesday; 36000 s added to its midnight gives 10:00.
        tuesday = MyCalendar.GetTimeStampForDB(MyCalendar.GetDayBegin(MyCalendar.GetNextDay(sunday, 2))) + 36000;
    }

    @After
    public void stopServer() {
        // pair and unpair are called on the class, so unpairing here keeps one test's pairing out
        // of the next.
        PairedAccessory.unpair();
        server.stop();
    }

    /**
     * From the start to the main screen; when the watch holds records it is paired, and the sync the app starts
     * when the link comes up is allowed: the history shows what it stored.
     */
    private Activity openMain() throws Exception {
        // With no workout rows the watch stays unpaired, so no sync dialog appears and none is
        // awaited below.
        if (!watch.rows("workout").isEmpty()) {
            PairedAccessory.pair(watch);
        }
        Host.click(newSplash.findViewById(R.id.rl_login_button));
        Activity main = Host.waitForNext(app);
        if (!watch.rows("workout").isEmpty()) {
            // This wait and click run only when the watch was paired above; otherwise no dialog is
            // expected.
            waitForDialog();
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Reading the history before the watch has received command 109 would find nothing
            // stored.
            Host.waitFor(() -> watch.receivedCommands().contains(109));
        }
        Host.idleFor(1000);
        return main;
    }

    /**
     * Throws if the id is missing from the activity or is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The watch's records of a training of three exercises and a run with GPS points, at start. */
    private void workouts(long start) throws Exception {
        // A training (type 1) of 1500 s, 250 kcal and intensity 60. Its three exercises, ids 131
        // to 133, start 500 s apart and run 450 s each.
        watch.add("workout", workout(start, 1, 1500, 250, 60));
        for (int i = 0; i < 3; i++) {
            watch.add("exercise", exercise(start + i * 500, 131 + i, 450, 80).put("target", 20).put("count", 18));
            for (int k = 0; k < 15; k++) {
                // Fifteen heart-rate rows 30 s apart for each exercise; exercise i reads 100 + 10i
                // up to 114 + 10i.
                watch.add("exercise_detail", detail(start + i * 500 + k * 30, 131 + i, 100 + 10 * i + k));
            }
        }
        // Two hours after the training comes a run (type 2) of 1800 s and 300 kcal, with a 5 km
        // target and 5.2 km reached.
        watch.add("workout", workout(start + 7200, 2, 1800, 300, 70));
        watch.add("exercise", exercise(start + 7200, 700, 1800, 300).put("target_type", 3)
                .put("target_distance", 5).put("achieve_distance", 5.2));
        for (int k = 0; k < 60; k++) {
            // Each row moves the position a little and adds 0.087 km, so the last row (k = 59) is
            // at about 5.13 km.
            watch.add("exercise_detail", detail(start + 7200 + k * 30, 700, 130 + k % 30).put("latitude", 37.5 + k * 0.0005)
                    .put("longitude", 127.0 + k * 0.0004).put("altitude", 30).put("speed", 3).put("distance", k * 0.087));
        }
    }

    private static JSONObject workout(long from, int type, int duration, double calorie, int intensity) throws Exception {
        return new JSONObject().put("from_time", from).put("to_time", from + duration).put("workout_type", type)
                .put("level", 1).put("duration", duration).put("calorie", calorie).put("intensity", intensity)
                .put("acquire_score", 30);
    }

    private static JSONObject exercise(long from, int id, int duration, double calorie) throws Exception {
        return new JSONObject().put("from_time", from).put("to_time", from + duration).put("session_id", 1)
                .put("exercise_id", id).put("exercise_name", "exercise " + id).put("target_type", 1).put("target", 0)
                .put("duration", duration).put("count", 0).put("calorie", calorie).put("intensity", 60).put("weight", 0)
                .put("average_hrm", 120);
    }

    private static JSONObject detail(long t, int id, int hrm) throws Exception {
        return new JSONObject().put("timestamp", t).put("exercise_id", id).put("hrm", hrm).put("latitude", -1)
                .put("longitude", -1).put("altitude", -1).put("speed", 0).put("distance", 0).put("step", 0);
    }

    @Test
    public void noWorkoutsShowTheNoDataView() throws Exception {
        Activity main = openMain();
        // No rows were added, so the history has nothing to show.
        assertTrue(main.findViewById(R.id.ll_no_data_view).isShown());
        assertEquals(View.GONE, main.findViewById(R.id.rl_history_day_view).getVisibility());
    }

    @Test
    public void aTapOnTheNoDataPanelOpensAndClosesIt() throws Exception {
        Activity main = openMain();
        View dayPanel = main.findViewById(R.id.panel_history_day_view);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) dayPanel.getParent();

        // A swipe with the same start and end x acts as a tap, and a tap toggles the panel.
        swipe(dayPanel, 100, 100, 5);
        Host.idleFor(2000);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        assertTrue(main.findViewById(R.id.ll_no_data_view).isShown());
        swipe(dayPanel, 100, 100, 5);
        Host.idleFor(2000);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertTrue(main.findViewById(R.id.ll_no_data_view).isShown());
    }

    @Test
    public void theNewestWeekAndItsFirstWorkoutShow() throws Exception {
        workouts(tuesday);
        Activity main = openMain();

        // Both workouts fall on the same Tuesday. The week's calories are 250 + 300 = 550. The day
        // panel shows the earlier one, the training: 1500 s is 25 min, with its 250 kcal and 60
        // intensity.
        assertEquals("2 workouts", text(main, R.id.tv_for_week_exercise_count));
        assertEquals("550", text(main, R.id.tv_week_calorie));
        assertEquals("25", text(main, R.id.tv_left_day_exercise_duration_min));
        assertEquals(main.getString(R.string.training), text(main, R.id.tv_left_day_exercise_type));
        assertEquals("250", text(main, R.id.tv_right_day_calorie));
        assertEquals("60", text(main, R.id.tv_right_day_pro_burning_rate));
        assertTrue(text(main, R.id.tv_right_day_date).contains("(Tue)"));
    }

    @Test
    public void previousAndNextWeekJumpToTheNearestWeekWithWorkouts() throws Exception {
        workouts(tuesday);
        // The second set lies three weeks earlier, so two empty weeks sit between the two weeks
        // with workouts.
        workouts(tuesday - 21 * 86400);
        Activity main = openMain();
        String newest = text(main, R.id.tv_week_date);

        // Previous skips the empty weeks and lands on the older set's week, which again has two
        // workouts.
        Host.click(main.findViewById(R.id.tal_main_previous));
        Host.idleFor(1000);
        String older = text(main, R.id.tv_week_date);
        assertTrue(!older.equals(newest));
        assertEquals("2 workouts", text(main, R.id.tv_for_week_exercise_count));

        View weekSummary = main.findViewById(R.id.tv_for_week_exercise_count);
        int[] at = new int[2];
        weekSummary.getLocationInWindow(at);
        // The swipe row is 5 px below the top of the week summary, whose position is taken in
        // window coordinates. Moving from x 300 to 50 goes forward a week, which skips the empty
        // weeks back to the newest.
        swipe(main.findViewById(R.id.tal_touch_area), 300, 50, at[1] + 5);
        Host.idleFor(1000);
        assertEquals(newest, text(main, R.id.tv_week_date));
    }

    @Test
    public void aDayOfTheStripAndASwipeOfTheDayPanelSelectWorkouts() throws Exception {
        workouts(tuesday);
        // A third workout, of type 3 and 900 s, two days later on Thursday, makes Thursday the
        // newest day with workouts.
        watch.add("workout", workout(tuesday + 2 * 86400, 3, 900, 120, 50));
        watch.add("exercise", exercise(tuesday + 2 * 86400, 131, 900, 120));
        Activity main = openMain();
        assertTrue(text(main, R.id.tv_right_day_date).contains("(Thu)"));
        // 900 s is 15 min.
        assertEquals("15", text(main, R.id.tv_left_day_exercise_duration_min));
        // the exercise workout's row is in its list
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.history_list_view)).getChildCount());

        // A tap on the strip's Tuesday selects that day and its first workout, the 25-minute
        // training.
        swipe(main.findViewById(R.id.layoutTue), 5, 5, 5);
        Host.idleFor(1000);
        assertTrue(text(main, R.id.tv_right_day_date).contains("(Tue)"));
        assertEquals("25", text(main, R.id.tv_left_day_exercise_duration_min));
        // A leftward swipe on the day panel moves to the day's next workout, the run.
        swipe(main.findViewById(R.id.panel_history_day_view), 300, 50, 5);
        Host.idleFor(1000);
        assertEquals(main.getString(R.string.running), text(main, R.id.tv_left_day_exercise_type));
        assertTrue(main.findViewById(R.id.tv_day_running_pace).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapExpandsTheDayPanelWithHeartRateChartAndRows() throws Exception {
        workouts(tuesday);
        Activity main = openMain();
        swipe(main.findViewById(R.id.layoutTue), 5, 5, 5);
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) main.findViewById(R.id.panel_history_day_view).getParent();

        // After the tap selects Tuesday, this second tap expands the day panel with the training's
        // rows.
        swipe(main.findViewById(R.id.panel_history_day_view), 100, 100, 5);
        Host.idleFor(2000);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.getPanelState());
        // expanded, the day's summary lies on the sub page's background (its own is clear)
        assertEquals(0, ((ColorDrawable) main.findViewById(R.id.ll_day_left_bg_view).getBackground()).getAlpha());
        RecyclerView rows = main.findViewById(R.id.history_list_view);
        // The training's three exercises give three rows.
        assertEquals(3, rows.getAdapter().getItemCount());
        NortaRexLineChart chart = main.findViewById(R.id.chart);

        // a row highlights its point of the heart-rate chart (its marker shows the value)
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Host.idle();
        // Chart index 0 is a placeholder, so row 2 maps to index 3.
        assertEquals(3, markedPoint(chart));
        // a tap on the chart's first point focuses the first row
        swipe(chart, chart.getWidth() * 0.3f, chart.getWidth() * 0.3f, chart.getHeight() / 2f);
        assertEquals(1, markedPoint(chart));
        assertEquals(0, focusedRow(rows));

        // Back collapses the expanded panel; the activity stays in place.
        Host.back();
        Host.idleFor(2000);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
    }

    /** The view as drawn on the screen. */
    private static Bitmap picture(View view) {
        // The view must already be laid out, since its current size sets the bitmap's size. Only
        // tests in native graphics mode get real pixels from draw.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    /**
     * The x index of the heart-rate chart's point the marker (the value on a dark box, centred above its point) is
     * drawn at: the chart spreads its 4 x indexes (a placeholder and the 3 rows) between its 18 dp side margins.
     */
    private static int markedPoint(NortaRexLineChart chart) {
        // Any column with a mostly opaque, dark-red pixel counts; from and to keep the first and
        // last such column.
        Bitmap picture = picture(chart);
        int from = -1;
        int to = -1;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y);
                if (Color.alpha(pixel) > 0x80 && Color.red(pixel) < 0x60) {
                    from = from < 0 ? x : from;
                    to = x;
                }
            }
        }
        float margin = 18 * chart.getResources().getDisplayMetrics().density;
        // The marker's centre column, less the margin, is divided by the spacing of the 4 indexes.
        // For example, at width 1000 px and density 2, the margin is 36 and the spacing 928 / 3 ≈
        // 309.3. A box centred at x 654 then gives (654 - 36) / 309.3 = 2. With no dark pixel,
        // from and to stay -1, so the result is negative.
        return Math.round(((from + to) / 2f - margin) / ((chart.getWidth() - 2 * margin) / 3));
    }

    /** The row drawn as selected. */
    private static int focusedRow(RecyclerView rows) {
        // Idles first so a pending selection is applied before the children are read.
        Host.idle();
        // Only children that are laid out are checked; -1 means none is selected.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).isSelected()) {
                return rows.getChildAdapterPosition(rows.getChildAt(i));
            }
        }
        return -1;
    }

    /** The calendar's cell for the given day of the month that shows workout markers, or -1. */
    private static int markedCell(GridView days, int dayOfMonth) {
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i);
            // The first cell in grid order that shows this day number and holds at least one
            // marker view is returned.
            if (((TextView) cell.findViewById(R.id.tv_day)).getText().toString().equals("" + dayOfMonth)
                    && ((ViewGroup) cell.findViewById(R.id.ll_marker_view)).getChildCount() > 0) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theCalendarMarksWorkoutDaysAndATapReturnsToThatWeek() throws Exception {
        // One week before the newest workouts.
        long olderTuesday = tuesday - 7 * 86400;
        workouts(tuesday);
        workouts(olderTuesday);
        Activity main = openMain();
        String newest = text(main, R.id.tv_week_date);

        Host.click(main.findViewById(R.id.tal_week_date_view));
        Activity calendar = Host.waitForNext(app);
        assertEquals(CalendarActivity.class, calendar.getClass());
        GridView days = calendar.findViewById(R.id.gv_day);
        int day = MyCalendar.GetDay(MyCalendar.GetDateForDB(olderTuesday));
        // The older Tuesday may fall in the month before the one the calendar opens on; then the
        // left arrow shows that month.
        if (markedCell(days, day) < 0) {   // in the month before
            Host.click(calendar.findViewById(R.id.rl_area_cal_daily_left));
        }
        int cell = markedCell(days, day);
        assertTrue(cell >= 0);
        // A click on the cell closes the calendar and returns to the main activity, on that day's
        // week.
        days.performItemClick(days.getChildAt(cell), cell, cell);
        Host.idleFor(500);

        assertEquals(main, Host.current());
        assertTrue(!newest.equals(text(main, R.id.tv_week_date)));
        assertTrue(text(main, R.id.tv_right_day_date).contains("(Tue)"));
    }

    /** A finger put down at fromY and moved to toY in ten steps, at x 50, on the view; then the view settles. */
    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. The moves
        // come 50 ms apart and the up at 600 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, 50,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, 50, toY, 0));
        // Three seconds let any fling or scroll the drag started come to rest before the cells are
        // read.
        Host.idleFor(3000);
    }

    @Test
    @Config(qualifiers = "h300dp")   // a short phone: the month's grid scrolls and reuses its day cells
    public void theCalendarShowsTheMonthsDaysEnabledWhileItScrolls() throws Exception {
        workouts(tuesday);
        Host.click(openMain().findViewById(R.id.tal_week_date_view));
        GridView days = Host.waitForNext(app).findViewById(R.id.gv_day);
        // The grid starts with the previous month's last days, which are all 22 or more, so the
        // first cell showing "1" is this month's 1st.
        int first = 0;   // the cell of the month's 1st: a cell is of the month when its position and day agree
        while (!"1".equals(((TextView) days.getChildAt(first).findViewById(R.id.tv_day)).getText().toString())) {
            first++;
        }
        for (int i = 0; i < 4; i++) {   // down, up, down, up
            // Even passes drag the finger from the bottom up and odd passes from the top down.
            drag(days, i % 2 == 0 ? days.getHeight() - 10 : 10, i % 2 == 0 ? 10 : days.getHeight() - 10);
            for (int k = 0; k < days.getChildCount(); k++) {
                TextView day = days.getChildAt(k).findViewById(R.id.tv_day);
                int position = days.getFirstVisiblePosition() + k;
                // Day d of the month sits at position first + d - 1. For example, with first = 4,
                // day 10 at position 13 gives 13 - 10 + 1 = 4 and must be enabled. The next
                // month's 1st at position 33 gives 33, so it must be disabled.
                assertEquals("day " + day.getText(), position - Integer.parseInt(day.getText().toString()) + 1 == first,
                        day.isEnabled());
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMapButtonOfARunShowsItsRoute() throws Exception {
        workouts(tuesday);
        Activity main = openMain();
        // The leftward swipe selects the day's run; the tap then expands the panel, where the map
        // button shows.
        swipe(main.findViewById(R.id.panel_history_day_view), 300, 50, 5);
        Host.idleFor(500);
        swipe(main.findViewById(R.id.panel_history_day_view), 100, 100, 5);
        Host.idleFor(1000);
        View map = main.findViewById(R.id.ib_sub_map);
        assertTrue(map.isShown());

        Host.click(map);
        Activity route = Host.waitForNext(app);
        assertEquals(MapActivity.class, route.getClass());
        // the route on the map, centred on it at a street's zoom: one blue line through the run, from edge to edge
        Bitmap picture = picture(route.findViewById(R.id.map));
        int blue = route.getResources().getColor(R.color.op_100_blue);
        // The centre pixel must be the route colour, and the loop below needs a route pixel in
        // every row.
        assertEquals(blue, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        for (int y = 0; y < picture.getHeight(); y++) {
            boolean drawn = false;
            for (int x = 0; x < picture.getWidth(); x++) {
                drawn |= picture.getPixel(x, y) == blue;
            }
            assertTrue("row " + y, drawn);
        }
        Host.click(route.findViewById(R.id.rl_popup_close));
        assertEquals(main, Host.current());
    }

    @Test
    public void theRefreshItemStartsTheDeclinedSyncAndTheLabelShowsTheNewestSyncTime() throws Exception {
        workouts(tuesday);
        PairedAccessory.pair(watch);
        Host.click(newSplash.findViewById(R.id.rl_login_button));
        Activity main = Host.waitForNext(app);
        waitForDialog();
        // Declining leaves the history empty until the refresh item is used.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        View history = main.findViewById(R.id.content_layout);
        assertTrue(history.findViewById(R.id.iv_menu_refresh).isShown());
        assertTrue(history.findViewById(R.id.ll_no_data_view).isShown());

        Host.click(history.findViewById(R.id.rl_area_menu_refresh));
        // The refresh tap starts the sync that was declined; the same command 109 at the watch
        // marks it.
        Host.waitFor(() -> watch.receivedCommands().contains(109));
        Host.idleFor(1000);

        TextView lastSync = history.findViewById(R.id.tv_db_sync_date);
        // tuesday + 7200 + 1800 is the run's end, the latest to_time among the stored rows.
        assertEquals(MyCalendar.PrintDayForTopMain(MyCalendar.GetDateForDB(tuesday + 7200 + 1800)),
                lastSync.getText().toString());
        assertEquals("2 workouts", text(main, R.id.tv_for_week_exercise_count));
    }
}
