/*
 * Application subclass that, on creation, publishes itself and the base class's store in static
 * fields and sets up logging, crash handling and the Universal Image Loader singleton. It also
 * holds the user state that drives IydBaseActivity's prompt: setUserState writes the state to a
 * private preferences file and sends a package-scoped change broadcast, and getUserState reads it
 * back.
 */
package cn.velvinor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.velvinor.service.iydsys.IydApp;
import cn.velvinor.service.iydsys.PrefsStore;
import cn.velvinor.service.logging.CrashHandler;
import cn.velvinor.service.logging.Logger;
import cn.velvinor.service.update2.UpdateManager;
import cn.velvinor.webreader.ui.WebReaderActivity;

public class ReadingJoyApp extends IydApp {

    public static boolean debugMode = true;

    private static UpdateManager cachedSettings;

    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.0 + 0.5, which truncates to 15; 3
     * dp gives 4.5 + 0.5, which becomes 5.
     */
    public int dpToPx(float dp) {
        float px = dp * getResources().getDisplayMetrics().density;
        return (int) (px + 0.5f);
    }

    /**
     * Fetched lazily under the class lock. It stays null until onCreate has set iydApp; after
     * that, the first call caches the UpdateManager instance.
     */
    public static synchronized UpdateManager getCachedSettings() {
        if (cachedSettings == null && iydApp != null)
            cachedSettings = UpdateManager.getInstance(iydApp);
        return cachedSettings;
    }

    public static void initImageLoader(Context context) {
        // LIFO order loads the most recently requested images first, disk-cache files are named by
        // MD5, and memory keeps a single size per image.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(3)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator())
                        .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                        .imageDownloader(new FileImageDownloader(context))
                        .build();

        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .init(config);
    }

    private void writeUserState(int state) {
        SharedPreferences preferences = getSharedPreferences(
                "dialog_msg",
                MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        edit.putInt("user_state", state);
        // commit writes synchronously, so the new value is stored before setUserState broadcasts
        // it and receivers that call getUserState see it.
        edit.commit();
    }

    public void setUserState(int state) {
        writeUserState(state);
        Intent intent = new Intent();
        intent.setPackage(this.getPackageName());
        intent.setAction(IydBaseActivity.ACTION_USER_STATE_CHANGE);
        sendBroadcast(intent); 
    }

    public int getScreenWidth() {

        DisplayMetrics dm = new DisplayMetrics();

        ((WindowManager) getSystemService("window")).getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    public int getUserState() {
        SharedPreferences preferences = getSharedPreferences(
                "dialog_msg",
                MODE_PRIVATE);
        // Defaults to 1 when nothing is stored, which checkPopState treats as dismiss.
        return preferences.getInt("user_state", 1);
    }

    public static ReadingJoyApp iydApp;

    public static PrefsStore iydSys;
    public static Logger logService;
    public static WebReaderActivity webReader;

    @Override
    public void onCreate() {
        super.onCreate();

        // The static references are set only here, so getCachedSettings returns null before
        // onCreate runs.
        iydApp = (ReadingJoyApp) IydApp.instance;
        iydSys = IydApp.store;

        // logService初始化
        logService = new Logger(this);
        // The enabled modules come from the logger's own setting, so logService must be created
        // before this line.
        Logger.enableModules(logService.getSetting("logmodule"));
        CrashHandler.getInstance().init(this);

        initImageLoader(this);

    }

}
