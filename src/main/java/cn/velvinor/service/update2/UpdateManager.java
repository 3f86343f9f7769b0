/*
 * Queries a remote update service for a newer app build or module, turns the answer into a Patch,
 * and drives the follow-up: storing the patch in the "update_config" preferences, posting notices
 * to a Handler, downloading the package through the shared TaskManager, and installing the
 * downloaded file. Public entry points start worker objects (QueryThread, DownloadThread,
 * DownloadWithSourceThread, FallbackDownloadTask) that call back into the package-private request
 * methods. requestUpdate and requestModuleUpdate store the caller's callback and download
 * directory in fields, and later download and verify steps read them from there. Every outcome is
 * reported through ResultCallback.onResult with an app id, a type, a result code and a build
 * value.
 */
package cn.velvinor.service.update2;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.dulmgr.TaskManager;
import cn.velvinor.service.dulmgr.dao.TaskDao;
import cn.velvinor.service.dulmgr.task.DownloadTask;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.update.callback.ResultCallback;
import cn.velvinor.service.message.DialogUtil;
import cn.velvinor.service.message.ErrorMessages;
import cn.velvinor.service.message.JsonUtil;
import cn.velvinor.service.message.Logger;
import cn.velvinor.service.message.NotificationHelper;
import cn.velvinor.service.message.ProgressQueue;
import cn.velvinor.service.message.UpdateUtils;
import cn.velvinor.service.update.model.Patch;
import cn.velvinor.service.update.net.NetUtil;
import cn.velvinor.service.update.net.PatchParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class UpdateManager {

	/**
	 * Context used for preferences, receivers, dialogs and network checks; getInstance compares it
	 * by identity to decide whether to rebuild the singleton.
	 */
	Context context;
	/**
	 * Last callback handed to requestUpdate or requestModuleUpdate; downloadPatch,
	 * downloadSilently, showInstallDialog and verifyPatchFile report through this field rather
	 * than through a parameter.
	 */
	ResultCallback listener = null;
	private PatchParser updateParser;
	/**
	 * Shared instance returned by getInstance and read directly by checkUpdate for its context.
	 */
	static UpdateManager install = null;
	private TaskManager downloadManager;
	private TaskDao downloadStore;
	private UpdateReceiver updateReceiver;
	/**
	 * Despite its name, holds the download target directory: the caller's host when it is
	 * non-blank, otherwise the cache directory from UpdateUtils.
	 */
	String channel = null;
	NotificationHelper patchHelper;
	/**
	 * Receives the notice messages built by sendForceNotice, sendUpdateMessage and
	 * sendResultMessage; it is given this instance so it can call back into it.
	 */
	private Handler handler = new MessageHandler(this);

	/**
	 * Only fetches the shared parser, task manager, task store and notification helper; no network
	 * or preference access happens here.
	 */
	private UpdateManager(Context sysContext) {
		super();
		this.context = sysContext;
		updateParser = PatchParser.getInstance();
		downloadManager = TaskManager.getInstance(sysContext);
		downloadStore = TaskDao.getInstance(sysContext);
		patchHelper = NotificationHelper.getInstance(sysContext);
	}

	/**
	 * Returns the shared instance, replacing it with a new one whenever a different Context object
	 * is passed, so a caller switching contexts drops any listener, channel or receiver held by
	 * the previous instance.
	 */
	public static UpdateManager getInstance(Context sysContext) {
		if (null == install) {
			install = new UpdateManager(sysContext);
		} else if (install.context != sysContext) {
			install = null;
			install = new UpdateManager(sysContext);
		}
		return install;
	}

	/**
	 * Unregisters the connectivity receiver and clears the field, so calling it twice or before
	 * registration does nothing.
	 */
	public void stop() {
		if (updateReceiver != null) {
			context.unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}

	/**
	 * Returns at once; the query runs on a new QueryThread.
	 */
	public void checkUpdateThread(final int build, final String channel,
			final int flags, final ResultCallback callback) {

		new QueryThread(this, build, channel, flags, callback).start();
	}

	/**
	 * Reads the channel type and id on the calling thread, then hands them with the other
	 * arguments to a DownloadThread.
	 */
	public void checkUpdateWithVersion(final int build, final String channel,
			final int flags, String host, final ResultCallback listener) {

		String uid = InfoFacade.getChannelType(context);
		String sn = InfoFacade.getChannelId(context);
		new DownloadThread(this, build, channel, flags, uid, sn, host, listener)
				.start();
	}

	/**
	 * Same pattern as checkUpdateWithVersion, but the module name and its code travel to a
	 * DownloadWithSourceThread.
	 */
	public void checkModuleUpdate(final int build, final String channel,
			final String module, final int moduleCode, final String host,
			final ResultCallback callback) {

		String uid = InfoFacade.getChannelType(context);
		String sn = InfoFacade.getChannelId(context);
		new DownloadWithSourceThread(this, build, channel, moduleCode,
				module, uid, sn, host, callback).start();
	}

	/**
	 * Yields 0 when params or the answer is empty or null, so a blank reply is read as "no
	 * update"; yields -1 when the flag cannot be parsed, and in that case posts message 11 unless
	 * the query came from the user.
	 */
	private int parseCode(final boolean userQuery, final String xml,
			final List params) {
		int code = 0;
		if (params != null && params.size() > 0 && xml != null
				&& xml.length() > 0) {
			try {
				code = updateParser.parseFlag(xml);
			} catch (JSONException e) {
				code = -1;
				sendResultMessage(userQuery, 11);
				e.printStackTrace();
			}
		}
		return code;
	}

	/**
	 * Parses the server answer and stores the resulting patch info in the
	 * preferences.
	 */
	private Patch handleQueryResult(final int appId, final int build,
			final ResultCallback listener, final String xml,
			final boolean userQuery, final int max, final List params) {
		// A non-blank answer is parsed; a null or blank one reports code 8 and returns null.
		Patch patch;
		if (ErrorMessages.isNotBlank(xml)) {
			patch = null;
			try {
				int code = parseCode(userQuery, xml, params);
				// parseCode has already posted its error message, so only the callback is notified
				// here.
				if (code == -1) {
					listener.onResult(appId, 2, 8, build);
				} else if (code != 0) {
					// A non-zero flag means the answer carries patch details; they are parsed,
					// stamped with type 100, build, level, status and time, then saved as JSON
					// under "update_patch" before result 25 is reported.
					patch = loadUpdateInfo(xml);
					if (patch != null) {
						patch.setPatchType(100);
						patch.setFlags(build);
						patch.setLevel(max);
						patch.setStatus(code);
						patch.setTime(System.currentTimeMillis());
						SharedPreferences sp = context.getSharedPreferences(
								"update_config", Context.MODE_PRIVATE);
						String json = JsonUtil.toJson(patch);
						if (ErrorMessages.isNotBlank(json)) {
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("update_patch", json);
							editor.commit();
							listener.onResult(appId, 2, 25, build);
						} else {
							listener.onResult(appId, 2, 8, build);
						}
					} else {
						listener.onResult(appId, 2, 8, build);
					}
				} else {
					// A zero flag still saves a fresh Patch with status 0, so handleSavedPatch
					// later sees "no update" rather than an older stored patch; result 5 is
					// reported.
					patch = new Patch();
					patch.setPatchType(100);
					patch.setFlags(build);
					patch.setLevel(max);
					patch.setStatus(code);
					patch.setTime(System.currentTimeMillis());
					SharedPreferences sp = context.getSharedPreferences(
							"update_config", Context.MODE_PRIVATE);
					String json = JsonUtil.toJson(patch);
					if (ErrorMessages.isNotBlank(json)) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("update_patch", json);
						editor.commit();
						listener.onResult(appId, 2, 5, build);
					} else {
						listener.onResult(appId, 2, 8, build);
					}
				}
			} catch (JSONException e) {
				listener.onResult(appId, 2, 8, build);
			}
		} else {
			listener.onResult(appId, 2, 8, build);
			patch = null;
		}
		return patch;
	}

	/**
	 * Query-and-store path used without user interaction: userQuery is always false here, so parse
	 * and network failures also post their Handler messages.
	 */
	Patch queryAndSave(final int appId, final String signed,
			final int build, final int max, final ResultCallback listener) {
		String uid = InfoFacade.getChannelType(context);
		String sn = InfoFacade.getChannelId(context);
		List params = NetUtil.buildParams(context, uid, sn, signed, build);
		return handleQueryResult(appId, build, listener,
				requestUpdateXml(appId, false, params, listener), false, max,
				params);
	}

	final void requestUpdate(final boolean userQuery, final int appId,
			final String signed, final int build, final String uid,
			String sn, final String host,
			final ResultCallback listener, boolean forceSilent) {

		// Without a callback nothing would receive results, so the request is skipped entirely.
		if (listener == null)
			return;
		this.listener = listener;

		// The trim check makes a whitespace-only host count as missing; for example "  " has
		// length 2 but trims to "", so the cache directory is used.
		if (host == null || host.length() <= 0 || "".equals(host.trim())) {
			this.channel = UpdateUtils.getUpdateCacheDir(context);
		} else {
			this.channel = host;
		}
		List params = NetUtil.buildParams(context, uid, sn, signed, build);
		String xml = requestUpdateXml(appId, userQuery, params, listener);
		// requestUpdateXml has already reported the failure when it returns null.
		if (xml == null)
			return;

		int code = parseCode(userQuery, xml, params);
		switch (code) {
		case -1:
			listener.onResult(appId, 2, 8, -1);
			break;
		case 0:
			// Background checks post message 5 to the Handler; user-started checks only get the
			// callback.
			if (!userQuery) {
				Message msg = Message.obtain();
				msg.what = 5;
				handler.sendMessage(msg);
			}
			listener.onResult(appId, 2, 5, -1);
			break;
		case 1:
			Patch patch = null;
			try {
				patch = loadUpdateInfo(xml);
			} catch (JSONException e) {
				sendResultMessage(userQuery, 11);
				listener.onResult(appId, 2, 8, -1);
				e.printStackTrace();
				break;
			}

			if (patch != null) {
				// A forced-silent request overrides whatever command the server sent, which routes
				// the patch to handleForceSilent in handleUpdateType.
				if (forceSilent) {
					patch.setCmd("force_silince");
				}
				patch.setPatchType(100);
				patch.setFlags(build);
				handleUpdateType(userQuery, appId, patch, listener);
			} else {
				listener.onResult(appId, 2, 5, -1);
			}
			break;
		}
	}

	/**
	 * Only wraps the parser call; a JSONException propagates to the caller, which reports code 8.
	 */
	private Patch loadUpdateInfo(String xml) throws JSONException {
		Patch patch = null;
		patch = updateParser.parsePatch(xml);
		return patch;
	}

	/**
	 * Dispatches on the patch command, compared without regard to case; a missing command reports
	 * code 8, and a command matching none of the three names is not reported.
	 */
	private void handleUpdateType(boolean userQuery, final int appId,
			final Patch patch, final ResultCallback listener) {

		if (patch != null) {
			String cmd = patch.getCmd();
			if (cmd == null || cmd.length() <= 0) {
				listener.onResult(appId, 2, 8, -1);
				return;
			}
			if ("optional".equalsIgnoreCase(cmd)) {
				sendOptionalNotice(userQuery, appId, patch);
			} else if ("force".equalsIgnoreCase(cmd)) {
				handleForce(userQuery, appId, patch);
			} else if ("force_silince".equalsIgnoreCase(cmd)) {
				handleForceSilent(userQuery, appId, patch);
			}
		} else {
			listener.onResult(appId, 2, 8, -1);
		}
	}

	private void handleForceSilent(final boolean userQuery, final int appId,
			final Patch patch) {

		// The silent path acts only for user queries; other queries fall back to the normal notice
		// message.
		if (userQuery) {
			final String downUrl = patch.getUrl();
			final String md5 = patch.getMd5();
			if (UpdateUtils.isNotBlank(downUrl) && UpdateUtils.isNotBlank(md5)) {
				// A cached file that already matches the URL and checksum is handed straight to
				// the notification helper without downloading again.
				if (UpdateUtils.isCachedFileValid(channel, downUrl, md5)) {
					patchHelper.handleDownloadResult(appId, patch,
							ErrorMessages.getMessage(113), channel, downUrl,
							listener);
					return;
				}
				if (NetUtil.isNetworkAvailable(context)) {
					// Downloads only on wifi; mobile data, no network, or a blank URL or checksum
					// all report type 10 with code 8 and the patch build.
					if (NetUtil.isWifi(context)) {
						downloadPatch(appId, downUrl, 10, patch);
					} else {
						if (listener != null) {
							listener.onResult(appId, 10, 8, patch.getBuild());
						}
					}
				} else {
					if (listener != null) {
						listener.onResult(appId, 10, 8, patch.getBuild());
					}
				}
			} else {
				if (listener != null) {
					listener.onResult(appId, 10, 8, patch.getBuild());
				}
			}
		} else {
			sendOptionalNotice(userQuery, appId, patch);
		}
	}

	private void handleForce(final boolean userQuery, final int appId,
			final Patch patch) {

		sendForceNotice(userQuery, appId, patch);
	}

	/**
	 * The third parameter is passed through as the type argument of onResult, not used as a build
	 * number.
	 */
	private void downloadPatch(final int appId, final String downloadUrl,
			final int build, final Patch patch) {

		if (!UpdateUtils.isNotBlank(downloadUrl)) {
			listener.onResult(appId, build, 8, patch.getBuild());
			return;
		}
		DownloadTask task = downloadStore.getTaskByUrl(downloadUrl);
		if (task != null) {
			// Tasks in state 130 or 131 are removed so the same URL can be queued again; tasks in
			// state 128 or 133 stop here with code 6; a task in any other state is left in place
			// and a new one is still added.
			if (130 == task.getTaskState() || 131 == task.getTaskState()) {
				downloadManager.removeTask(task.getTaskId());
			} else if (128 == task.getTaskState()
					|| 133 == task.getTaskState()) {
				listener.onResult(appId, build, 6, patch.getBuild());
				return;
			}
		}
		downloadManager.addTask2(downloadUrl, channel,
				new StatusEventListener(this, appId, build, patch, downloadUrl));
	}

	/**
	 * Same existing-task rules as downloadPatch, but a task in state 128 or 133 posts message 23
	 * instead of calling back, and the task is queued with addTask and a ProgressEventListener.
	 */
	void downloadSilently(final boolean userQuery, final int appId,
			final String downUrl, final int type, final Patch patch) {

		if (!UpdateUtils.isNotBlank(downUrl)) {
			listener.onResult(appId, type, 8, patch.getBuild());
			return;
		}
		DownloadTask task = downloadStore.getTaskByUrl(downUrl);
		if (task != null) {
			if (130 == task.getTaskState() || 131 == task.getTaskState()) {
				downloadManager.removeTask(task.getTaskId());
			} else if (128 == task.getTaskState()
					|| 133 == task.getTaskState()) {
				sendResultMessage(userQuery, 23);
				return;
			}
		}
		downloadManager.addTask(downUrl, channel, new ProgressEventListener(
				this, type, appId, patch, userQuery, downUrl));
	}

	/**
	 * A null description is shown as an empty string; any exception from building the dialog is
	 * printed and swallowed, so no result is reported in that case.
	 */
	void showUpdateDialog(final boolean userQuery, final int appId,
			final Patch patch) {

		final String desc = patch.getDesc() == null ? "" : patch.getDesc();
		try {
			DialogUtil
					.showDialogWithNegative(context,
							ErrorMessages.getMessage(108), desc,
							ErrorMessages.getMessage(110),
							new ConfirmListener(this, patch, userQuery, appId),
							ErrorMessages.getMessage(109),
							new CancelClickListener(this, appId, patch))
					.setOnCancelListener(
							new CancelOnCancelListener(this, appId, patch));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showUpdateDialogWithCallback(final boolean userQuery,
			final int appId, final Patch patch, final String channel,
			final int build, final String host, final ResultCallback listener) {

		if (patch != null) {
			final String desc = patch.getDesc() == null ? "" : patch
					.getDesc();
			// The patch type, 100 for app and 101 for module patches, is passed to the confirm
			// listener as the notification id.
			int notifyId = patch.getPatchType();
			try {
				DialogUtil
						.showDialogWithNegative(context,
								ErrorMessages.getMessage(108), desc,
								ErrorMessages.getMessage(110),
								new ResumeDialogListener(this, appId,
										channel, build, listener, notifyId,
										host, userQuery),
								ErrorMessages.getMessage(109),
								new SkipClickListener(this,
										listener, appId, patch))
						.setOnCancelListener(
								new SkipCancelListener(this, listener,
										appId, patch));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void showInstallDialog(final boolean userQuery, final int appId,
			final Patch patch) {

		if (patch != null) {
			final String desc = patch.getDesc() == null ? "" : patch
					.getDesc();
			final String md5 = patch.getMd5();
			// Installing needs a checksum to verify the file, so a blank MD5 reports type 3 with
			// code 8 and the stored flags instead of showing the dialog.
			if (!UpdateUtils.isNotBlank(md5)) {
				listener.onResult(appId, 3, 8, patch.getFlags());
			} else {
				try {
					DialogUtil.showDialogWithNegative(context,
							ErrorMessages.getMessage(108), desc,
							ErrorMessages.getMessage(110),
							new ResumeClickListener(this, patch, md5,
									userQuery, appId),
							ErrorMessages.getMessage(115),
							new WarningListener(this, appId, patch));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike showInstallDialog this dereferences patch without a null check, so callers must pass
	 * a non-null patch.
	 */
	final void showInstallDialogWithCallback(final boolean userQuery,
			final int appId, final Patch patch, final String channel,
			final int build, final String host, final ResultCallback listener) {

		final String desc = patch.getDesc() == null ? "" : patch.getDesc();
		int notifyId = patch.getPatchType();
		try {
			DialogUtil.showDialogWithNegative(context,
					ErrorMessages.getMessage(108), desc,
					ErrorMessages.getMessage(110),
					new RetryClickListener(this, appId, channel,
							build, listener, notifyId, host, userQuery),
					ErrorMessages.getMessage(115),
					new CancelWarningListener(this, listener, appId,
							patch));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds message 9 carrying the patch in obj and the app id in arg2; arg1 is 21 only for user
	 * queries and otherwise keeps the value Message.obtain gives it.
	 */
	private void sendForceNotice(final boolean userQuery, final int appId,
			final Patch patch) {

		Message msg = Message.obtain();
		msg.what = 9;
		msg.obj = patch;
		if (userQuery) {
			msg.arg1 = 21;
		}
		msg.arg2 = appId;
		handler.sendMessage(msg);
	}

	/**
	 * Optional updates go out as the same message as forced ones, so the Handler sees no
	 * difference between the two commands.
	 */
	private void sendOptionalNotice(final boolean userQuery, final int appId,
			final Patch patch) {
		sendForceNotice(userQuery, appId, patch);
	}

	/**
	 * Background checks only: user-started queries never get these Handler messages, only
	 * callbacks.
	 */
	protected void sendResultMessage(final boolean userQuery, final int resStr) {
		if (!userQuery) {
			Message msg = Message.obtain();
			msg.what = resStr;
			handler.sendMessage(msg);
		}
	}

	private String requestUpdateXml(final int appId, final boolean userQuery,
			final List params, final ResultCallback listener) {

		// Returns null after reporting on a null reply, a protocol error (message 15) or an I/O
		// error (message 16); callers treat null as already handled.
		String xml = null;
		try {
			xml = NetUtil.post(
					"http://s.reader.example/mobile/webServer/appUpdate",
					params);
			if (xml == null) {
				sendResultMessage(userQuery, 16);
				listener.onResult(appId, 2, 8, -1);
			}
		} catch (ClientProtocolException e) {
			sendResultMessage(userQuery, 15);
			listener.onResult(appId, 2, 8, -1);
			e.printStackTrace();
		} catch (IOException e) {
			sendResultMessage(userQuery, 16);
			listener.onResult(appId, 2, 8, -1);
			e.printStackTrace();
		}
		return xml;
	}

	final void requestModuleUpdate(final boolean userQuery, final int appId,
			final String signed, final int build, final String moduleName,
			String uid, final String sn, String host,
			final ResultCallback listener, boolean forceSilent) {

		if (listener == null)
			return;

		this.listener = listener;
		// Same host rule as requestUpdate: blank or whitespace-only falls back to the cache
		// directory.
		if (host == null || host.length() <= 0 || "".equals(host.trim())) {
			this.channel = UpdateUtils.getUpdateCacheDir(context);
		} else {
			this.channel = host;
		}

		List params = NetUtil.buildModuleParams(context, uid, sn, signed,
				moduleName, build);
		// No null check follows the post: a null reply makes parseCode return 0, so it is reported
		// as "no update" with code 5 rather than as a failure.
		String xml = null;
		try {
			xml = NetUtil.post(
					"http://s.reader.example/mobile/webServer/moduleUpdate",
					params);

		} catch (ClientProtocolException e) {
			sendResultMessage(userQuery, 15);
			listener.onResult(appId, 2, 8, build);
			e.printStackTrace();
			return;
		} catch (IOException e) {

			sendResultMessage(userQuery, 16);
			listener.onResult(appId, 2, 8, build);
			e.printStackTrace();
			return;
		}

		int code = parseCode(userQuery, xml, params);
		switch (code) {
		case -1:
			listener.onResult(appId, 2, 8, build);
			break;
		case 0:
			if (!userQuery) {
				Message msg = Message.obtain();
				msg.what = 5;
				handler.sendMessage(msg);
			}
			listener.onResult(appId, 2, 5, build);
			break;
		case 1:
			Patch patch = null;
			try {
				patch = loadUpdateInfo(xml);
			} catch (JSONException e) {
				sendResultMessage(userQuery, 11);
				listener.onResult(appId, 2, 8, build);
				e.printStackTrace();
				break;
			}
			if (patch != null) {
				// Module patches are marked with type 101 where app patches get 100, and that
				// value becomes the dialog notification id later.
				patch.setPatchType(101);
				patch.setFlags(build);
				if (forceSilent) {
					patch.setCmd("force_silince");
				}
				handleUpdateType(userQuery, appId, patch, listener);
			} else {
				listener.onResult(appId, 2, 5, build);
			}
			break;
		}
	}

	/**
	 * Handles the patch info stored by a previous query: type 102 shows the
	 * notice, type 103 downloads it over wifi.
	 */
	void handleSavedPatch(final int appId, final boolean userQuery,
			final int type, final String channel, final int build,
			final String host, final ResultCallback listener) {

		// Every type except 103 records the current time as the last alert time, which
		// getAlertTime later reads.
		if (type != 103) {
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"update_config", Context.MODE_PRIVATE).edit();
			editor.putLong("update_alert_time", System.currentTimeMillis());
			editor.commit();
		}
		Patch patch = loadSavedUpdate(context);
		if (patch != null) {
			// A stored status of 0 means the last query found no update, so type 3 with code 5 and
			// the stored flags are reported.
			if (patch.getStatus() != 0) {
				if (type == 102) {
					// The receiver of message 24 depends on this order: patch, channel, build,
					// host, listener.
					List temp = new ArrayList<Object>();
					temp.add(patch);
					temp.add(channel);
					temp.add(Integer.valueOf(build));
					temp.add(host);
					temp.add(listener);
					sendUpdateMessage(userQuery, appId, temp);
				} else if (type == 103) {
					// The host argument is used as the cache directory here, and userQuery is
					// always true so the download branch runs.
					checkWifiDownload(true, appId, host, patch, listener);
				}
			} else if (listener != null) {
				listener.onResult(appId, 3, 5, patch.getFlags());
			}
		} else {
			listener.onResult(appId, 2, 8, -1);
		}
	}

	private void checkWifiDownload(boolean userQuery, final int appId,
			final String cacheDir, Patch patch, final ResultCallback listener) {

		// When userQuery is false the method does nothing and reports nothing.
		if (userQuery) {
			final String downUrl = patch.getUrl();
			final String md5 = patch.getMd5();
			if (UpdateUtils.isNotBlank(downUrl) && UpdateUtils.isNotBlank(md5)) {
				if (UpdateUtils.isCachedFileValid(cacheDir, downUrl, md5)) {
					patchHelper.handleDownloadResult(appId, patch,
							ErrorMessages.getMessage(113), cacheDir, downUrl,
							listener);
				} else {
					if (NetUtil.isNetworkAvailable(context)) {
						if (NetUtil.isWifi(context)) {
							downloadPatchFile(appId, downUrl, 10, cacheDir,
									patch, listener);
						} else {
							if (listener != null) {
								listener.onResult(appId, 10, 8,
										patch.getBuild());
							}
						}
					} else {
						if (listener != null) {
							listener.onResult(appId, 10, 8, patch.getBuild());
						}
					}
				}
			} else {
				if (listener != null) {
					listener.onResult(appId, 10, 8, patch.getBuild());
				}
			}
		}

	}

	/**
	 * Same layout as sendForceNotice but with message 24 and the list built by handleSavedPatch in
	 * obj.
	 */
	private void sendUpdateMessage(boolean userQuery, final int appId,
			final List temp) {
		Message msg = Message.obtain();
		msg.what = 24;
		msg.obj = temp;
		if (userQuery) {
			msg.arg1 = 21;
		}
		msg.arg2 = appId;
		handler.sendMessage(msg);
	}

	/**
	 * Mirrors downloadPatch, but uses the cache directory and callback passed in rather than the
	 * fields, with a ReportEventListener.
	 */
	private void downloadPatchFile(final int appId, final String downUrl,
			final int type, final String cacheDir, final Patch patch,
			final ResultCallback listener) {

		if (!UpdateUtils.isNotBlank(downUrl)) {
			listener.onResult(appId, type, 8, patch.getBuild());
			return;
		}
		DownloadTask task = downloadStore.getTaskByUrl(downUrl);
		if (task != null) {
			if (130 == task.getTaskState() || 131 == task.getTaskState()) {
				downloadManager.removeTask(task.getTaskId());
			} else if (128 == task.getTaskState()
					|| 133 == task.getTaskState()) {
				listener.onResult(appId, type, 6, patch.getBuild());
				return;
			}
		}
		downloadManager.addTask2(downUrl, cacheDir, new ReportEventListener(
				this, listener, appId, type, patch, cacheDir, downUrl));
	}

	/**
	 * Removes any existing task for the URL whatever its state, so a retry always starts a new
	 * task through addTask.
	 */
	void redownloadPatchFile(final boolean userQuery, final int appId,
			final String downUrl, final int type, final String cacheDir,
			final Patch patch, final ResultCallback callback) {

		if (!UpdateUtils.isNotBlank(downUrl)) {
			callback.onResult(appId, type, 8, patch.getBuild());
			return;
		}
		DownloadTask task = downloadStore.getTaskByUrl(downUrl);
		if (task != null) {
			downloadManager.removeTask(task.getTaskId());
		}

		downloadManager.addTask(downUrl, cacheDir, new RetryEventListener(this,
				type, callback, appId, patch, userQuery, cacheDir, downUrl));
	}

	boolean isCodeFour(final int chars) {
		return 4 == chars;
	}

	public void checkUpdate(int build, String channel, int flags,
			String host, ResultCallback listener) {
		String uid = InfoFacade.getChannelType(context);
		String sn = InfoFacade.getChannelId(context);
		// The launcher runs behind a progress display with message 106, shown on the singleton's
		// context, which is this instance's when obtained through getInstance.
		FallbackDownloadTask threadLauncher = new FallbackDownloadTask(this,
				build, channel, flags, uid, sn, host, listener);
		ProgressQueue.showProgress(ErrorMessages.getMessage(106),
				threadLauncher, install.context);
	}

	public void registerConnectivityReceiver(int appId, String channel,
			int build, String moduleName, ResultCallback listener) {
		// Unregisters any earlier receiver first, so at most one connectivity receiver from this
		// instance stays registered.
		stop();
		updateReceiver = new UpdateReceiver(this);
		updateReceiver.setUpdateMode(100);
		updateReceiver.setChannelType(channel);
		updateReceiver.setBuild(build);
		updateReceiver.setModuleName(moduleName);
		updateReceiver.setAppId(appId);
		updateReceiver.setCallback(listener);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(updateReceiver, filter);
	}

	protected void verifyPatchFile(final boolean userQuery, final int appId,
			final String host, final String signed, final int chars,
			final Patch patch) {

		// The two strings are joined with no separator added, so host must already end in one for
		// the file to be found in that directory.
		String pbFile = host + signed;
		File file = new File(pbFile);
		if (UpdateUtils.fileExists(file)) {
			if (UpdateUtils.isApkFile(context, file)) {
				UpdateUtils.installApk(context, file);
				// Type 4 gets an extra (4, 22) result whatever the outcome; for example a missing
				// file with chars 4 makes the callback receive (4, 8) and then (4, 22).
				if (isCodeFour(chars)) {
					listener.onResult(appId, 4, 22, patch.getBuild());
				}
			} else {
				sendResultMessage(userQuery, 20);
				if (listener != null) {
					listener.onResult(appId, chars, 8, patch.getBuild());
				}
				if (isCodeFour(chars)) {
					listener.onResult(appId, 4, 22, patch.getBuild());
				}
			}
		} else {
			sendResultMessage(userQuery, 17);
			if (listener != null) {
				listener.onResult(appId, chars, 8, patch.getBuild());
			}
			if (isCodeFour(chars)) {
				listener.onResult(appId, 4, 22, patch.getBuild());
			}
		}
	}

	/**
	 * Same steps as verifyPatchFile, but results go to the given callback instead of the listener
	 * field, and both paths are logged first.
	 */
	protected void verifyPatchFileWithListener(final boolean userQuery,
			final int appId, final String host, final String signed,
			final int chars, final Patch patch, final ResultCallback callback) {

		String pbFile = host + signed;
		Logger.debug("cachePath", host);
		Logger.debug("absolutePath", pbFile);
		File sf = new File(pbFile);
		if (UpdateUtils.fileExists(sf)) {
			if (UpdateUtils.isApkFile(context, sf)) {
				UpdateUtils.installApk(context, sf);
				if (isCodeFour(chars)) {
					callback.onResult(appId, 4, 22, patch.getBuild());
				}
			} else {
				sendResultMessage(userQuery, 20);
				if (callback != null) {
					callback.onResult(appId, chars, 8, patch.getBuild());
				}
				if (isCodeFour(chars)) {
					callback.onResult(appId, 4, 22, patch.getBuild());
				}
			}
		} else {
			sendResultMessage(userQuery, 17);
			if (callback != null) {
				callback.onResult(appId, chars, 8, patch.getBuild());
			}
			if (isCodeFour(chars)) {
				callback.onResult(appId, 4, 22, patch.getBuild());
			}
		}

	}

	public long getAlertTime() {
		SharedPreferences sp = context.getSharedPreferences("update_config",
				Context.MODE_PRIVATE);
		// Returns 0 when handleSavedPatch has never recorded an alert.
		long alertTime = sp.getLong("update_alert_time", 0L);
		return alertTime;
	}

	/**
	 * Reads from the Context passed in, not from the field, and returns null when nothing is
	 * stored or the stored JSON is blank.
	 */
	public Patch loadSavedUpdate(Context context) {
		Patch patch = null;
		SharedPreferences sp = context.getSharedPreferences("update_config",
				Context.MODE_PRIVATE);
		String json = sp.getString("update_patch", null);
		if (ErrorMessages.isNotBlank(json)) {
			patch = (Patch) JsonUtil.fromJson(json, Patch.class);
		}
		return patch;
	}
}
