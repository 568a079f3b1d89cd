/*
 * Drives each watch-link scenario end to end under Robolectric: every test builds a StandInWatch
 * from records(), pairs it through PairedAccessory, logs in to the main screen via mainWith, and
 * then acts as the watch or taps the app's views. Assertions read three places: what the watch
 * received (receivedCommands, received, profile, rows), the app's DAO singletons, and the
 * LocalServer's uploaded rows. All record timestamps are offsets from the per-instance field now,
 * so expected values such as now - 600 follow from records(). Host.waitFor, waitForNext and
 * aMoment bridge the work the app does off the test thread. stop() unpairs the watch and stops the
 * server after every test.
 */
package com.nortarex.fitevolutionpro.service;

import static com.nortarex.fitevolutionpro.host.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.ExerciseDAO;
import com.nortarex.fitevolutionpro.db.ExerciseDetailDAO;
import com.nortarex.fitevolutionpro.db.LevelScoreDAO;
import com.nortarex.fitevolutionpro.db.SyncDAO;
import com.nortarex.fitevolutionpro.db.WorkoutDAO;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.ui.activity.ConnectionWorkoutListActivity;
import com.nortarex.fitevolutionpro.ui.activity.MainActivity;
import com.nortarex.fitevolutionpro.ui.activity.SplashActivity;
import com.nortarex.fitevolutionpro.ui.activity.VideoConnectionWorkoutPlayerActivity;
import com.nortarex.fitevolutionpro.ui.calendar.MyCalendar;
import com.samsung.android.sdk.accessory.PairedAccessory;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import watch.StandInWatch;

/** The watch link's jobs, each from the app's start (logged in, main screen) with the stand-in watch paired. */
@RunWith(RobolectricTestRunner.class)
public class WatchJobsTest {

    private static final String EMAIL = "user@example.com";

    /**
     * Fresh folder per test; its root is handed to serverWithUser as the server's content
     * directory.
     */
    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    private Application app;
    private LocalServer server;
    /**
     * Set only by countDownOnTheWatch, so the player test can check that finishing the player
     * returns to this same instance; the other tests use their own local main.
     */
    private Activity main;
    /**
     * Seconds since the epoch, taken when JUnit creates the instance, and JUnit 4 creates one
     * instance per test method. Every record timestamp is relative to it, and all to_time values
     * are at most now - 600, so GetFromToDB(0, now) covers every stored row.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the content of the watch program's exercises, downloaded at the start
        server = serverWithUser(app, content.getRoot(), Arrays.asList("100", "101", "102"));
    }

    @After
    public void stop() {
        // Unpairing comes first so the watch link is gone before the server it may still be
        // talking to is stopped.
        PairedAccessory.unpair();
        server.stop();
    }

    /** The watch's records: two workouts of today (the second in two blocks of rows), GPS points, level/score. */
    private JSONObject records(String account) throws Exception {
        // a = now - 3000 and b = now - 1200. Workout one runs 900 s (a to a + 900 = now - 2100)
        // and workout two runs 600 s (b to b + 600 = now - 600), 25 minutes in total, which is the
        // drawer's "0h 25m".
        long a = now - 3000;
        long b = now - 1200;
        JSONArray workouts = new JSONArray()
                .put(workout(a, a + 900, 120.5)).put(workout(b, b + 600, 80.0));
        // Workout one is split into two 450 s exercises (ids 100 and 101) and workout two is a
        // single exercise 102, giving the three exercise rows the tests expect.
        JSONArray exercises = new JSONArray()
                .put(exercise(a, a + 450, 100, 60.0)).put(exercise(a + 450, a + 900, 101, 60.5))
                .put(exercise(b, b + 600, 102, 80.0));
        JSONArray details = new JSONArray();
        // Three detail rows for exercise 102 at b + 100, b + 200 and b + 300, for example i = 2
        // gives hrm 122, distance 600.0 and step 800.
        for (int i = 1; i <= 3; i++) {
            details.put(new JSONObject().put("timestamp", b + 100 * i).put("exercise_id", 102).put("hrm", 120 + i)
                    .put("latitude", 37.56 + i / 1000.0).put("longitude", 126.97).put("altitude", 40.0)
                    .put("speed", 8.5).put("distance", 300.0 * i).put("step", 400 * i));
        }
        // Indoor values are stamped now - 600 and outdoor values now - 2100.
        // levelAndScoreGoEachWayOnlyWhereNewer relies on the app's indoor stamp (now) beating the
        // first and the watch's outdoor stamp winning.
        JSONArray levels = new JSONArray().put(new JSONObject().put("indoor_level", 3).put("outdoor_level", 2)
                .put("indoor_score", 71.5).put("outdoor_score", 40.0).put("indoor_timestamp", b + 600)
                .put("outdoor_timestamp", a + 900));
        // A null account becomes JSONObject.NULL so "account_id" is present with a JSON null;
        // org.json's put with a plain null would remove the key. The "program" object is read from
        // a file relative to the working directory.
        return new JSONObject().put("name", "Watch").put("account_id", account == null ? JSONObject.NULL : account)
                .put("block_size", 2).put("tables", new JSONObject().put("workout", workouts)
                        .put("exercise", exercises).put("exercise_detail", details).put("level_score", levels))
                .put("program", new JSONObject(new String(java.nio.file.Files.readAllBytes(
                        new java.io.File("stubs/watch/records.json").toPath()))).getJSONObject("program"));
    }

