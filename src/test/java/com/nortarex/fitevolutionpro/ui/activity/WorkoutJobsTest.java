/*
 * Tests the main drawer's header and items, the exercise challenge list, the hip-up self-workout
 * list with its preview video, and the timed player. Each test runs against a local server stocked
 * with the EXERCISES content. hipUpList walks from the start through the challenge screen to row
 * 2's workout list and stores the main screen in the main field. The player test later needs that
 * field to recognise main when the workout ends. Screens are compared through their visible texts,
 * so expectations depend on the screen size and language set by @Config.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.host.Flows;
import com.nortarex.fitevolutionpro.host.Host;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

/** The main screen's drawer, the exercise challenge, the self-workout list and its player. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutJobsTest {

    /** The exercises of the hip-up challenge (WorkoutProgram's menu 1), and the rest (0). */
    static final int[] EXERCISES = {0, 102, 135, 136, 137, 139, 614, 617, 620};

    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    private Application app;
    private LocalServer server;
    /**
     * Set only by hipUpList; the drawer test declares its own local main instead.
     */
    private Activity main;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        for (int id : EXERCISES) {
            // Content folders are named by the id padded to three digits: 0 gives "000" and 102
            // gives "102".
            names.add(String.format("%03d", id));
        }
        server = Flows.serverWithUser(app, content.getRoot(), names);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String screen(Activity a) {
        return Host.visibleTexts(a.getWindow().getDecorView()).toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerShowsTheUserAndThisWeekAndOpensEachScreen() throws Exception {
        Activity main = Flows.openMain(app);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Host.idle();
        assertEquals("Jo" + main.getString(R.string.sir), text(main, R.id.tv_user_name));
        // The new account has no workout this week, so duration and calories read zero.
        assertEquals("0h 00m", text(main, R.id.tv_drawer_exercise_duration));
        assertEquals("0kcal", text(main, R.id.tv_drawer_calorie));
        int[] items = {R.id.rl_area_exercise_challenge, R.id.rl_area_stretching, R.id.rl_area_basic_exercise,
                R.id.rl_area_level_training, R.id.rl_area_settings};
        Class<?>[] screens = {ExerciseChallengeActivity.class, VideoListActivity.class, VideoListActivity.class,
                VideoListActivity.class, SettingActivity.class};
        // Each drawer item opens its screen class, and back returns to the same main instance; the
        // three video items share VideoListActivity.
        for (int i = 0; i < items.length; i++) {
            Host.click(main.findViewById(items[i]));
            assertEquals(screens[i], Host.launchNext(app).getClass());
            Host.back();
            assertEquals(main, Host.current());
        }
    }

    /** From the start to the self-workout list of the challenge row (2: hip up). */
    private Activity hipUpList() throws Exception {
        main = Flows.openMain(app);
        Host.click(main.findViewById(R.id.rl_area_exercise_challenge));
        RecyclerView rows = Host.launchNext(app).findViewById(R.id.exercise_challenge_list_view);
        // The challenge list must hold 6 rows; row 2 is the one tapped.
        assertEquals(6, rows.getAdapter().getItemCount());
        Host.click(rows.getChildAt(2));
        return Host.launchNext(app);
    }

    @Test
    @Config(qualifiers = "h640dp")   // a phone's height: the list shows its first rows below the preview
    public void challengeRowOpensItsWorkoutListWhosePreviewPlays() throws Exception {
        Activity list = hipUpList();
        // At a 640dp height the visible texts are the header, count 8, total 21:00, the first
        // three exercise rows and Start, although the adapter holds 33 items.
        assertEquals("[Hip Up Workout, 4 Point Donkey Kick, Exercises 8, 21:00, 4 Point Donkey Kick, Beginner, Easy, 00:40, "
                        + "4 Point Leg Up & Down, Beginner, Medium, 00:40, 4 Point Leg Rainbow, Beginner, Hard, 00:40, Start]",
                Host.visibleTexts(list.getWindow().getDecorView()).toString());
        RecyclerView rows = list.findViewById(R.id.workout_list_view);
        assertEquals(33, rows.getAdapter().getItemCount());
        VideoView video = list.findViewById(R.id.vv_video);
        // The preview starts on video_135. Tapping row 1 switches it to video_137, and tapping the
        // video area then pauses it.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/video_135.mp4") && video.isPlaying());
        Host.click(rows.getChildAt(1));
        assertTrue(shadowOf(video).getVideoPath().endsWith("/video_137.mp4") && video.isPlaying());
        Host.click(list.findViewById(R.id.lr_video_view_area));
        assertFalse(video.isPlaying());
        Host.click(list.findViewById(R.id.rl_self_workout_start_button));
        assertEquals(VideoSelfWorkoutPlayerActivity.class, Host.launchNext(app).getClass());
    }

    @Test
    @Config(qualifiers = "ar")   // a phone in Arabic (also the default Locale): its numbers are written in other digits
    public void onAPhoneInArabicTheWorkoutListShowsItsExercisesAndThePreviewPlays() throws Exception {
        Activity list = hipUpList();
        String shown = screen(list);
        // Only names are compared because digits differ in Arabic; the preview must still find and
        // play video_135.
        assertTrue(shown, shown.contains("Hip Up Workout") && shown.contains("4 Point Donkey Kick"));
        VideoView video = list.findViewById(R.id.vv_video);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/video_135.mp4") && video.isPlaying());
    }

    @Test
    public void playerCountsDownPlaysRestsAndEndsOnMainWithThePopup() throws Exception {
        Activity list = hipUpList();
        Host.click(list.findViewById(R.id.rl_self_workout_start_button));
        Activity player = Host.launchNext(app);
        // The player first counts down 3, 2, 1, 0, one number per second, before the workout clock
        // starts.
        for (String count : new String[]{"[3]", "[2]", "[1]", "[0]"}) {
            assertEquals(count, screen(player));
            Host.idleFor(1000);
        }
        // The screen reads: time left | total, current slot, next slot, seconds left in the
        // current slot.
        assertEquals("[21:00 | 21:00, 4 Point Donkey Kick, 4 Point Leg Up & Down, 40 sec]", screen(player));
        // a tap on pause holds the clock, also across leaving the screen and coming back
        Host.click(player.findViewById(R.id.iv_pause_button));
        Host.idleFor(1000);
        String paused = screen(player);
        Host.homeAndBack();
        Host.idleFor(3000);
        assertEquals(paused, screen(player));
        Host.click(player.findViewById(R.id.iv_play_button));
        // After resuming, 118 s must land in the rest after the third exercise, with 19:0x left
        // and a single-digit count in the slot.
        Host.idleFor(118000);
        assertTrue(screen(player).matches("\\[19:0\\d \\| 21:00, 4 Point Leg Rainbow, Rest, \\d sec]"));
        // each slot runs for its seconds, one a step: the exercise's last ones, the rest, then the next exercise
        Host.idleFor(1000 * Integer.parseInt(screen(player).replaceAll(".* (\\d+) sec]", "$1")) - 500);
        assertEquals("[19:00 | 21:00, Rest, 4 Point Donkey Kick, 20 sec]", screen(player));
        Host.idleFor(1000);
        assertEquals("[18:59 | 21:00, Rest, 4 Point Donkey Kick, 19 sec]", screen(player));
        // After 19 s more, the 20 s rest ends at 18:40 and the first exercise comes round again
        // with 40 sec.
        Host.idleFor(19000);
        assertEquals("[18:40 | 21:00, 4 Point Donkey Kick, 4 Point Leg Up & Down, 40 sec]", screen(player));
        // 1,200,000 ms (20 minutes) is more than the 18:40 left, so the workout ends. The same
        // main instance comes back first, then the completion popup, and confirming it leaves main
        // current.
        Host.idleFor(1200000);
        assertSame(main, Host.launchNext(app));
        Activity popup = Host.launchNext(app);
        assertEquals("[Workout complete, OK]", screen(popup));
        Host.click(popup.findViewById(R.id.rl_area_btn_confirm));
        assertSame(main, Host.current());
    }
}
