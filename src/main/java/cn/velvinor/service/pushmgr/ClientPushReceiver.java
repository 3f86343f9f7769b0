/*
 * Turns a push broadcast into an app action. The message array is wrapped as a JSON object, and
 * the type of its first element picks a branch. Branches may run a sync, open a home tab, open a
 * book or web page, store tag versions, or post a notification. When noti_mode is "statusbar",
 * only a notification is posted. Otherwise the target screen opens at once, and
 * showStatusBarNotification returns without posting.
 */
package cn.velvinor.service.pushmgr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.sync.BookShelfPage;
import cn.velvinor.slideview.activity.HomeActivity;

import com.velvinor.bookcity.bookinfo;
import com.velvinor.cloud.CloudSyncManager2;
import com.velvinor.webview.ClientToWeb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 处理push信息的类
 */
public class ClientPushReceiver extends BroadcastReceiver {

	/**
	 * Reads the type of the first array element from the wrapped JSON. It gives -1 for null input,
	 * bad JSON, an empty array, or a missing or non-numeric type; e.g.
	 * {"content":[{"type":8,"bookId":"42"}]} gives 8.
	 */
	private int parseType(String content) {
		int type = -1;
		try {
			if (content == null) {
				return type;
			}
			JSONObject jsonContent = new JSONObject(content);
			JSONArray jsonArray = jsonContent.getJSONArray("content");
			type = ((JSONObject) jsonArray.get(0)).getInt("type");
		} catch (Exception e) {
		}
		return type;
	}

