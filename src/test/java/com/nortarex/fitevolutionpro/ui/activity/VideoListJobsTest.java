/*
 * Exercises the video screens reached from the main drawer against a local server holding content
 * "000", "131" and "624" for a logged-in user. It also covers two screens built directly from
 * intents, and the downloaded files across app starts. open taps a drawer item and lets the new
 * screen settle for 100 ms. Lists are checked through their visible texts and RecyclerView rows,
 * and players through the VideoView shadow's path and playing state.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.host.Flows;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.model.Command001Model;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** The video lists and their player, the screens nothing starts, and the copied files across starts. */
@RunWith(RobolectricTestRunner.class)
public class VideoListJobsTest {

    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    private Application app;
    private LocalServer server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Flows.serverWithUser(app, content.getRoot(), Arrays.asList("000", "131", "624"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity open(Activity main, int drawerItem) throws Exception {
        Host.click(main.findViewById(drawerItem));
        Activity opened = Host.launchNext(app);
        // The 100 ms idle lets the opened list fill before callers read its rows or texts.
        Host.idleFor(100);
        return opened;
    }

    private static String texts(Activity a) {
        // The visible texts as a list's toString, "[a, b, c]", which the assertions match with
        // contains and endsWith.
        return Host.visibleTexts(a.getWindow().getDecorView()).toString();
    }

    @Test
    public void stretchingRowPlaysItsVideoLoopingAndLevelButtonsOpenTheLists() throws Exception {
        Activity main = Flows.openMain(app);
        Activity videos = open(main, R.id.rl_area_stretching);
        assertTrue(texts(videos).contains("Stretching, Basic Exercise, Level Training, Whole Body Stretching"));
        RecyclerView rows = videos.findViewById(R.id.video_stretching_list_view);
        // Row 1 opens the player on video_817, which must still be playing after 15 s of idle
        // time.
        Host.click(rows.getChildAt(1));
        VideoView video = Host.launchNext(app).findViewById(R.id.vv_video_player);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/video_817.mp4"));
        Host.idleFor(15000);
        assertTrue(video.isPlaying());
        // Two backs close the player and then the stretching list, so the next drawer tap is made
        // on main.
        Host.back();
        Host.back();
        Activity level = open(main, R.id.rl_area_level_training);
        int[] buttons = {R.id.ll_video_list_beginner, R.id.ll_video_list_intermediate, R.id.ll_video_list_advanced};
        Class<?>[] lists = {VideoBeginnerListActivity.class, VideoIntermediateListActivity.class, VideoAdvancedListActivity.class};
        // Each level button must open its own list class, which is closed with back before the
        // next button.
        for (int i = 0; i < 3; i++) {
            Host.click(level.findViewById(buttons[i]));
            assertEquals(lists[i], Host.launchNext(app).getClass());
            Host.back();
        }
    }

    @Test
    public void beginnerGroupsCollapseAndExpandAndAChildOpensThePlayer() throws Exception {
        Activity level = open(Flows.openMain(app), R.id.rl_area_level_training);
        Host.click(level.findViewById(R.id.ll_video_list_beginner));
        Activity beginner = Host.launchNext(app);
        Host.idleFor(100);
        // The beginner list is found by walking the window's views rather than by id.
        RecyclerView rows = (RecyclerView) findRecycler(beginner.getWindow().getDecorView());
        int all = rows.getAdapter().getItemCount();
        // Tapping the first group's expand icon collapses it and removes its 3 children from the
        // adapter count; a second tap restores the full count.
        Host.click(rows.getChildAt(0).findViewById(R.id.iv_expand));
        Host.idleFor(100);
        assertEquals(all - 3, rows.getAdapter().getItemCount());
        assertTrue(texts(beginner).contains("Squat, Bridge, Bridge, Easy"));
        Host.click(rows.getChildAt(0).findViewById(R.id.iv_expand));
        Host.idleFor(100);
        assertEquals(all, rows.getAdapter().getItemCount());
        // With the group expanded again, row 1 is that group's first child, and it opens the
        // player playing video_102.
        Host.click(rows.getChildAt(1));
        VideoView video = Host.launchNext(app).findViewById(R.id.vv_video_player);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/video_102.mp4") && video.isPlaying());
    }

    /**
     * Depth-first, in child order: returns the view itself if it is a RecyclerView, else the first
     * one found below it, or null when the tree holds none.
     */
    private static View findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void workoutListAndCheerUpShowWhatTheirIntentsCarry() throws Exception {
        // Builds the workout the list screen receives as its "data" extra, serialized by ToString,
        // with each item given as {exercise id, target type, target}. The visible texts are
        // expected to end with the 131 item (type 2, target 12) as "12 reps", followed by the id 0
        // item (type 1, target 20) as "Rest, 00:20".
        Command001Model workout = new Command001Model();
        workout.SetDescription("send the information of the current workout");
        workout.SetWorkoutTitle("Legs");
        workout.SetWorkoutTargetTime(60);
        int[][] items = {{131, 2, 12}, {0, 1, 20}, {624, 1, 40}};
        for (int[] it : items) {
            Command001Model.Item item = new Command001Model.Item();
            item.SetExerciseID(it[0]);
            item.SetTargetType(it[1]);
            item.SetTarget(it[2]);
            workout.AddItem(item);
        }
        // openMain runs first so the user is logged in and the content is loaded before the two
        // screens are built directly with Robolectric instead of by a tap.
        Flows.openMain(app);
        Activity list = Robolectric.buildActivity(WorkoutListActivity.class,
                new Intent(app, WorkoutListActivity.class).putExtra("data", workout.ToString())).setup().get();
        Host.idleFor(100);
        assertTrue(texts(list).contains("Legs, "));
        assertTrue(texts(list).endsWith("12 reps, Rest, 00:20]"));
        // With message extra 6, the cheer-up screen shows only "Well done!".
        Activity cheer = Robolectric.buildActivity(CheerUpActivity.class,
                new Intent(app, CheerUpActivity.class).putExtra("message", 6)).setup().get();
        assertEquals("[Well done!]", texts(cheer));
    }

    @Test
    public void leavingMainDeletesTheDownloadFolderAndTheNextStartStillFindsTheFiles() throws Exception {
        Flows.openMain(app);
        // A file placed by hand under the download path's resource_files/video folder.
        File leftover = new File(Fitness.DOWNLOAD_PATH + "/resource_files/video/video_131.mp4");
        assertTrue(leftover.getParentFile().mkdirs() && leftover.createNewFile());
        Host.back();
        // Leaving main with back removes the whole resource_files folder, the grandparent of the
        // file.
        assertFalse(leftover.getParentFile().getParentFile().exists());
        Host.registerServices(app);
        // Services are registered again before the relaunch. The relaunch must still reach main,
        // and video_131.mp4 must exist under VIDEO_PATH after the download folder is gone.
        assertEquals(MainActivity.class, Flows.pressStart(app, Host.launchApp(app)).getClass());
        assertTrue(new File(Fitness.VIDEO_PATH, "video_131.mp4").isFile());
    }
}
