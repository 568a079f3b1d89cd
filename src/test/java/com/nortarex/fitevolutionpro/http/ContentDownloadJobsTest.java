package com.nortarex.fitevolutionpro.http;

import static com.nortarex.fitevolutionpro.host.Flows.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.db.ContentManagerDAO;
import com.nortarex.fitevolutionpro.host.ContentFolder;
import com.nortarex.fitevolutionpro.host.Host;
import com.nortarex.fitevolutionpro.host.ServerCalls;
import com.nortarex.fitevolutionpro.ui.activity.MainActivity;
import com.nortarex.fitevolutionpro.ui.fragment.SplashDownloadFragment;
import com.nortarex.fitevolutionpro.ui.fragment.SplashStartFragment;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** Content update and download at the start, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadJobsTest {

    @Rule
    public TemporaryFolder content = new TemporaryFolder();

    private Application app;
    private LocalServer server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.registerServices(app);
        ContentFolder.make(content.getRoot(), Arrays.asList("131", "132"));
        server = Host.startServer(app, content.getRoot());
        String session = ServerCalls.createAccount(server, "user@example.com", "password1");
        ServerCalls.call(server, "POST", "/v0/user/profile", new JSONObject().put("nickname", "Jo").put("age", 30)
                .put("gender", "M").put("height", 70).put("weight", 160).put("height_unit", 2).put("weight_unit", 2)
                .put("flag", 1), session);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity logInFromStart() throws Exception {
        return logIn(app, openLogin(app), "user@example.com", "password1");
    }

    private int requests() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void firstStartDownloadsEverythingThenStartOpensMain() throws Exception {
        Activity newSplash = logInFromStart();
        Host.waitFor(() -> bottomFragment(newSplash) == SplashDownloadFragment.class);
        ProgressBar progress = newSplash.findViewById(R.id.pb_download);
        TextView percent = newSplash.findViewById(R.id.tv_download);
        Host.waitFor(() -> progress.getProgress() > 0);
        assertTrue(percent.getText().toString().matches("\\d+\\.\\d\\d%"));
        Host.waitFor(() -> bottomFragment(newSplash) == SplashStartFragment.class);

        assertTrue(new File(Fitness.VIDEO_PATH, "video_131.mp4").isFile());
        assertTrue(new File(Fitness.IMAGE_PATH, "img_132_small.png").isFile());
        assertTrue(new File(Fitness.SOUND_PATH, "time_10.mp3").isFile());
        assertFalse(new File(Fitness.DOWNLOAD_VIDEO_PATH, "video_131.mp4").exists());
        assertTrue(ContentManagerDAO.GetInstance(app).GetMediaVersion("video") > 0);

        Host.click(newSplash.findViewById(R.id.rl_login_button));
        assertEquals(MainActivity.class, Host.waitForNext(app).getClass());
    }
}

