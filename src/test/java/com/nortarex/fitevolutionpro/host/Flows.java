package com.nortarex.fitevolutionpro.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.fragment.SplashStartFragment;

import localserver.LocalServer;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** What a user does on the app's screens, shared by the job tests. */
public final class Flows {

    private Flows() {
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void waitForDialog() throws Exception {
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    public static AlertDialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return (AlertDialog) dialog;
    }

    public static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The fragment NewSplashActivity shows in its bottom area. */
    public static Class<?> bottomFragment(Activity newSplash) {
        return ((FragmentActivity) newSplash).getSupportFragmentManager()
                .findFragmentById(R.id.fl_splash_bottom).getClass();
    }

    /** The app's popup for an illegal input (input_illegal_popup_description_<code>) shows; it is closed. */
    public static void assertInputPopup(Activity activity, int code) throws Exception {
        waitForDialog();
        String name = String.format("input_illegal_popup_description_%02d", code);
        int id = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        assertEquals(activity.getString(id), message(latestDialog()));
        latestDialog().dismiss();
    }

    /** From the start's login button to the login screen (no valid session stored). */
    public static Activity openLogin(Application app) throws Exception {
        Activity newSplash = Host.launchApp(app);
        Host.click(newSplash.findViewById(R.id.rl_login_button));
        return Host.waitForNext(app);
    }

    /**
     * The local server with the content for the given exercises (none at all for an empty list) and a user with a
     * full profile.
     */
    public static LocalServer serverWithUser(Application app, File root, List<String> exercises) throws Exception {
        if (!exercises.isEmpty()) {
            ContentFolder.make(root, exercises);
        }
        LocalServer server = Host.startServer(root);
        Host.registerServices(app);
        String session = ServerCalls.createAccount(server, "user@example.com", "password1");
        ServerCalls.call(server, "POST", "/v0/user/profile", new JSONObject().put("nickname", "Jo").put("age", 30)
                .put("gender", "M").put("height", 70).put("weight", 160).put("height_unit", 2).put("weight_unit", 2)
                .put("flag", 1), session);
        return server;
    }

    /** From the app's start: logs in, lets the content download end and taps Start; returns MainActivity. */
    public static Activity openMain(Application app) throws Exception {
        return openMain(app, "user@example.com", "password1");
    }

    /** As openMain, with the given account; returns the screen Start opens. */
    public static Activity openMain(Application app, String email, String password) throws Exception {
        return pressStart(app, logIn(app, openLogin(app), email, password));
    }

    /** Once the start's content check has ended, taps Start; returns the screen it opens. */
    public static Activity pressStart(Application app, Activity newSplash) throws Exception {
        Host.waitFor(() -> bottomFragment(newSplash) == SplashStartFragment.class);
        Host.click(newSplash.findViewById(R.id.rl_login_button));
        return Host.waitForNext(app);
    }

    /** Types the account and password on the login screen and logs in; returns the screen that follows. */
    public static Activity logIn(Application app, Activity login, String email, String password) throws Exception {
        type(login, R.id.et_account, email);
        type(login, R.id.et_password, password);
        Host.click(login.findViewById(R.id.rl_login_button));
        return Host.waitForNext(app);
    }

    /** A finger put down at fromX and lifted at toX, at height y, on the view (a tap when both x are the same). */
    public static void swipe(View view, float fromX, float toX, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        Host.idle();
    }
}
