package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import server.BookServer;

/**
 * The host: starts the app in Robolectric as a phone's launcher would, and shows what it shows.
 *
 * <p>With no arguments it starts the manifest's MAIN/LAUNCHER activity under the manifest's
 * application, lets the app run its course for {@code -Dstart.seconds} (default 12) and follows
 * each activity that an activity starts, and runs each service that it starts as a phone does (created
 * once, then given each start intent). {@code -Dstart.activity=CLASS} and
 * {@code -Dstart.extras=key=value,key=value} start another screen with an explicit intent, the way
 * the code's intents do; {@code -Dstart.click=ID,ID} then taps views by their id names, as a
 * user would. For the screen on top at the end it prints the activity's name and the texts it shows,
 * and writes a screenshot to target/screens/NAME.png. The app's servers are the stand-in
 * BookServer, which the host starts first. It creates no class of the app's and sets
 * no state that the app should set itself. Run it with {@code mvn test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's servers: host names point here through -Djdk.net.hosts.file=stubs/hosts.
        BookServer server = BookServer.start();
        try {
            launch();
        } finally {
            server.stop();
        }
    }

    /** A phone's storage: external storage mounted, with free space. */
    public static void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    private void launch() throws Exception {
        phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        settle(firstIntent(), running, Long.getLong("start.seconds", 12));
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (!id.isEmpty()) {
                Activity top = top(running);
                View view = top.findViewById(top.getResources().getIdentifier(id, "id", top.getPackageName()));
                System.out.println("[host] tap " + id);
                view.performClick();
                settle(null, running, 3);
            }
        }
        report(top(running));
    }

    /** Runs the app for the given seconds, starting each activity that it starts. */
    public static void settle(Intent intent, List<ActivityController<Activity>> running, long seconds)
            throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                System.out.println("[host] starting " + cls.getName());
                ActivityController<Activity> controller =
                        (ActivityController<Activity>) Robolectric.buildActivity(cls, intent);
                running.add(controller);
                controller.setup();
            }
            run(200);
            startServices();
            intent = nextStarted();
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
        Activity shown = null;
        for (ActivityController<Activity> c : running) {
            if (!c.get().isFinishing()) {
                shown = c.get();
            }
        }
        return shown;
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
            intent = new Intent();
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
