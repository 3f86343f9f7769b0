/*
 * Robolectric test that drives the avatar change from the account page to the upload and checks
 * the user centre's picture. Robolectric starts no camera or cropper for real, so the test writes
 * a photo file itself and passes each result back by hand through the shadows, from the cropper to
 * MgrCrop and from MgrCrop to the settings page. The order matters: each activity's result is read
 * only after it has received the result of the one it started.
 */
package cn.velvinor.ui.softwaresetting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.PopupWindow;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.mgrcrop.album.CropAlbumActivity;
import com.velvinor.user.UserSettings;
import host.Phone;
import host.StartApp;
import host.Views;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The account page asks for a new avatar: a photo is taken, cropped and uploaded (tag 170), and
 * the user centre then shows that picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUploadTest {
    @Rule
    public final Phone phone = new Phone();

    @Test
    public void uploadedAvatarShowsInTheUserCentre() throws Exception {
        phone.launch();
        // The avatar path before the change is kept, so the end of the test can tell that a
        // different file is shown.
        String firstAvatar = UserSettings.getUserImagePath();

        // default_tab 0 opens the settings page on its first tab, whose web view receives the
        // bridge call below.
        Intent account = new Intent().setClassName(RuntimeEnvironment.getApplication(), SoftWareSetting.class.getName())
                .putExtra("default_tab", 0);
        StartApp.settle(account, phone.running, 1);
        SoftWareSetting setting = (SoftWareSetting) StartApp.top(phone.running);
        // The bridge's native_call with appFunc updateUserLogo asks the app to change the avatar,
        // which opens the choice popup.
        Views.callBridge(AccountSettingWebView.bindViews().webView,
                "{\"apiName\":\"native_call\",\"handlerId\":\"1\",\"params\":{\"appFunc\":\"updateUserLogo\"}}");
        StartApp.settle(null, phone.running, 1);

        // "Take a photo" in the choice popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.choiceListView);
        // Row 0 of the popup's list is the "Take a photo" choice.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        StartApp.settle(null, phone.running, 1);
        MgrCrop crop = (MgrCrop) StartApp.top(phone.running);

        // The camera writes its photo where MgrCrop asked.
        ShadowActivity.IntentForResult camera = shadowOf(crop).getNextStartedActivityForResult();
        // MgrCrop must have asked for a photo with the standard image-capture action.
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // The target file is read from the intent's data or, when that is null, from its "output"
        // extra, the standard key under which a caller passes the camera's output Uri.
        File shot = new File(camera.intent.getData() != null ? camera.intent.getData().getPath()
                : ((android.net.Uri) camera.intent.getParcelableExtra("output")).getPath());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 120 by 160 single-colour bitmap is written as a JPEG at quality 90, so the later
            // byte comparison has real image data to compare.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No result intent is passed, because the photo already lies at the path MgrCrop gave the
        // camera.
        shadowOf(crop).receiveResult(camera.intent, Activity.RESULT_OK, null);
        StartApp.settle(null, phone.running, 1);

        // The cropper: OK.
        CropAlbumActivity cropper = (CropAlbumActivity) StartApp.top(phone.running);
        Views.withText(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
        // Pressing OK must finish the cropper with RESULT_OK; its result intent is forwarded to
        // MgrCrop next.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        ShadowActivity.IntentForResult toCropper = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).receiveResult(toCropper.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // Once MgrCrop has the crop, its own result code and intent are handed to the settings
        // page that started it, which leads to the upload.
        ShadowActivity.IntentForResult toCrop = shadowOf(setting).getNextStartedActivityForResult();
        shadowOf(setting).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Settling again lets the upload and the avatar refresh run.
        StartApp.settle(null, phone.running, 4);

        // customBgPath is a static field read here as the path of the file that was uploaded.
        String uploaded = SoftWareSetting.customBgPath;
        String shown = UserSettings.getUserImagePath();
        // The fake server's log must hold a request tag 170 made for a user, which is the avatar
        // upload.
        assertTrue(phone.server.requestLog().toString(), phone.server.requestLog().toString().contains("170 user"));
        assertTrue("a new avatar file: " + shown, !shown.isEmpty() && !shown.equals(firstAvatar));
        // The uploaded file and the avatar now shown must hold the same bytes.
        assertArrayEquals(Files.readAllBytes(new File(uploaded).toPath()), Files.readAllBytes(new File(shown).toPath()));
    }
}
