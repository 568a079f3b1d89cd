/*
 * Checks that the launcher's splash, started without a server or an account, hands on to
 * NewSplashActivity with its login button shown.
 */
package com.nortarex.fitevolutionpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherReachesNewSplashWithLoginButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.registerServices(app);
        Host.startSplash(app);
        // waitForNext yields the screen the splash starts, not the splash itself.
        Activity next = Host.waitForNext(app);

        assertEquals(NewSplashActivity.class, next.getClass());
        assertTrue(next.findViewById(R.id.rl_login_button).isShown());
    }
}
