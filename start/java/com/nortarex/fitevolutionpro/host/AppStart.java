package com.nortarex.fitevolutionpro.host;

import android.app.Activity;
import android.app.Application;

import com.nortarex.fitevolutionpro.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: Robolectric is the host. It launches SplashActivity as the launcher does (the application
 * class comes from the manifest), lets the splash's two-second timer run, and follows the screens the app
 * opens, printing each one's texts and saving its picture under target/screens/. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.registerServices(app);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle();
        Host.screen(splash, "01-splash");

        // The splash hands over from a java.util.Timer thread after two seconds of real time.
        Thread.sleep(2500);
        Host.idle();
        Activity newSplash = Host.launchNext(app);
        Host.screen(newSplash, "02-new-splash");
    }
}
