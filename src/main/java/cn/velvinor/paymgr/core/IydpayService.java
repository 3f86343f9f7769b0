package cn.velvinor.paymgr.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.velvinor.paymgr.files.ApkPaths;

/**
 * Downloads the pay plugin APK named by the start intent's "url" extra to ApkPaths.apkPath. A
 * start while no job runs is one ServiceBinding (args: url, path) watched by a
 * RemoveListenerCallback, which drops it once the job reports 10; a start while one runs is
 * ignored, so two jobs never write the same file. The service stops itself when no job is left. The outcome goes to the
 * Messenger in the "messenger" extra with ActivityUpdateHandler's codes.
 */
public class IydpayService extends Service {
	final List bindings = Collections.synchronizedList(new ArrayList());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = intent != null ? intent.getStringExtra("url") : null;
		if (url != null && bindings.isEmpty()) {
			ServiceBinding binding = new ServiceBinding(this);
			binding.args = new String[] { url, ApkPaths.apkPath };
			bindings.add(binding);
			Messenger messenger = (Messenger) intent.getParcelableExtra("messenger");
			new PluginDownloadThread(this, binding, messenger,
					new RemoveListenerCallback(this, binding)).start();
		} else {
			checkBindings();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Stops the service once every job has finished.
	 */
	void checkBindings() {
		if (bindings.isEmpty()) {
			stopSelf();
		}
	}
}