    private static JSONObject workout(long from, long to, double calorie) throws Exception {
        // Duration is derived from the two times, so it always matches the span passed in.
        return new JSONObject().put("from_time", from).put("to_time", to).put("workout_type", 1).put("level", 1)
                .put("duration", to - from).put("calorie", calorie).put("intensity", 2).put("acquire_score", 30);
    }

    private static JSONObject exercise(long from, long to, int id, double calorie) throws Exception {
        // Only the times, the id and the calorie vary; the name is "e" followed by the id and the
        // other fields are fixed.
        return new JSONObject().put("from_time", from).put("to_time", to).put("session_id", 1).put("exercise_id", id)
                .put("exercise_name", "e" + id).put("target_type", 1).put("target", 40).put("duration", to - from)
                .put("count", 0).put("calorie", calorie).put("intensity", 2).put("weight", 0).put("average_hrm", 115);
    }

    /** Pairs the watch, logs in from the start and presses Start: the main screen. */
    private Activity mainWith(StandInWatch watch) throws Exception {
        // The watch is paired before login, so its link-up starts once the main screen is reached
        // and each test begins by answering its dialog.
        PairedAccessory.pair(watch);
        Activity main = openMain(app, EMAIL, "password1");
        assertEquals(MainActivity.class, main.getClass());
        return main;
    }

    private static View drawer(Activity main, int id) {
        // Drawer views are looked up inside the DrawerLayout's second child (index 1), so ids are
        // resolved in that panel only.
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getChildAt(1).findViewById(id);
    }

