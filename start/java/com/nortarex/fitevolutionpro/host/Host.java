package com.nortarex.fitevolutionpro.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.VideoView;

import com.nortarex.fitevolutionpro.http.HttpService;
import com.nortarex.fitevolutionpro.service.SapConsumerService;
import com.nortarex.fitevolutionpro.service.SapDBConsumerService;
import com.nortarex.fitevolutionpro.service.SapExerciseConsumerService;
import com.nortarex.fitevolutionpro.service.SapLunchService;

import com.nortarex.fitevolutionpro.ui.activity.SplashActivity;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part, done here as Android does it on a phone, for the start and the tests under Robolectric:
 * it creates the app's services and hands their binders to whoever binds them, launches the activities the
 * app starts, and looks at (and draws) what a screen shows. No app logic lives here.
 */
public final class Host {

    private Host() {
    }

    /** Activities started for a result: what was asked, and by whom the result is awaited. */
    private static final Map<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> forResult =
            new HashMap<>();
    private static final Map<ActivityController<? extends Activity>, Activity> callers = new HashMap<>();

    /** The task's activities, bottom first, as the system keeps them. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /**
     * The device as the app finds it at its start, in a new process (tester.ini, if any, is written before):
     * each bindable service is created once and its binder registered, as the system would hand it over on
     * bindService; no activity runs yet.
     */
    public static void registerServices(Application app) throws Exception {
        stack.clear();
        forResult.clear();
        callers.clear();
        createdOnBind.clear();
        Device.phone(app);
        // no watch is paired until the start or a test pairs one
        com.samsung.android.sdk.accessory.PairedAccessory.unpair();
        newProcess(app);
        // On a phone unbindService doesn't call onServiceDisconnected (only a dying service does).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        register(app, SapLunchService.class);
        register(app, HttpService.class);
        register(app, SapDBConsumerService.class);
        register(app, SapExerciseConsumerService.class);
        // created on its first bind, as Android does: its own binds then answer after its binder is handed over
        ServiceController<SapConsumerService> consumer = Robolectric.buildService(SapConsumerService.class);
        registerBinder(app, consumer.get());
        createdOnBind.put(SapConsumerService.class.getName(), consumer);
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaFile);
    }

    /** Services registered but not yet created, by class name; created when the app first binds one. */
    private static final Map<String, ServiceController<?>> createdOnBind = new HashMap<>();

    /** The system's part of bindService with BIND_AUTO_CREATE: a service bound for the first time is created. */
    private static void createBoundServices(Application app) {
        for (Intent bound; (bound = shadowOf(app).getNextStartedService()) != null; ) {
            ServiceController<?> service = bound.getComponent() == null ? null : createdOnBind.remove(bound.getComponent().getClassName());
            if (service != null) {
                service.create();
            }
        }
    }

    /**
     * The media framework's part for MediaPlayer: a file on the device opens (as a ten-second clip, prepared at
     * once); one that isn't there doesn't.
     */
    private static ShadowMediaPlayer.MediaInfo mediaFile(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String path = ((String) f.get(source)).replaceFirst("^file://", "");
            return new File(path).isFile() ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's static fields as a new process has them (read once, when the first process started). */
    private static Map<Field, Object> processStart;

    /**
     * A new process for the app, as each start on a phone after the app was closed: its classes' static fields
     * get back the values a fresh process has, and the application's onCreate runs once for it (Robolectric ran
     * it before the test, with the static fields the test before left).
     */
    private static void newProcess(Application app) throws Exception {
        if (processStart == null) {
            processStart = new HashMap<>();
            for (Class<?> c : appClasses()) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        Object v = f.get(null);
                        // objects made by the running process (contexts, singletons) are not the new one's
                        processStart.put(f, v instanceof Number || v instanceof Boolean || v instanceof String ? v : null);
                    }
                }
            }
        } else {
            for (Map.Entry<Field, Object> e : processStart.entrySet()) {
                e.getKey().set(null, e.getValue());
            }
        }
        app.onCreate();
    }

    private static List<Class<?>> appClasses() throws Exception {
        ClassLoader loader = Host.class.getClassLoader();
        File root = new File(loader.getResource("com/nortarex/fitevolutionpro/Fitness.class").toURI()).getParentFile();
        List<Class<?>> classes = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root.toPath())) {
            for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) files::iterator) {
                String name = root.toPath().getParent().getParent().getParent().relativize(path).toString();
                if (name.endsWith(".class") && !name.matches(".*/R(\\$.*)?\\.class")) {
                    classes.add(Class.forName(name.replace('/', '.').replace(".class", ""), true, loader));
                }
            }
        }
        return classes;
    }

    private static void register(Application app, Class<? extends Service> serviceClass) {
        registerBinder(app, Robolectric.buildService(serviceClass).create().get());
    }

    private static void registerBinder(Application app, Service service) {
        Class<? extends Service> serviceClass = service.getClass();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), service.onBind(intent));
    }

    /**
     * Starts the local server stand-in and writes the tester's setting that points the app at it
     * (<external storage>/fitevolutionpro/tester.ini), before the app's process starts (registerServices), as
     * the file is on a phone at launch: the app reads it once, in its application's onCreate.
     */
    public static LocalServer startServer(File contentRoot) throws IOException {
        LocalServer server = LocalServer.start(0, contentRoot);
        File ini = new File(Environment.getExternalStorageDirectory(), "fitevolutionpro/tester.ini");
        ini.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(ini)) {
            out.write("server = " + server.baseUrl() + "\n");
        }
        // the tester's install is a debuggable build, the only kind that takes a server URL from the file
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        return server;
    }

    /**
     * The launcher's start, with the user's touch that skips the splash's delay; returns NewSplashActivity.
     * The user has allowed the storage permission the app asks for; screens of an earlier start are closed.
     */
    public static Activity launchApp(Application app) throws Exception {
        Activity splash = startSplash(app);
        long now = SystemClock.uptimeMillis();
        if (!splash.isFinishing()) {   // unless its timer was quicker
            splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        return waitForNext(app);
    }

    /** The launcher starts SplashActivity; its two-second timer (real time) hands over unless touched. */
    public static Activity startSplash(Application app) throws Exception {
        closeAll();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        stack.add(splash);
        idle();
        return splash.get();
    }

    /**
     * Runs the main looper until the condition holds (replies from the server arrive on other threads); its
     * clock moves on with the time that passes, so delayed messages come when they are due.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Device.serveDownloads();
            Thread.sleep(10);
            idleFor(10);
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

    /** Runs the main looper through what is due now, and closes the activities that finished. */
    public static void idle() {
        createBoundServices(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        prepareVideos();
        surfaces();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> finished = stack.remove(i);
            if (wasTop) {
                finished.pause();
            }
            if (wasTop && !stack.isEmpty()) {
                top().restart();
            }
            // a result goes to the activity that asked for it before that one resumes
            ShadowActivity.IntentForResult asked = forResult.remove(finished);
            if (asked != null && callers.containsKey(finished)) {
                ShadowActivity done = shadowOf(finished.get());
                shadowOf(callers.get(finished)).callOnActivityResult(asked.requestCode, done.getResultCode(),
                        done.getResultIntent());
            }
            callers.remove(finished);
            if (wasTop && !stack.isEmpty()) {
                top().resume();
            }
            if (wasTop) {
                finished.stop();
            }
            finished.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            i = stack.size();
        }
    }

    /** The video each VideoView was last prepared with. */
    private static final Map<VideoView, String> prepared = new java.util.WeakHashMap<>();

    /** The media framework's part: a VideoView given a new video gets it prepared, and its listener is told. */
    private static void prepareVideos() {
        if (stack.isEmpty()) {
            return;
        }
        List<VideoView> videos = new ArrayList<>();
        findViews(top().get().getWindow().getDecorView(), VideoView.class, videos);
        for (VideoView video : videos) {
            ShadowVideoView shadow = shadowOf(video);
            String source = shadow.getVideoURIString() != null ? shadow.getVideoURIString() : shadow.getVideoPath();
            if (source != null && !source.equals(prepared.get(video)) && shadow.getOnPreparedListener() != null) {
                prepared.put(video, source);
                shadow.getOnPreparedListener().onPrepared(new MediaPlayer());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void findViews(View view, Class<?> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add((T) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findViews(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The SurfaceViews whose surface exists now. */
    private static final Map<SurfaceView, Boolean> surfaces = new java.util.WeakHashMap<>();

    /**
     * The window manager's part: a SurfaceView shown on the top activity gets its surface (its holder's callbacks
     * hear surfaceCreated and surfaceChanged); one hidden, taken out of the window or left below loses it.
     */
    private static void surfaces() {
        List<SurfaceView> shown = new ArrayList<>();
        if (!stack.isEmpty()) {
            findViews(top().get().getWindow().getDecorView(), SurfaceView.class, shown);
        }
        for (SurfaceView view : new ArrayList<>(surfaces.keySet())) {
            if (!shown.contains(view) || !view.isShown()) {
                surfaces.remove(view);
                SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    c.surfaceDestroyed(holder);
                }
            }
        }
        for (SurfaceView view : shown) {
            if (view.isShown() && !surfaces.containsKey(view)) {
                surfaces.put(view, true);
                SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                    c.surfaceCreated(holder);
                    c.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run through the next millis of (simulated) time. */
    public static void idleFor(long millis) {
        for (long done = 0; done < millis; done += FRAME) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(FRAME, millis - done)));
            frame();
        }
        idle();
    }

    private static final long FRAME = 16;
    private static final Bitmap FRAME_BUFFER = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    /**
     * The display's part: each frame the top window is drawn if something in it changed (views animate from
     * their draw, e.g. computeScroll).
     */
    private static void frame() {
        View decor = stack.isEmpty() ? null : top().get().getWindow().getDecorView();
        if (decor != null && decor.isDirty()) {
            draw(decor, FRAME_BUFFER);
        }
    }

    /**
     * Draws the window as the system's ViewRootImpl does each frame: its views get the frame's time (the
     * animation clock) as their drawing time, from which their animations step, end and are cleared.
     */
    private static void draw(View decor, Bitmap into) {
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", AnimationUtils.currentAnimationTimeMillis());
        }
        decor.draw(new Canvas(into));
    }

    /** Closes the task: the top activity is paused and stopped (those below already are), then all are destroyed. */
    private static void closeAll() {
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).destroy();
        }
    }

    private static ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The activity on top of the task. */
    public static Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** The user's Home key, then the app brought back from the recent apps: the top activity stops and restarts. */
    public static void homeAndBack() {
        top().pause().stop();
        idle();
        top().restart().resume();
        idle();
    }

    /** The user's Home key, then the system reclaims the stopped top activity (destroyed, unfinished), as when low on memory. */
    public static void homeAndReclaimed() {
        top().pause().stop();
        idle();
        stack.remove(stack.size() - 1).destroy();
        idle();
    }

    /** The user's Back key on the top activity: its focused view hears it first, as on a phone. */
    public static void back() {
        Activity activity = top().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Launches the activities the app started since the last call, in the order it started them, as the system
     * does with the intents it was given: the one below is paused and stopped, a new task that is to be cleared
     * (NEW_TASK with CLEAR_TASK) clears the old one, and CLEAR_TOP with SINGLE_TOP for an activity in the task
     * finishes those above it and hands it the intent (onNewIntent). Returns the activity on top, or null when
     * none was started.
     */
    @SuppressWarnings("unchecked")
    public static Activity launchNext(Application app) throws Exception {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, intent);
        }
        Activity launched = null;
        for (Intent intent : started) {
            if (intent.getComponent() == null) {
                continue;
            }
            int flags = intent.getFlags();
            boolean clearTask = (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
            if (!stack.isEmpty()) {
                top().pause();
            }
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int existing = stack.size() - 1;
            while (existing >= 0 && stack.get(existing).get().getClass() != c) {
                existing--;
            }
            int singleTopClearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            if (!clearTask && existing >= 0 && (flags & singleTopClearTop) == singleTopClearTop) {
                List<ActivityController<? extends Activity>> above = new ArrayList<>(stack.subList(existing + 1, stack.size()));
                stack.removeAll(above);
                for (ActivityController<? extends Activity> finished : above) {
                    finished.get().finish();
                    forResult.remove(finished);
                    callers.remove(finished);
                }
                top().restart().newIntent(intent).resume();
                if (!above.isEmpty()) {
                    above.get(above.size() - 1).stop();
                }
                for (int i = above.size() - 1; i >= 0; i--) {
                    above.get(i).destroy();
                }
                launched = top().get();
                continue;
            }
            ShadowActivity.IntentForResult asked = stack.isEmpty() ? null
                    : shadowOf(top().get()).peekNextStartedActivityForResult();
            Activity caller = stack.isEmpty() ? null : top().get();
            if (asked != null && asked.intent.filterEquals(intent)) {
                shadowOf(caller).getNextStartedActivityForResult();
            } else {
                asked = null;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            if (asked != null) {
                forResult.put(controller, asked);
                callers.put(controller, caller);
            }
            if (!stack.isEmpty()) {
                top().stop();
            }
            if (clearTask) {
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).destroy();
                }
            }
            stack.add(controller);
            launched = controller.get();
        }
        idle();
        return launched;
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
        draw(decor, bitmap);
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
