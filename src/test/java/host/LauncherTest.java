package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import cn.velvinor.slideview.activity.HomeActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import server.BookServer;

/** The first start, as a phone starts the app: the launcher runs into the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private BookServer server;

    @Before
    public void servers() {
        server = BookServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void launcherRunsIntoHomeWhoseShelfHoldsTheDefaultBook() throws Exception {
        StartApp.phone();
        List<ActivityController<Activity>> running = new ArrayList<>();
        StartApp.settle(StartApp.firstIntent(), running, 8);
        Activity home = StartApp.top(running);
        assertEquals(HomeActivity.class, home.getClass());

        home.findViewById(home.getResources().getIdentifier("shelfBtnLayout", "id", home.getPackageName()))
                .performClick();
        StartApp.settle(null, running, 1);
        View shelf = home.findViewById(home.getResources().getIdentifier("shelf_list", "id", home.getPackageName()));
        assertTrue(texts(shelf).contains("西山小记"));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
