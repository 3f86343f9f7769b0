package cn.velvinor.service.iydsys;

import android.app.Application;

/**
 * The application base: once created, it is reachable from anywhere as instance, with its
 * settings store.
 */
public class IydApp extends Application {
    public static IydApp instance;
    public static PrefsStore store;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        store = new PrefsStore(this);
    }
}
