package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import server.Billing;
import server.BookServer;

/**
 * The host: starts the app in Robolectric as a phone's launcher would, and shows what it shows.
 *
 * <p>With no arguments it starts the manifest's MAIN/LAUNCHER activity under the manifest's
 * application, lets the app run its course for {@code -Dstart.seconds} (default 12) and follows
 * each activity that an activity starts (FLAG_ACTIVITY_CLEAR_TOP finishing the earlier one of its
 * class and those above it, a singleTask one taking the intent itself once those above it finish;
 * the screen it covers paused, and stopped unless the new one is translucent or floating), hands
 * each finished activity's result to the activity that started it and destroys it, restarting and
 * resuming the screen that shows again, and runs each service that it starts as a phone does
 * (created once, then given each start intent); it draws the screen as it goes, so animations end.
 * {@code -Dstart.activity=CLASS}, {@code -Dstart.extras=key=value,key=value}, {@code -Dstart.action=ACTION} and
 * {@code -Dstart.data=URI_OR_PATH} start another screen with an explicit intent, the way the
 * code's intents do. {@code -Dstart.click=STEP,STEP} then acts as a user would, one step each: an
 * id name taps that view (on the dialog on screen, else on the activity), {@code text=LABEL} taps
 * the view showing that text (on a list's or grid's row, the row's item click),
 * {@code key=KEYCODE_NAME} presses a key, {@code call=JSON} makes a page's call on the app's
 * bridge, {@code wait=N} runs the app N seconds more. For the screen on top at the end it prints the
 * activity's name and the texts it shows (and those of a dialog on screen), and writes a screenshot
 * to target/screens/NAME.png. The app's servers are the stand-ins BookServer
 * and Billing (the billing service), which the host starts first. It creates no class of the app's
 * and sets no state that the app should set itself. Run it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's servers: host names point here through -Djdk.net.hosts.file=stubs/hosts.
        BookServer server = BookServer.start();
        Billing billing = Billing.start();
        try {
            launch();
        } finally {
            billing.stop();
            server.stop();
        }
    }

    /** A phone's storage (external storage mounted, with free space) and its media player's sounds. */
    public static void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private void launch() throws Exception {
        phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        settle(firstIntent(), running, Long.getLong("start.seconds", 12));
        for (String step : steps(System.getProperty("start.click", ""))) {
            if (!step.isEmpty()) {
                System.out.println("[host] " + step);
                if (step.startsWith("wait=")) {
                    settle(null, running, Long.parseLong(step.substring(5)));
                    continue;
                }
                act(top(running), step);
                settle(null, running, 3);
            }
        }
        report(top(running));
    }

    /** The -Dstart.click steps: split at the commas outside a call's braces. */
    private static List<String> steps(String click) {
        List<String> steps = new ArrayList<>();
        int depth = 0;
        int from = 0;
        for (int i = 0; i <= click.length(); i++) {
            char c = i < click.length() ? click.charAt(i) : ',';
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            if (c == ',' && depth == 0) {
                steps.add(click.substring(from, i));
                from = i + 1;
            }
        }
        return steps;
    }

    /** Runs the app for the given seconds, starting each activity that it starts and destroying each that finishes. */
    public static void settle(Intent intent, List<ActivityController<Activity>> running, long seconds)
            throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null && !clearTop(intent, running)) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                System.out.println("[host] starting " + cls.getName());
                // As a phone does: the screen on top pauses before the new one is created.
                ActivityController<Activity> covered = shown(running);
                if (covered != null) {
                    pause(covered);
                }
                ActivityController<Activity> controller =
                        (ActivityController<Activity>) Robolectric.buildActivity(cls, intent);
                running.add(controller);
                // An activity that finishes in onCreate is never shown: a phone destroys it at once.
                if (!controller.create().get().isFinishing()) {
                    controller.start().postCreate(null).resume().visible().topActivityResumed(true);
                    // Once the new screen shows, the covered one stops unless it shows through.
                    if (covered != null && !seeThrough(controller.get()) && stopped.add(covered.get())) {
                        covered.stop();
                    }
                }
            }
            run(200);
            startServices();
            answerResults(running);
            for (ActivityController<Activity> c : running) {
                if (c.get().isFinishing()) {
                    c.close(); // pause, stop, destroy as far as it got; once destroyed, nothing
                }
            }
            // The screen that shows again once those above it are gone: restarted if stopped, then resumed.
            ActivityController<Activity> shown = shown(running);
            if (shown != null && !shown.get().isResumed()) {
                if (stopped.remove(shown.get())) {
                    shown.restart();
                }
                shown.resume().topActivityResumed(true);
            }
            draw(top(running));
            intent = nextStarted();
        }
    }

    /**
     * As a phone does for FLAG_ACTIVITY_CLEAR_TOP: the latest activity of the intent's class and
     * those above it finish and are destroyed before the new one is created. For a singleTask
     * activity only those above it go, and it takes the intent itself (true: nothing to create).
     */
    private static boolean clearTop(Intent intent, List<ActivityController<Activity>> running) throws Exception {
        boolean singleTask = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 && !singleTask) {
            return false;
        }
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity earlier = running.get(i).get();
            if (!earlier.isFinishing() && earlier.getClass().getName().equals(intent.getComponent().getClassName())) {
                for (ActivityController<Activity> c : running.subList(singleTask ? i + 1 : i, running.size())) {
                    if (!c.get().isFinishing()) {
                        c.get().finish();
                    }
                    c.close();
                }
                if (singleTask) {
                    System.out.println("[host] new intent for " + earlier.getClass().getName());
                    pause(running.get(i));
                    running.get(i).newIntent(intent);
                }
                return singleTask;
            }
        }
        return false;
    }

    /** Pauses the activity, as a phone does before another screen or a new intent, unless it is paused already. */
    private static void pause(ActivityController<Activity> controller) {
        if (controller.get().isResumed()) {
            controller.topActivityResumed(false).pause();
        }
    }

    /** One user step on the activity on top: a page's bridge call, tap an id or a text (dialog first), or press a key. */
    public static void act(Activity top, String step) throws Exception {
        if (step.startsWith("call=")) {
            // The host runs no page script: the step makes the page's call on the app's bridge.
            Views.callBridge(Views.first(top.getWindow().getDecorView(), WebView.class), step.substring(5));
            return;
        }
        if (step.startsWith("key=")) {
            int code = KeyEvent.keyCodeFromString(step.substring(4));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            return;
        }
        Dialog dialog = shownDialog(top);
        View[] roots = dialog != null
                ? new View[] {dialog.getWindow().getDecorView(), top.getWindow().getDecorView()}
                : new View[] {top.getWindow().getDecorView()};
        View hidden = null;
        for (View root : roots) {
            View view = step.startsWith("text=") ? withText(root, step.substring(5))
                    : root.findViewById(top.getResources().getIdentifier(step, "id", top.getPackageName()));
            if (view != null && view.isShown()) {
                if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                    // A row of a list or grid: a touch on it is the list's item click.
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
                return;
            }
            hidden = hidden != null ? hidden : view;
        }
        if (hidden == null) {
            throw new IllegalArgumentException("nothing on screen to tap for " + step);
        }
        // A view behind a closed panel (the side menu's items): tapped as the panel would show it.
        hidden.performClick();
    }

    /** The latest dialog, while it shows over the activity on top (a phone shows an activity's dialogs with it). */
    private static Dialog shownDialog(Activity top) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && context != top ? null : dialog;
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
                target = (View) target.getParent();
            }
            return target.isClickable() || target.getParent() instanceof AdapterView ? target : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The activities whose result went back already. */
    private static final Set<Activity> answered = Collections.newSetFromMap(new WeakHashMap<>());

    /** As a phone does: a finished activity's result goes to the activity under it that started it. */
    public static void answerResults(List<ActivityController<Activity>> running) {
        for (int i = 0; i < running.size(); i++) {
            Activity done = running.get(i).get();
            if (!done.isFinishing() || !answered.add(done)) {
                continue;
            }
            for (int j = i - 1; j >= 0; j--) {
                Activity caller = running.get(j).get();
                if (!caller.isFinishing()) {
                    try {
                        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                                shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code: nothing to answer
                    }
                    break;
                }
            }
        }
    }

    /** Draws the activity's window once, as the screen does each frame. */
    private static void draw(Activity activity) {
        if (activity != null && activity.getWindow().getDecorView().getWidth() > 0) {
            View root = activity.getWindow().getDecorView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The services created so far in this application, by class name. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static android.app.Application servicesOf;
    private static int startId;

    /** Runs the services that the app started since the last call: onCreate once, then onStartCommand. */
    public static void startServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (servicesOf != app) {
            services.clear();
            servicesOf = app;
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent() != null ? started.getComponent().getClassName() : null;
            if (name == null) {
                ResolveInfo info = app.getPackageManager().resolveService(started, 0);
                if (info == null) {
                    System.out.println("[host] no service for " + started);
                    continue;
                }
                name = info.serviceInfo.name;
            }
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                System.out.println("[host] creating service " + name);
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                services.put(name, controller);
            }
            controller.withIntent(started).startCommand(0, ++startId);
        }
    }

    /** The activity on top: the last started one that is not finishing. */
    public static Activity top(List<ActivityController<Activity>> running) {
        ActivityController<Activity> shown = shown(running);
        return shown != null ? shown.get() : null;
    }

    private static ActivityController<Activity> shown(List<ActivityController<Activity>> running) {
        ActivityController<Activity> shown = null;
        for (ActivityController<Activity> c : running) {
            if (!c.get().isFinishing()) {
                shown = c;
            }
        }
        return shown;
    }

    /** The activities that a screen covering them stopped. */
    private static final Set<Activity> stopped = Collections.newSetFromMap(new WeakHashMap<>());

    /** Whether the screen under the activity shows through it: its theme's windowIsFloating or windowIsTranslucent. */
    private static boolean seeThrough(Activity activity) {
        TypedArray window = activity.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        try {
            return window.getBoolean(0, false) || window.getBoolean(1, false);
        } finally {
            window.recycle();
        }
    }

    /** The launcher's intent, or the one that -Dstart.activity and -Dstart.extras give. */
    public static Intent firstIntent() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("start.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            name = found.get(0).activityInfo.name;
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(System.getProperty("start.action"));
            String data = System.getProperty("start.data", "");
            if (!data.isEmpty()) {
                intent.setData(Uri.parse(data));
            }
        }
        intent.setComponent(new ComponentName(pkg, name));
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        return intent;
    }

    /** Lets the app's threads and the main looper run for the given real and clock time. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The next activity that the app started, from any of its activities or its context. */
    private static Intent nextStarted() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            if (info != null) {
                next.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            } else {
                System.out.println("[host] no activity for " + next);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        return next;
    }

    private static void report(Activity activity) throws Exception {
        if (activity == null) {
            System.out.println("[host] no activity on screen");
            return;
        }
        String name = activity.getClass().getSimpleName();
        System.out.println("[host] on screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("[host]   text: " + text);
        }
        Dialog dialog = shownDialog(activity);
        if (dialog != null) {
            List<String> shown = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), shown);
            for (String text : shown) {
                System.out.println("[host]   dialog text: " + text);
            }
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screenshot: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
