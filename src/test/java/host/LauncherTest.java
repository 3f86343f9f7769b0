package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import cn.velvinor.slideview.activity.HomeActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start, as a phone starts the app: the launcher runs into the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void launcherRunsIntoHomeWhoseShelfHoldsTheDefaultBook() throws Exception {
        Activity home = phone.launch();
        assertEquals(HomeActivity.class, home.getClass());

        Views.view(home, "shelfBtnLayout").performClick();
        StartApp.settle(null, phone.running, 1);
        View shelf = Views.view(home, "shelf_list");
        assertTrue(Views.texts(shelf).contains("西山小记"));
    }
}
