/*
 * Checks that a user-info request made while no user key is stored first registers the device with
 * the server, then sends the original request, and hands the caller exactly one answer. A Handler
 * on the main looper collects each answer it receives. The Phone rule supplies the fake server,
 * whose request log records the order of the two calls.
 */
package cn.velvinor.service.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import com.miverel.sunshinereader.logo.BookApiParams;
import com.velvinor.user.UserSettings;
import host.Phone;
import host.StartApp;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request that needs the user's key, made before the device has one. */
@RunWith(RobolectricTestRunner.class)
public class UserRequestTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void requestWithoutUserKeyRegistersFirstAndGetsOneAnswer() throws Exception {
        // Resets the static in-flight counter so that state from an earlier test in the same
        // process does not carry over.
        UserVerifier.requestInFlight = 0;
        // Precondition: an empty key prefix means no user key is stored, which is what forces the
        // registration step.
        assertEquals("", UserSettings.getUserKeyPrefix());
        final List<Message> answers = new ArrayList<>();
        Handler caller = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copies the message because the looper recycles the original once handleMessage
                // returns.
                answers.add(Message.obtain(msg));
            }
        };
        String url = "http://s.bookapp.example/mobile/reader/bs/userInfo?format=json&"
                + BookApiParams.buildQueryString(RuntimeEnvironment.getApplication(), null) + "&local_file_num=0";
        new UserRequest(RuntimeEnvironment.getApplication(), caller).loadPage(url, 7);
        // Polls until an answer arrives, with a limit of 10. The settle that follows lets any
        // later work finish, so a second answer would fail the size check.
        phone.until(10, () -> !answers.isEmpty());
        StartApp.settle(null, phone.running, 1);

        List<String> log = phone.server.requestLog();
        assertTrue(log.get(0), log.get(0).startsWith("POST z.app.example/mobile/serverx/android/5.8 -> 200 register user"));
        assertTrue(log.get(1), log.get(1).startsWith("GET s.bookapp.example/mobile/reader/bs/userInfo -> 200 user"));
        assertEquals(1, answers.size());
        // The answer's what of 7 matches the id passed to loadPage, and arg1 of 1 marks success.
        assertEquals(7, answers.get(0).what);
        assertEquals(1, answers.get(0).arg1);
        // The account ID in the reply must equal the key prefix that registration stored, so the
        // reply was made with the new key.
        assertTrue(answers.get(0).obj.toString().contains("\"accountID\":\"" + UserSettings.getUserKeyPrefix() + "\""));
    }
}