	// 拉起某个Tab
	private void openHomeTab(Context context, int viewId) {
		// NEW_TASK is set because a receiver context has no activity task; any failure to start is
		// printed and ignored.
		try {
			Intent intent = new Intent();
			intent.setClass(context, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.putExtra("viewId", viewId);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used only for visible URL pushes, with push_ads_layout. Unlike showStatusBarNotification, it
	 * is not gated by noti_mode and keeps the caller's PendingIntent unchanged.
	 */
	private void showNotification(Context context, String title,
			String content, PendingIntent pendingIntent) {
		if (content == null || title == null) {
			return;
		}
		long curTime = System.currentTimeMillis();
		// Ids wrap every 1,000,000 ms, so a time ending in ...123456 gives id 123456; a later post
		// landing on the same id replaces that notification.
		int notificationId = (int) (curTime % 1000000);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 资源id：图标、布局、标题和内容的TextView
		Notification notification = new Notification(
				R.drawable.d2130837784, content, curTime);
		notification.defaults = Notification.DEFAULT_SOUND;
		// Replaces any flags with auto-cancel alone, so a tap dismisses the notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notification.contentView = new RemoteViews(
				ReadingJoyApp.iydApp.getApplicationInfo().packageName,
				R.layout.push_ads_layout);
		notification.contentView.setTextViewText(R.id.title, title);
		notification.contentView.setTextViewText(R.id.content, content);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notificationId, notification);
	}
	
	private void showStatusBarNotification(Context context, String title,
			String content, PendingIntent pendingIntent,boolean showInStatusBar) {
		// In direct mode the caller has already opened the screen, so returning here avoids a
		// second, redundant notification.
		if(!showInStatusBar || content == null || title == null){
			return;
		}
		long curTime = System.currentTimeMillis();
		int notificationId = (int) (curTime % 1000000);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 资源id：图标、布局、标题和内容的TextView
		Notification notification = new Notification(
				R.drawable.d2130837508, content, curTime);
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(
				ReadingJoyApp.iydApp.getApplicationInfo().packageName,
				R.layout.push_notifiy_layout);
		notification.contentView.setTextViewText(R.id.title, title);
		notification.contentView.setTextViewText(R.id.content, content);
		// Branches passing null get a tap target that opens home tab 1. The notificationId request
		// code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not overwrite
		// another notification's extras.
		if(pendingIntent == null){
			Intent intent = new Intent(context, HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("viewId", 1);
			pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		notification.contentIntent = pendingIntent;
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// msg holds the JSON array text that PushMessageHandler copied from the server's content
		// field; without it nothing else is read.
		String message = bundle.getString("msg");

		if (message == null) {
			return;
		}
		String title = bundle.getString("alerttitle");
		String content = bundle.getString("alerttext");
		String noti_mode = bundle.getString("noti_mode");
		// Any other or absent noti_mode means direct mode, where branches open their screen
		// immediately.
		boolean showInStatusBar = "statusbar".equals(noti_mode);
		// Wraps the array so it parses as an object, e.g. msg [{"type":1}] becomes
		// {"content":[{"type":1}]}; each branch below re-parses this same string for its own
		// fields.
		String contentJson = "{\"content\":" + message + "}";
		PushService.writeLog(contentJson);
		int type = parseType(contentJson);
		PushService.writeLog("" + type);
		// Unparseable messages stop here; a type with no case falls to the empty default and does
		// nothing.
		if (type == -1) {
			return;
		}
		// 非通知栏模式时直接拉起对应的Tab
		switch (type) {
		case 1:
			if (!showInStatusBar) {
				openHomeTab(context, 1);
			}
			CloudSyncManager2.getInstance().syncSettings("toClient");
			showStatusBarNotification(context, title, content, null,showInStatusBar);
			break;

		case 2:
			if (!showInStatusBar) {
				openHomeTab(context, 1);
			}
			// Only a bookshelf page that is currently live is synced; with none, the push just
			// opens the tab or notifies.
			if (BookShelfPage.currentInstance != null) {
				BookShelfPage.currentInstance.startCloudSync();
			}
			showStatusBarNotification(context, title, content, null,showInStatusBar);
			break;

		case 6:
			if (!showInStatusBar) {
				openHomeTab(context, 1);
			}
			showStatusBarNotification(context, title, content, null,showInStatusBar);
			break;

		case 7:
		case 9:
			if (!showInStatusBar) {
				openHomeTab(context, 1);
			}
			CloudSyncManager2.getInstance().syncBookmarkGroup();
			showStatusBarNotification(context, title, content, null,showInStatusBar);
			break;

		// 打开书籍信息页
		case 8:
			try {
				JSONObject jsonContent = new JSONObject(contentJson);
				JSONArray jsonArray = jsonContent.getJSONArray("content");
				// A missing bookId throws and the catch skips the whole branch, while a missing
				// bookName becomes an empty string.
				String bookId = ((JSONObject) jsonArray.get(0))
						.getString("bookId");
				String bookName = ((JSONObject) jsonArray.get(0))
						.optString("bookName");
				String toUrl = "http://s.bookapp.example/mobile/reader/mini/bookInfo?eid=mini&book_id="
						+ bookId;
				String catalogueUrl = "http://s.bookapp.example/mobile/reader/bs/book/chapterList?book_id="
						+ bookId;

				Intent it = new Intent(context, bookinfo.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundletemp = new Bundle();
				bundletemp.putString("bookid", bookId);
				bundletemp.putString("bookname", bookName);
				bundletemp.putString("url", toUrl);
				bundletemp.putString("catalogueUrl", catalogueUrl);
				it.putExtras(bundletemp);
				if(showInStatusBar){
					// The book id's hash is the request code, so pushes for different books keep
					// separate PendingIntents and a repeat for the same book refreshes its extras.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, bookId.hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT);
					showStatusBarNotification(context, title, content, pendingIntent,showInStatusBar);	
				}else{
					context.startActivity(it);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 保存标签版本
		case 11:
			try {
				JSONObject jsonContent = new JSONObject(contentJson);
				JSONArray jsonArray = jsonContent.getJSONArray("content");
				JSONObject jResult = (JSONObject) jsonArray.get(0);
				// Each entry looks like {"Id":..,"dataFrom":{"tag":..}} and is stored as tag_<tag>
				// in the version preferences, e.g. Id "5" with tag "news" writes tag_news = "5". A
				// malformed entry is printed and skipped, and later entries are still stored.
				JSONArray tagArray = jResult.optJSONArray("tagVersions");
				if (tagArray != null) {
					for (int i = 0; i < tagArray.length(); i++) {
						try {
							String version = tagArray.getJSONObject(i).getString(
									"Id");
							String tag = tagArray.getJSONObject(i).getJSONObject(
									"dataFrom").getString("tag");
							SharedPreferences prf = context.getSharedPreferences("version", Context.MODE_PRIVATE);
							SharedPreferences.Editor edt = prf.edit();
							edt.putString("tag_"+tag, version);
							edt.commit();
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 10:
		case 12:
			if (!showInStatusBar) {
				openHomeTab(context, 1);
			}
			CloudSyncManager2.getInstance().syncIfAllowed();
			showStatusBarNotification(context, title, content, null,showInStatusBar);
			break;
			
		case 13:
			if (!showInStatusBar) {
				openHomeTab(context, 1);
			}
			showStatusBarNotification(context, title, content, null,showInStatusBar);
			break;
			
		// 14.app内链通知
		case 14:
			try {
				JSONObject jsonContent = new JSONObject(contentJson);
				JSONArray jsonArray = jsonContent.getJSONArray("content");
				// Screen names map to home tabs as shelf 1, homepage 2, publish 3, original 4 and
				// usercenter 0. special opens a web page, and any other name does nothing; a
				// missing screen throws and is caught.
				String screen = ((JSONObject)jsonArray.get(0)).getString("screen");
				JSONObject params = ((JSONObject)jsonArray.get(0)).optJSONObject("params");
				if(screen.equals("shelf")){
					if (!showInStatusBar) {
						openHomeTab(context, 1);
					}
					showStatusBarNotification(context, title, content, null,showInStatusBar);
				}else if(screen.equals("homepage")){
					if (!showInStatusBar) {
						openHomeTab(context, 2);
					}
					showStatusBarNotification(context, title, content, null,showInStatusBar);
				}else if(screen.equals("publish")){
					if (!showInStatusBar) {
						openHomeTab(context, 3);
					}
					showStatusBarNotification(context, title, content, null,showInStatusBar);
				}else if(screen.equals("original")){
					if (!showInStatusBar) {
						openHomeTab(context, 4);
					}
					showStatusBarNotification(context, title, content, null,showInStatusBar);
				}else if(screen.equals("usercenter")){
					if (!showInStatusBar) {
						openHomeTab(context, 0);
					}
					showStatusBarNotification(context, title, content, null,showInStatusBar);
				}else if(screen.equals("special")){
					// Without params or a url entry the page opens with an empty URL, whose hash,
					// 0, then becomes the request code.
					String url = "";
					if(params!=null){
						url = params.optString("url");
					}
					Intent it = new Intent(context, ClientToWeb.class);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Bundle bundletemp = new Bundle();
					
					it.putExtra("type", "bookGather");
					it.putExtra("webViewUrl", url);
					it.putExtra("wherecome", "homepage");
					it.putExtras(bundletemp);
					if(showInStatusBar){
						PendingIntent pendingIntent = PendingIntent.getActivity(context, url.hashCode(), it, PendingIntent.FLAG_UPDATE_CURRENT);
						showStatusBarNotification(context, title, content, pendingIntent,showInStatusBar);	
					}else{
						context.startActivity(it);
					}
			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// 101/102 拉起URL，visable时先显示通知
		case 101:
		case 102:
			try {
				JSONObject jsonContent = new JSONObject(contentJson);
				JSONArray jsonArray = jsonContent.getJSONArray("content");
				// If visable is absent, getBoolean throws and the empty catch drops the push
				// without opening anything.
				boolean visable = ((JSONObject) jsonArray.get(0))
						.getBoolean("visable");
				String url = ((JSONObject) jsonArray.get(0))
						.getString("url");
				
				Uri uri = Uri.parse(url);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
				browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Visible pushes always go through showNotification, whatever noti_mode is, and
				// open the URL only when tapped; otherwise the URL is opened at once.
				if (visable) {
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, browserIntent, 0);
					showNotification(context, title, content, pendingIntent);
				} else {
					context.startActivity(browserIntent);
				}
			} catch (Exception e) {

			}
			break;

		default:
		}
	}
}
