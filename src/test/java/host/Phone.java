package host;

import android.app.Activity;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.rules.ExternalResource;
import org.robolectric.android.controller.ActivityController;
import server.Billing;
import server.BookServer;

/**
 * A test's phone, as a JUnit rule ({@code @Rule public final Phone phone = new Phone();}): before
 * the test (and its {@code @Before}) it starts the app's server, and the billing service beside it
 * where asked, and sets the phone up (StartApp.phone()); it holds the activities that the test
 * starts in {@link #running}; after the test (and its {@code @After}) it closes them and stops the
 * servers.
 */
public class Phone extends ExternalResource {
    /** The activities the test started, for StartApp.settle and StartApp.top. */
    public final List<ActivityController<Activity>> running = new ArrayList<>();
    public BookServer server;
    /** The billing service, where asked; a test may stop it and start another. */
    public Billing billing;
    private final boolean withBilling;
    private final Map<String, String> serverProperties = new LinkedHashMap<>();

    public Phone() {
        this(false);
    }

    /** With billing, the billing service starts beside the app's server. */
    protected Phone(boolean withBilling) {
        this.withBilling = withBilling;
    }

    /** A system property that the servers read as they start, set for this test alone. */
    public Phone serverProperty(String name, String value) {
        serverProperties.put(name, value);
        return this;
    }

    @Override
    protected void before() {
        serverProperties.forEach(System::setProperty);
        server = BookServer.start();
        if (withBilling) {
            billing = Billing.start();
        }
        StartApp.phone();
    }

    @Override
    protected void after() {
        try {
            running.forEach(ActivityController::close);
        } finally {
            if (billing != null) {
                billing.stop();
            }
            server.stop();
            serverProperties.keySet().forEach(System::clearProperty);
        }
    }

    /** The launcher's first start, into the home screen (about 8 s); returns the screen on top. */
    public Activity launch() throws Exception {
        return launch(running);
    }

    /** The launcher's first start, into the home screen (about 8 s); returns the screen on top. */
    public static Activity launch(List<ActivityController<Activity>> running) throws Exception {
        StartApp.settle(StartApp.firstIntent(), running, 8);
        return StartApp.top(running);
    }

    /** The activity on top. */
    public Activity top() {
        return StartApp.top(running);
    }

    /** Runs the app a second at a time until the condition holds or the seconds pass; returns whether it holds. */
    public boolean until(int seconds, BooleanSupplier done) throws Exception {
        return until(running, seconds, done);
    }

    /** Runs the app a second at a time until the condition holds or the seconds pass; returns whether it holds. */
    public static boolean until(List<ActivityController<Activity>> running, int seconds, BooleanSupplier done)
            throws Exception {
        for (int i = 0; i < seconds && !done.getAsBoolean(); i++) {
            StartApp.settle(null, running, 1);
        }
        return done.getAsBoolean();
    }

    /** A request that another phone (or a page's own script) sends the servers: posts the form, returns the answer. */
    public static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