    @Test
    public void linkUpChecksTheAccountAndTheAllowedSyncStoresTheWatchRecords() throws Exception {
        StandInWatch watch = new StandInWatch(records(EMAIL));
        Activity main = mainWith(watch);

        // same account: profile and level/score go to the watch, then the update is asked
        waitForDialog();
        // With a matching account the app shows the sync question, and the profile has already
        // reached the watch before any answer is given.
        assertEquals(main.getString(R.string.db_sync_popup_message), message(latestDialog()));
        assertEquals("Jo", watch.profile().getString("name"));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView syncDate = (TextView) drawer(main, R.id.tv_db_sync_date);
        // The drawer's sync date is filled only after the sync ends, so non-empty text is the
        // signal that storing has finished.
        Host.waitFor(() -> syncDate.getText().length() > 0);

        // The exact order of link commands is asserted, including 107 four times in a row.
        assertEquals(Arrays.asList(101, 103, 105, 107, 107, 107, 107, 109), watch.receivedCommands());
        assertEquals(2, WorkoutDAO.GetInstance(app).GetFromToDB(0, now).size());
        assertEquals(3, ExerciseDAO.GetInstance(app).GetFromToDB(0, now).size());
        assertEquals(3, ExerciseDetailDAO.GetInstance(app).GetFromToDB(0, now).size());
        assertEquals(3, LevelScoreDAO.GetInstance(app).GetIndoorLevel());
        // The sync watermark for key 3 is the latest to_time, b + 600 = now - 600, and the drawer
        // date is formatted from that same value.
        assertEquals(now - 600, SyncDAO.GetInstance(app).GetLastSyncTimestamp(3));
        assertEquals(MyCalendar.PrintDayForTopMain(MyCalendar.GetDateForDB(now - 600)), syncDate.getText().toString());
        assertEquals("0h 25m", ((TextView) drawer(main, R.id.tv_drawer_exercise_duration)).getText().toString());
    }

    @Test
    public void refreshAfterASyncUploadsTheNewRowsOnceAndMovesTheWatermark() throws Exception {
        StandInWatch watch = new StandInWatch(records(EMAIL));
        Activity main = mainWith(watch);
        waitForDialog();
        // Declining the sync question leaves the upload to the drawer's refresh below.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.click(drawer(main, R.id.rl_area_menu_refresh));

        // Two workouts and three exercises reach the server, and the watermark for key 6 moves to
        // now - 600.
        Host.waitFor(() -> server.workoutRows(EMAIL).size() == 2);
        assertEquals(3, server.exerciseRows(EMAIL).size());
        Host.waitFor(() -> SyncDAO.GetInstance(app).GetLastSyncTimestamp(6) == now - 600);

        // the watch asks for the next sync (command 6): nothing new, nothing uploaded again
        assertTrue(watch.openExerciseLink());
        // Lets the exercise link finish opening before the watch asks for a sync.
        Host.idle();
        watch.askForSync();
        // Command 101 is first at index 0 during link-up, so lastIndexOf(101) > 0 means a second
        // 101 has answered the new request.
        Host.waitFor(() -> watch.receivedCommands().lastIndexOf(101) > 0);
        // Three seconds of idling give any repeated upload time to happen, and the row count must
        // stay at 2.
        Host.idleFor(3000);
        assertEquals(2, server.workoutRows(EMAIL).size());
    }

