package com.nortarex.fitevolutionpro.http;

import static com.nortarex.fitevolutionpro.host.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.VideoView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.ContentManagerDAO;
import com.nortarex.fitevolutionpro.host.Device;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.ui.activity.MainActivity;
import com.nortarex.fitevolutionpro.ui.fragment.SplashDownloadFragment;
import com.nortarex.fitevolutionpro.ui.fragment.SplashStartFragment;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Content update and download at the start, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadJobsTest {

    /**
     * JUnit creates this folder before each test and deletes it afterwards, so tests can rename or
     * overwrite the served content without affecting the next test.
     */
    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    private Application app;
    private LocalServer server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = serverWithUser(app, content.getRoot(), Arrays.asList("131", "132"));
    }

    @After
    public void stopServer() {
        // Stopped after every test so that the next test's startApp can start its own server.
        server.stop();
    }

    /**
     * Returns the screen that follows login, which is the start screen whose bottom fragment the
     * tests poll.
     */
    private Activity logInFromStart() throws Exception {
        return logIn(app, openLogin(app), "user@example.com", "password1");
    }

    /**
     * Zero means the app never queued a download with the system DownloadManager; the storage and
     * network tests rely on this.
     */
    private int requests() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void firstStartDownloadsEverythingThenStartOpensMain() throws Exception {
        Activity newSplash = logInFromStart();
        Host.waitFor(() -> bottomFragment(newSplash) == SplashDownloadFragment.class);
        ProgressBar progress = newSplash.findViewById(R.id.pb_download);
        TextView percent = newSplash.findViewById(R.id.tv_download);
        // Waits until the progress bar has moved before reading the percent label, so the label
        // shows a real update.
        Host.waitFor(() -> progress.getProgress() > 0);
        // Matches text such as "37.50%": whole digits, a dot and exactly two decimals.
        assertTrue(percent.getText().toString().matches("\\d+\\.\\d\\d%"));
        Host.waitFor(() -> bottomFragment(newSplash) == SplashStartFragment.class);

        assertTrue(new File(Fitness.VIDEO_PATH, "video_131.mp4").isFile());
        assertTrue(new File(Fitness.IMAGE_PATH, "img_132_small.png").isFile());
        assertTrue(new File(Fitness.SOUND_PATH, "time_10.mp3").isFile());
        // After the download ends, the video is no longer left in the download folder.
        assertFalse(new File(Fitness.DOWNLOAD_VIDEO_PATH, "video_131.mp4").exists());
        assertTrue(ContentManagerDAO.GetInstance(app).GetMediaVersion("video") > 0);

        // Once SplashStartFragment shows, the same rl_login_button acts as Start.
        Host.click(newSplash.findViewById(R.id.rl_login_button));
        assertEquals(MainActivity.class, Host.waitForNext(app).getClass());
    }

    /** Logs in and waits for the content check to end on the start fragment. */
    private Activity downloadedStart() throws Exception {
        Activity newSplash = logInFromStart();
        Host.waitFor(() -> bottomFragment(newSplash) == SplashStartFragment.class);
        return newSplash;
    }

    @Test
    public void nextStartDownloadsOnlyWhatIsNewer() throws Exception {
        downloadedStart();
        // Baseline count after a full first download, used by the two later starts.
        int first = Device.downloadsServed();

        Activity again = Host.launchApp(app);
        Host.waitFor(() -> bottomFragment(again) == SplashStartFragment.class);
        // A restart with nothing changed on the server fetches no further files.
        assertEquals(first, Device.downloadsServed());

        // one video changes on the server: only it is fetched on the next start
        File changed = new File(content.getRoot(), "video/720p/video_131.mp4");
        java.nio.file.Files.write(changed.toPath(), "new video 131".getBytes());
        // The modification time is pushed 5 s into the future so the file counts as newer.
        // setLastModified returns false if the change is refused, which is why its result is
        // asserted.
        assertTrue(changed.setLastModified(System.currentTimeMillis() + 5000));
        Activity third = Host.launchApp(app);
        Host.waitFor(() -> bottomFragment(third) == SplashStartFragment.class);
        // Exactly one more file is served, the changed video.
        assertEquals(first + 1, Device.downloadsServed());
        assertEquals("new video 131", new String(java.nio.file.Files.readAllBytes(
                new File(Fitness.VIDEO_PATH, "video_131.mp4").toPath())));
    }

    @Test
    public void tooLittleStorageShowsThePopupAndStops() throws Exception {
        // 100L << 20 is 104,857,600 bytes (100 MiB). It is set before login so it is in place when
        // the check runs.
        Device.storage(100L << 20);
        Activity newSplash = logInFromStart();
        waitForDialog();
        assertEquals(newSplash.getString(R.string.storage_error_popup_description), message(latestDialog()));
        // The test idles a further second after the popup, so a download started late would still
        // show up in requests().
        Host.idleFor(1000);
        assertEquals(0, requests());
        assertFalse(bottomFragment(newSplash) == SplashDownloadFragment.class);
    }

    @Test
    public void onMobileDataTheNetworkPopupDecides() throws Exception {
        // Set before login so the content check finds a mobile network.
        Device.network(app, ConnectivityManager.TYPE_MOBILE);
        Activity newSplash = logInFromStart();
        waitForDialog();
        AlertDialog popup = latestDialog();
        assertEquals(newSplash.getString(R.string.content_download_network_popup_description), message(popup));

        // Wi-Fi asked for while still on mobile data: the popup comes again
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForDialog();
        assertEquals(0, requests());
        // cancel closes the app; the next start asks again
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idle();
        // The neutral button (cancel) finishes the start screen. A new launch must ask again and
        // request nothing.
        assertTrue(newSplash.isFinishing());
        Activity again = Host.launchApp(app);
        waitForDialog();
        assertEquals(0, requests());
        // mobile data allowed: the download runs on it
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> bottomFragment(again) == SplashStartFragment.class);
        assertTrue(new File(Fitness.VIDEO_PATH, "video_132.mp4").isFile());
    }

    @Test
    public void backDuringTheDownloadAsksToCancel() throws Exception {
        Activity newSplash = logInFromStart();
        // Waits until at least one file has been served, so that Back lands in the middle of the
        // download.
        Host.waitFor(() -> Device.downloadsServed() > 0);
        Host.back();
        AlertDialog popup = latestDialog();
        assertEquals(newSplash.getString(R.string.download_cancel_popup_description), message(popup));
        popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After No, more than 40 files get served, which shows the download went on and the screen
        // stayed open.
        Host.waitFor(() -> Device.downloadsServed() > 40);
        assertFalse(newSplash.isFinishing());

        Host.back();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();   // the dialog hands the click on through the main thread's queue
        // the app's download thread handles Yes before the download service's next turn
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("DownloadThread")) {
                shadowOf(looper).idle();
            }
        }
        // Snapshot taken right after Yes; the count must not grow while the screen finishes.
        int atYes = Device.downloadsServed();
        Host.waitFor(newSplash::isFinishing);
        // the queued downloads are removed: nothing more is fetched
        assertEquals(atYes, Device.downloadsServed());
    }

    @Test
    public void downloadsEndingAfterTheScreenIsReclaimedAreDropped() throws Exception {
        logInFromStart();
        Host.waitFor(() -> Device.downloadsServed() > 0);
        int atHome = Device.downloadsServed();
        Host.homeAndReclaimed();   // its queued downloads still complete after it is gone
        // Requests queued at the moment the screen is reclaimed. The later completions must not
        // add to this number.
        int requested = requests();
        // Waits for more than 8 further files to be served after Home, so that completions do
        // arrive while the screen is gone.
        Host.waitFor(() -> Device.downloadsServed() > atHome + 8);
        assertEquals(requested, requests());
    }

    @Test
    public void filesTheServerCannotSendEndTheDownloadAndTheNextStartGetsThem() throws Exception {
        Activity newSplash = logInFromStart();
        Host.waitFor(() -> bottomFragment(newSplash) == SplashDownloadFragment.class);
        File sounds = new File(content.getRoot(), "sound");
        File away = new File(content.getRoot(), "away");
        // The sound folder is renamed only once SplashDownloadFragment shows, so its files were
        // already listed.
        assertTrue(sounds.renameTo(away));   // listed, but gone when their turn comes
        Host.waitFor(newSplash::isFinishing);

        // The folder is restored before the next launch, and that launch must then fetch the sound
        // files.
        assertTrue(away.renameTo(sounds));
        Activity again = Host.launchApp(app);
        Host.waitFor(() -> bottomFragment(again) == SplashStartFragment.class);
        assertTrue(new File(Fitness.SOUND_PATH, "time_10.mp3").isFile());
    }

    @Test
    public void introVideoPlaysAndPausesOnTap() throws Exception {
        // No login here: only the intro video on the start screen is checked.
        Activity newSplash = Host.launchApp(app);
        VideoView video = newSplash.findViewById(R.id.vv_intro_video);
        View play = newSplash.findViewById(R.id.iv_intro_video_play);
        assertEquals(View.VISIBLE, play.getVisibility());

        Host.click(play);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, play.getVisibility());
        // A tap on the video area pauses the video and brings back the play button.
        Host.click(newSplash.findViewById(R.id.lr_intro_video_view_area));
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
    }
}
