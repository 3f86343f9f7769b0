/*
 * Lazily created singleton that forwards module update checks to UpdateManager. It adds the app id
 * and passes ModuleUpdateCallback as the listener that installs the result.
 */
package cn.velvinor.service.update;

import android.content.Context;

import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.update2.UpdateManager;
import cn.velvinor.service.update.callback.ResultCallback;

public class UpdateRequester {
	private static UpdateRequester instance = null;
	private static Context appContext;
	ResultCallback listener = new ModuleUpdateCallback(this);

	private UpdateRequester() {
	}

	public static UpdateRequester getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateRequester();
		}
		// The stored context is replaced on every getInstance call, so submitRequest uses the one
		// passed most recently.
		appContext = context;
		return instance;
	}

	public void submitRequest(int protocolId, String packageBuild,
			int productId, String timeStamp) {
		UpdateManager.getInstance(appContext).checkModuleUpdate(protocolId,
				InfoFacade.getAppId(appContext), packageBuild, productId,
				timeStamp, listener);

	}

}
