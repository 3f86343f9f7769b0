package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import cn.velvinor.slideview.activity.HomeActivity;
import com.velvinor.user.UserSettings;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The first start, as a phone starts the app: the launcher runs into the home screen; and the start after it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    @Test
    public void secondStartKeepsTheUserAndShowsItsNameAndAvatar() throws Exception {
        phone.launch();
        String user = UserSettings.getUserKeyPrefix();
        // The app's process ends with its screens; the launcher starts it again.
        phone.running.forEach(ActivityController::close);
        phone.running.clear();
        Activity home = phone.launch();

        assertEquals(1, phone.server.requestLog().stream().filter(l -> l.contains("register user")).count());
        View userTab = Views.view(home, "userInfBtnLayout");
        assertTrue(Views.texts(userTab).toString(), Views.texts(userTab).contains("书友" + user));
        // The server's avatar for the user: its pattern on a light grey ground.
        Bitmap avatar = ((BitmapDrawable) ((ImageView) Views.view(userTab, "sliding_menu_tab_icon")).getDrawable()).getBitmap();
        assertEquals(0xfff4f4f4, avatar.getPixel(0, 0));
    }
}