    @Test
    public void watchSendsAWorkoutAndTheListShowsItWithAPreview() throws Exception {
        StandInWatch watch = new StandInWatch(records(EMAIL));
        mainWith(watch);
        assertTrue(watch.openExerciseLink());
        Host.idle();
        watch.sendWorkout();
        // The workout sent by the watch opens the connection workout list as the next activity.
        Activity list = Host.waitForNext(app);

        assertEquals(ConnectionWorkoutListActivity.class, list.getClass());
        assertEquals("10min workout", ((TextView) list.findViewById(R.id.tv_toolbar_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.workout_list_view);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Gymball Squat", ((TextView) list.findViewById(R.id.tv_exercise_name)).getText().toString());
        // the program's count item (target type 2) shows its count
        rows.scrollToPosition(2);
        Host.idle();
        // The row at position 2 is laid out only after scrolling, and its target text is the count
        // followed by the reps string.
        assertEquals("20 " + list.getString(R.string.count_reps), ((TextView) rows.getLayoutManager()
                .findViewByPosition(2).findViewById(R.id.tv_target_info)).getText().toString());
        // The preview plays the video file of exercise 100.
        assertTrue(shadowOf((VideoView) list.findViewById(R.id.vv_video)).getVideoPath().endsWith("video_100.mp4"));
    }

    /** The watch opens the exercise link and starts its count-down: the player opens. */
    private Activity countDownOnTheWatch(StandInWatch watch) throws Exception {
        // Stores the main screen in the field for the assertSame in
        // watchDrivesTheWorkoutAndThePlayersButtonsAnswerIt.
        main = mainWith(watch);
        assertTrue(watch.openExerciseLink());
        Host.idle();
        watch.countDown(3);
        Activity player = Host.waitForNext(app);
        assertEquals(VideoConnectionWorkoutPlayerActivity.class, player.getClass());
        return player;
    }

    /** Lets a moment of real time pass (the link's messages are relayed through the app's service thread). */
    private static void aMoment() throws Exception {
        long start = System.currentTimeMillis();
        // Polls until more than 150 ms of wall time has passed, because the link's messages cross
        // the service thread and idling the main looper alone does not deliver them.
        Host.waitFor(() -> System.currentTimeMillis() - start > 150);
    }

    @Test
    public void watchDrivesTheWorkoutAndThePlayersButtonsAnswerIt() throws Exception {
        StandInWatch watch = new StandInWatch(records(EMAIL));
        Activity player = countDownOnTheWatch(watch);
        // The count-down value 3 sent by the watch is shown first.
        assertEquals("3", ((TextView) player.findViewById(R.id.tv_countdown)).getText().toString());

        // the watch sends its status every second; a screen switched to shows it from the next one
        for (int tick = 0; tick < 2; tick++) {
            // Two ticks are needed: the first switches the screen to "ready" and the second is
            // what it displays.
            watch.ready(0);
            aMoment();
        }
        assertEquals(player.getString(R.string.ready) + " : Gymball Squat",
                ((TextView) player.findViewById(R.id.tv_exercise_name)).getText().toString());
        // The same two-tick rule holds for the playing status, which then shows the exercise's
        // 30-second target.
        for (int second = 9; second <= 10; second++) {
            watch.playing(0, second, 118);
            aMoment();
        }
        assertEquals("30 " + player.getString(R.string.time_sec),
                ((TextView) player.findViewById(R.id.tv_target_info)).getText().toString());

        Host.click(player.findViewById(R.id.iv_pause_button));
        Host.click(player.findViewById(R.id.iv_play_button));
        Host.click(player.findViewById(R.id.iv_stop_button));
        aMoment();
        // Only messages with command 3 are kept; pause, play and stop must each send exactly one
        // of them, in that order.
        List<JSONObject> states = new ArrayList<>();
        for (JSONObject m : watch.received()) {
            if (m.getInt("command") == 3) {
                states.add(m);
            }
        }
        assertEquals(3, states.size());
        // The three requested states are 3, 4 and 6, and the first message carries id 3.
        assertEquals(Arrays.asList(3, 4, 6), Arrays.asList(states.get(0).getInt("request_state"),
                states.get(1).getInt("request_state"), states.get(2).getInt("request_state")));
        assertEquals(3, states.get(0).getInt("id"));

        // the watch completes it: the player ends on the main screen it came from, the links stay up
        watch.changeState(3, 6);
        // After the watch reports state 6 the player is destroyed and the next activity is the
        // original main screen rather than a new one. Both agents stay linked and the main screen
        // shows "No workout data".
        assertSame(main, Host.waitForNext(app));
        assertTrue(player.isDestroyed() && !main.isDestroyed());
        assertTrue(watch.isLinked(StandInWatch.EXERCISE_AGENT) && watch.isLinked(StandInWatch.DB_AGENT));
        assertTrue(Host.visibleTexts(main.getWindow().getDecorView()).contains("No workout data"));
    }

    @Test
    public void lostLinkShowsTheConnectionLostMessage() throws Exception {
        StandInWatch watch = new StandInWatch(records(EMAIL));
        Activity player = countDownOnTheWatch(watch);
        // Losing range ends the player, and the latest toast is the connection-lost string.
        watch.goOutOfRange();
        Host.waitFor(player::isFinishing);
        assertEquals(player.getString(R.string.sap_connection_lost), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watchStartsTheAppThroughTheLaunchServiceOnlyWhenItIsNotRunning() throws Exception {
        StandInWatch watch = new StandInWatch(records(EMAIL));
        PairedAccessory.pair(watch);
        // The app is not running yet, so the launcher connection starts the splash screen.
        assertTrue(watch.connectLauncher());
        Host.idle();
        Activity splash = Host.launchNext(app);
        assertEquals(SplashActivity.class, splash.getClass());

        // A second launcher connection while the app runs must start no further activity.
        assertTrue(watch.connectLauncher());
        Host.idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void watchOfAnotherAccountAsksBeforeTakingTheProfileAndSyncsNothing() throws Exception {
        StandInWatch watch = new StandInWatch(records("other@example.com"));
        Activity main = mainWith(watch);
        waitForDialog();
        assertEquals(main.getString(R.string.account_id_check_popup_message), message(latestDialog()));
        // For another account the profile is held back until the user agrees.
        assertNull(watch.profile());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing sends command 105, after which the watch's account becomes this user's.
        Host.waitFor(() -> watch.receivedCommands().contains(105));

        assertEquals(EMAIL, watch.accountId());
        aMoment();
        // No workout rows are stored, and the drawer's sync flag is shown instead.
        assertEquals(0, WorkoutDAO.GetInstance(app).GetFromToDB(0, now).size());
        assertEquals(View.VISIBLE, drawer(main, R.id.tv_db_sync_flag).getVisibility());
    }

    @Test
    public void levelAndScoreGoEachWayOnlyWhereNewer() throws Exception {
        // The app's indoor values are stamped now, newer than the watch's now - 600.
        LevelScoreDAO levels = LevelScoreDAO.GetInstance(app);
        levels.SetIndoorLevel(5);
        levels.SetIndoorScore(90.0);
        levels.SetIndoorUpdateTimestamp(now);
        StandInWatch watch = new StandInWatch(records(EMAIL));
        mainWith(watch);
        waitForDialog();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> watch.receivedCommands().contains(109));
        aMoment();

        // The watch receives indoor level 5 from the app and keeps its own outdoor level 2, while
        // the app keeps 5 / 90.0 and takes outdoor level 2 with the watch's stamp now - 2100.
        JSONObject onWatch = watch.rows("level_score").get(0);
        assertEquals(5, onWatch.getInt("indoor_level"));
        assertEquals(2, onWatch.getInt("outdoor_level"));
        assertEquals(5, levels.GetIndoorLevel());
        assertEquals(90.0, levels.GetIndoorScore(), 0.001);
        assertEquals(2, levels.GetOutdoorLevel());
        assertEquals(now - 2100, levels.GetOutdoorUpdateTimestamp());
    }

    @Test
    public void profileEditSendsTheNewProfileToTheWatch() throws Exception {
        StandInWatch watch = new StandInWatch(records(EMAIL));
        Activity main = mainWith(watch);
        waitForDialog();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.click(main.findViewById(R.id.rl_area_settings));
        Activity settings = Host.waitForNext(app);
        RecyclerView rows = settings.findViewById(R.id.setting_list_menu_view);
        Host.click(rows.getLayoutManager().findViewByPosition(0));
        Host.click(Host.waitForNext(app).findViewById(R.id.ll_profile_edit_button));
        Activity edit = Host.waitForNext(app);
        // Counts the commands sent so far, so that a 103 from the earlier link-up cannot satisfy
        // the wait below.
        int sent = watch.receivedCommands().size();

        type(edit, R.id.et_user_weight, "150");
        Host.click(edit.findViewById(R.id.ll_area_check_agree));
        Host.click(edit.findViewById(R.id.rl_submit_button));
        // Only a 103 at or after index sent counts, and by then the watch's profile holds weight
        // 150.0 with weight_unit 2.
        Host.waitFor(() -> watch.receivedCommands().lastIndexOf(103) >= sent);
        assertEquals(150.0, watch.profile().getDouble("weight"), 0.01);
        assertEquals(2, watch.profile().getInt("weight_unit"));
    }
}
