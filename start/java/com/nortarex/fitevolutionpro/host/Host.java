package com.nortarex.fitevolutionpro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.http.HttpService;
import com.nortarex.fitevolutionpro.service.SapConsumerService;
import com.nortarex.fitevolutionpro.service.SapDBConsumerService;
import com.nortarex.fitevolutionpro.service.SapExerciseConsumerService;
import com.nortarex.fitevolutionpro.service.SapLunchService;

import com.nortarex.fitevolutionpro.ui.activity.SplashActivity;

import localserver.LocalServer;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, done here as Android does it on a phone, for the start and the tests under Robolectric:
 * it creates the app's services and hands their binders to whoever binds them, launches the activities the
 * app starts, and looks at (and draws) what a screen shows. No app logic lives here.
 */
public final class Host {

    private Host() {
    }

    /** Creates each bindable service once and registers its binder, as the system would on bindService. */
    public static void registerServices(Application app) {
        register(app, SapLunchService.class);
        register(app, HttpService.class);
        register(app, SapDBConsumerService.class);
        register(app, SapExerciseConsumerService.class);
        register(app, SapConsumerService.class);
    }

    private static void register(Application app, Class<? extends Service> serviceClass) {
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), service.onBind(intent));
    }

    /**
     * Starts the local server stand-in and writes the tester's setting that points the app at it
     * (<external storage>/fitevolutionpro/tester.ini); the app reads it when its process starts, so that start
     * is run again here.
     */
    public static LocalServer startServer(Application app, File contentRoot) throws IOException {
        LocalServer server = LocalServer.start(0, contentRoot);
        File ini = new File(Environment.getExternalStorageDirectory(), "fitevolutionpro/tester.ini");
        ini.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(ini)) {
            out.write("server = " + server.baseUrl() + "\n");
        }
        app.onCreate();
        return server;
    }

    /**
     * The launcher's start, with the user's touch that skips the splash's delay; returns NewSplashActivity.
     * The user has allowed the storage permission the app asks for.
     */
    public static Activity launchApp(Application app) throws ClassNotFoundException {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        long now = SystemClock.uptimeMillis();
        splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        return launchNext(app);
    }

    /** Runs the main looper until the condition holds (replies from the server arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the app starts an activity, then launches it as the system does. */
    public static Activity waitForNext(Application app) throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return launchNext(app);
    }

    /** A user's tap on a view. */
    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Runs the main looper through what is due now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run through the next millis of (simulated) time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Launches the activity the app started last, as the system does with the intent it was given. */
    @SuppressWarnings("unchecked")
    public static Activity launchNext(Application app) throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return activity;
    }

    /** The texts of the visible TextViews (buttons included) of a view tree, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Prints the activity's name and visible texts and saves a PNG of its window under target/screens/. */
    public static void screen(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + name + ": " + activity.getClass().getSimpleName() + " " + visibleTexts(decor));
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
