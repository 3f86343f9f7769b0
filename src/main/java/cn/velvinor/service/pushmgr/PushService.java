/*
 * Runs periodic polling for push messages. onCreate arms a repeating wake-up alarm whose
 * PendingIntent restarts this service. Each start calls pollMessages, which sends a request on
 * PushRequestThread only when the network is up and the interval has passed since the last
 * answered poll. PushMessageHandler then records the poll time, forwards messages, and may store a
 * new interval and call scheduleAlarm again. The interval (default 60000 ms) and the last message
 * time (-1 when unset) are shared through the pushservice preferences.
 */
package cn.velvinor.service.pushmgr;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.InfoFacade;
import cn.velvinor.service.util.CommonUtils;

import com.velvinor.user.UserSettings;
import com.miverel.sunshinereader.logo.BookPaths;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 心跳服务类
 */
public class PushService extends Service{

	
	private AlarmManager alarmManager;
	/**
	 * Built with the service, so results from the request thread are handled on the main thread
	 * where the service is constructed.
	 */
	final Handler messageHandler = new PushMessageHandler(this);
	
	/**
	 * Returns the body only for HTTP 200 and null for any other status or exception. A new client
	 * is made per call, and its connections are shut down in finally.
	 */
	final String postRequest(String url, List<BasicNameValuePair> params) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(request);
			int httpCode = response.getStatusLine().getStatusCode();
			writeLog(httpCode+"");
			if (httpCode == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		} catch (Exception e) {
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	void saveInterval(long interval) {
		Context context = this;
		SharedPreferences preferences = context
				.getSharedPreferences("pushservice",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putLong("interval", interval);
		ed.commit();
	}
	
	final void saveLastMessageTime(long messageTime) {
		Context context = this;
		SharedPreferences preferences = context
				.getSharedPreferences("pushservice",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = preferences.edit();
		ed.putLong("getMessageTime", messageTime);
		ed.commit();
	}
	
	/**
	 * 开启pushservice
	 * @param context
	 */
	public static void startPushService(Context context){
		Intent intent = new Intent(context,PushService.class);
		context.startService(intent);
	}
	
	/**
	 * 是否打开log
	 * @return
	 */
	public static boolean isLogEnabled(){
		return ReadingJoyApp.iydSys.getBoolean("RJ_PushLogStatus", true);
	}
	
	/**
	 * 设置log是否打开
	 * @param bool
	 */
	public static void setLogEnabled(boolean bool){
		ReadingJoyApp.iydSys.putBoolean("RJ_PushLogStatus", bool);
	}
	
	/**
	 * 把消息写进日志文件
	 * 路径:存储目录/.iydsys/log/push/yyyyMMdd
	 * @param msg
	 */
	public static void writeLog(String msg){
		// Appends a timestamped entry to one file per day under the storage dir; logging is on
		// unless the flag has been set to false.
		if(PushService.isLogEnabled()){
			
			boolean append = true;
			DateFormat dataFormat = new SimpleDateFormat("yyyyMMdd");
			DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");
			long timems = System.currentTimeMillis();
			String data = dataFormat.format(timems);
			String time = timeFormat.format(timems);
			String filepath = InfoFacade.getStorageDir(ReadingJoyApp.iydApp)+"/.iydsys/log/push/"+data;
			CommonUtils.writeText("\r\n"+time+"\r\n"+msg+"\r\n", filepath, append);
		}
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		PushService.writeLog("onCreate");
		scheduleAlarm();
	}
	
	@Override
	public void onDestroy() {
		PushService.writeLog("onDestroy");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushService.writeLog("onStartCommand");
		pollMessages();
		return super.onStartCommand(intent, flags, startId);
	}

	private long getLastMessageTime() {
		Context context = this;
		SharedPreferences preferences = context
				.getSharedPreferences("pushservice",
						Context.MODE_PRIVATE);
		return preferences.getLong("getMessageTime", -1);
	}
	
	private PendingIntent createPollIntent() {
		Intent intent = new Intent(this, PushService.class);
		// Request code 0 and flags 0 make every call yield an equal PendingIntent, which lets
		// cancelAlarm match the armed alarm.
		return PendingIntent.getService(this, 0, intent, 0);
	}
	
	final void scheduleAlarm() {
		PendingIntent pollIntent = createPollIntent();
		// cancelAlarm does nothing until alarmManager is assigned, so on the call from onCreate
		// only setRepeating takes effect. The first fire is one minute out, then once per stored
		// interval.
		cancelAlarm(pollIntent);
		long interval = getInterval();
		long firstTime = System.currentTimeMillis() + 60 * 1000;
		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP 休眠的时候也能够被唤醒
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, interval,
				pollIntent);
	}
	
	/**
	 * 两次请求的间隔
	 */
	final long getInterval(){
		Context context = this;
		SharedPreferences preferences = context
				.getSharedPreferences("pushservice",
						Context.MODE_PRIVATE);
		long defaultInterval = 60*1000l;
		long interval = preferences.getLong("interval", defaultInterval);
		return interval;
	}
	
	public void pollMessages() {
		try {
			if(!BookPaths.isNetworkAvailable()){
				PushService.writeLog("nonet");
				return;
			}
			long lastTime = getLastMessageTime();
			long currentTime = System.currentTimeMillis();
			// abs treats a clock moved backwards like elapsed time. E.g. with interval 60000 and
			// the last answered poll 30000 ms ago it returns early, while -1 always requests.
			long delta = Math.abs(currentTime - lastTime);
			// 第一次请求，或者间隔大于两次请求间隔
			if(delta < getInterval() &&  lastTime!= -1){
				return;
			}
			// 加载请求参数
			List<BasicNameValuePair> params = InfoFacade.getProfileList(this);
			String userid = InfoFacade.getInstance(this).getUser();
			params.add(new BasicNameValuePair("user", userid));
			String uid = UserSettings.getSimId();
			params.add(new BasicNameValuePair("simid", uid));
			String did = UserSettings.getImei();
			params.add(new BasicNameValuePair("deviceid", did));
			PushRequestThread task = new PushRequestThread(PushService.this, params);
			task.start();
		} catch (Exception e) {
		}
	}
	
	public void cancelAlarm(PendingIntent pendingIntent) {
		if (alarmManager != null) {
			  alarmManager.cancel(pendingIntent);
		}
	}
	
}
