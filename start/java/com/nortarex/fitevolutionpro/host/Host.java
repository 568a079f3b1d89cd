package com.nortarex.fitevolutionpro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.http.HttpService;
import com.nortarex.fitevolutionpro.service.SapLunchService;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
    }

    private static void register(Application app, Class<? extends Service> serviceClass) {
        Service service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), service.onBind(intent));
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
