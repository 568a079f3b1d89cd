package com.nortarex.fitevolutionpro.host;

import android.app.Activity;
import android.app.Application;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start: Robolectric is the host. It makes the server's content folder (target/content), starts the
 * local server stand-in and points the app at it (tester.ini), pairs the stand-in watch, launches SplashActivity as the launcher does (the application class comes from the manifest),
 * lets the splash's two-second timer run, and shows the screens the app opens: each one's texts are printed
 * and its picture saved under target/screens/. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File content = new File("target/content");
        ContentFolder.make(content, ContentFolder.allResourceNames(app.getResources()));
        LocalServer server = Host.startServer(content);
        Host.registerServices(app);
        // the stand-in watch is paired, holding the records of its data file
        com.samsung.android.sdk.accessory.PairedAccessory.pair(watch.StandInWatch.fromFile(new File("stubs/watch/records.json")));
        System.out.println("Local server: " + server.baseUrl());

        Host.screen(Host.startSplash(app), "01-splash");
        Activity newSplash = Host.waitForNext(app);
        Host.screen(newSplash, "02-new-splash");
        server.stop();
    }
}
