/*
 * Schedules local notifications from a JSON asset. Each start records its extras, shows the
 * notification the previous run chose when allowed, recomputes the next one with Init, and sets an
 * alarm that restarts the service at that moment. Init lets every candidate (server open,
 * repeating and one-off entries) compete through SetSleepTime, which keeps the soonest future time
 * within a day and marks a push as due. State reaches the activity through the static instance and
 * background flag, and later runs through the "data" preferences holding the activity name, last
 * login time and push switch.
 */
package com.zalrilin.fswr;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PullService extends Service {
	private final String fileName = "PushData.txt";
	private final String dataName = "data";
	private int icon, labelRes;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
	 */
	public static PullService instance;
	private String mainActivityName;
	private long lastLoginTime;
	public static boolean isAppOnBackgound = true;
	private AlarmManager am;
	/**
	 * 86,400,000 ms is 24 hours, the longest the service sleeps between runs.
	 */
	private final long DefaultSleepTime = 86400000;//一天
	private long sleepTime = DefaultSleepTime;
	private String title;
	private String content;
	private boolean isPush = true;
	
	/**
	 * Set only by SetSleepTime and read by the next StartService.
	 */
	private boolean isCanPush = false;
	/**
	 * Notification id: 0 for repeating pushes and 1 for one-off ones, which SaveLastLoginTime
	 * cancels.
	 */
	private int pushID = 0;

	public static PullService GetInstance(){
		return instance;
	}
	// 初始化
	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		try {
			PackageManager pm = getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
			icon = ai.icon;
			labelRes = ai.labelRes;	
			SharedPreferences sharedata = getSharedPreferences(dataName, 0);	
			mainActivityName = sharedata.getString("mainActivityName", null);
			// Without a saved value the current time is used, so a first run counts as a fresh
			// login.
			lastLoginTime = sharedata.getLong("lastLoginTime", System.currentTimeMillis());
			isPush = sharedata.getBoolean("isPush", true);
			Log.d("fswr", " ------------------ PullService : onCreate: "+mainActivityName+" : "+lastLoginTime+" : "+isPush);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onDestroy() {
		Log.d("fswr", " ------------------ PullService : onDestroy");
		instance = null;
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {		
			if(intent != null){
				if(intent.hasExtra("mainActivityName")){
					mainActivityName = intent.getStringExtra("mainActivityName");
					SaveData("mainActivityName", mainActivityName);
				}
				if(intent.hasExtra("lastLoginTime")){
					SaveLastLoginTime();
				}	
				if(intent.hasExtra("msg")){
					// A "msg" extra is shown immediately, whatever the push switch or background
					// state.
					PushMsg("非神勿扰", intent.getStringExtra("msg"));
				}
			}
			// Pushing comes before the alarm is set because StartService calls Init, which
			// computes the sleepTime the alarm uses.
			StartService();
			SetPushAlarm();
		} catch (Exception e) {
			Log.d("fswr", " --- kot push.onStartCommand exception: "+e.getMessage());
			e.printStackTrace();
		}
	
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	private void SetPushAlarm() {
		Intent i = new Intent();
		i.setClass(this, PullService.class);
		// The same intent and request code yield an equal PendingIntent, so setting it again
		// replaces the earlier alarm and only one stays pending.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		am = (AlarmManager)getSystemService(ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + sleepTime, pi);
	}
	/*
	 * 开始推送
	 * */
	private void StartService() {
		Log.d("fswr", "pullService : StartService——Start check: "
				+ isCanPush + "--" + title + "--" + content + "--"
				+ mainActivityName+":"+getPackageName()+"---是否后台运行:"+isAppOnBackgound);	
		// isCanPush, title and content still hold the previous Init's result, which was chosen to
		// fall due when that run's alarm fires.
		if(isPush && isCanPush && isAppOnBackgound){
			PushMsg(title, content);
		}
		// Must follow the push, since Init clears isCanPush and overwrites title and content for
		// the next alarm.
		Init();	
		Log.d("fswr", "------------------ PullService : StartService : "+isCanPush+"--"+title+"--"+content+"--"+sleepTime);
	}
	/*
	 * 初始化
	 * */
	private void Init(){
		// Resetting to a full day lets each candidate below compete from scratch; SetSleepTime
		// keeps the earliest.
		isCanPush = false;
		sleepTime = DefaultSleepTime;
		pushID = 0;		
		try {
			InputStream instream = getResources().getAssets().open(fileName);
			byte[] data = read(instream);
			String json = new String(data);
			JSONObject jsonObj = new JSONObject(json);
				
			if(jsonObj.length() > 0){
				JSONObject jo, jo1;
				JSONArray jsonArray;				
				// 开服、关服推送
				jo = jsonObj.getJSONObject("serve");
					
				// 处于开服前或关服后时不做其他推送
				if(jo == null || (!HandleServe(jo.optString("open"), 0) && !HandleServe(jo.optString("close"), 1))){
					// 循环推送
					if(System.currentTimeMillis() < lastLoginTime + 432000000){// 五天未打开的就不推了
						jsonArray = jsonObj.getJSONArray("period");
						for(int i = 0; i < jsonArray.length(); i++){
							jo1 = jsonArray.getJSONObject(i);
							// A later entry wins only if it is sooner, so after the loop title and
							// content belong to the earliest upcoming period.
							if(HandlePeriod(jo1.optString("time"), jo1.optString("loop"))){
								title = jo1.optString("title");
								content = jo1.optString("content");
							}					
						}
					}
					// 一次性推送
					jsonArray = jsonObj.getJSONArray("once");
					for(int i = 0; i < jsonArray.length(); i++){
						jo1 = jsonArray.getJSONObject(i);
						// One-off entries compete on the same sleepTime as period ones, so one
						// replaces the period message only when it is sooner.
						int day = HandleOnce(jo1.getJSONArray("time"));					
						if(day != 0){
							pushID = 1;
							title = jo1.optString("title");
							// "(day)" in the text becomes the matched offset, e.g. an entry
							// matched at day 3 turns "(day)" into "3".
							content = jo1.optString("content").replaceAll("\\(day\\)", day+"");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d("fswr", " --- kot push.Init exception: "+e.getMessage());
			e.printStackTrace();
		}
	}
	/*
	 * 处理时间段推送
	 * */
	private boolean HandlePeriod(String time, String loop) throws ParseException{
		// time is "HH:mm:ss" today; loop is "d" for daily or "w" followed by weekday digits, where
		// digit + 1 is the Calendar weekday, so "w15" means Monday and Friday; any other loop
		// returns false.
		if(time.isEmpty() || loop.isEmpty())
			return false;
		Calendar curDate = Calendar.getInstance();
		Calendar nextPushDate = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		Date date = sdf.parse(time);
		
		int hours = date.getHours();
		int minutes = date.getMinutes();
		int seconds = date.getSeconds();
		
		nextPushDate.set(Calendar.HOUR_OF_DAY, hours);
		nextPushDate.set(Calendar.MINUTE, minutes);
		nextPushDate.set(Calendar.SECOND, seconds);
		nextPushDate.set(Calendar.MILLISECOND, 0);
				
		// 看是否符合条件
		if(loop.equalsIgnoreCase("d")){// 每天
			if(nextPushDate.before(curDate))
				nextPushDate.add(Calendar.DATE, 1);
			return SetSleepTime(nextPushDate);
		}
		else{
			if(loop.length() > 1){
				switch (loop.toLowerCase().charAt(0)) {
				case 'w':				
					long todayPush = nextPushDate.getTimeInMillis();
					for(int i = 1; i < loop.length(); i++){			
						nextPushDate.set(Calendar.DAY_OF_WEEK, loop.charAt(i) - '0' + 1);
						// A weekday already passed this week moves to next week; the first digit
						// SetSleepTime accepts ends the loop.
						if(nextPushDate.before(curDate))
							nextPushDate.add(Calendar.DAY_OF_WEEK, 7);
						if(SetSleepTime(nextPushDate))
							return true;
						// Restores today's push time so the next digit starts again from the
						// current week.
						nextPushDate.setTimeInMillis(todayPush);
					}
					break;
				}
			}
			return false;
		}
	}
	
	/*
	 * 处理一次性推送	 
	 * */
	private int HandleOnce(JSONArray timeArray) throws JSONException{
		// Offsets count days from the last login: for [1, 3, 7] it tries login + 1, + 3 and + 7
		// days and returns the first that SetSleepTime accepts, or 0 if none.
		Calendar nextPushDate = Calendar.getInstance();
		nextPushDate.setTimeInMillis(lastLoginTime);		
		
		for(int i = 0; i < timeArray.length(); i++){
			int day = timeArray.getInt(i);
			// 看是否符合条件
			nextPushDate.add(Calendar.DATE, day);
			if(SetSleepTime(nextPushDate))
				return day;
			// Undoing the offset keeps each try relative to the login time rather than cumulative.
			nextPushDate.add(Calendar.DATE, -day);
		}
		
		return 0;
	}
	/*
	 * 处理开服、关服推送	 
	 * */
	private boolean HandleServe(String time, int i) throws ParseException{
		// i selects the case: 0 matches while now is before the open time and sleeps until then; 1
		// matches once now is past the close time, where the past moment leaves sleepTime alone.
		// Either match blocks every other push.
		if(time.isEmpty())
			return false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = sdf.parse(time);
		if(i == 0 ? (System.currentTimeMillis() < date.getTime()) : (System.currentTimeMillis() > date.getTime())){
			Log.d("fswr", "----------------------HandleServe: "+i +" "+time);
			SetSleepTime(date.getTime());
			isCanPush = false;
			return true;
		}
		return false;			
	}
	private String PrintTime(long time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS");
        String result = format.format(time);
        Log.d("fswr", " --- PullService。PrintCalendar: "+result);
        return " --- PullService。PrintCalendar: "+result;
	}
	/*
	 * 设置休眠时间、即推送间隔
	 * */
	private boolean SetSleepTime(Calendar pushDate){
		return SetSleepTime(pushDate.getTimeInMillis());
	}
	/*
	 * 设置休眠时间、即推送间隔
	 * */
	private boolean SetSleepTime(long pushTime){
		// Accepts only a future time sooner than the current sleepTime: with a full day left, a
		// push 2 hours away sets sleepTime to 7,200,000 and returns true, after which one 5 hours
		// away is rejected.
		long difftime = pushTime - System.currentTimeMillis();
		if(difftime < sleepTime && difftime > 0){
			isCanPush = true;
			sleepTime = difftime;
		}
		else
			return false;
		return true;
	}
	/*
	 * 推送
	 * */
	public void PushMsg(String title, String msg){		
		try {
			Log.d("fswr", " ---------- kot PullService::notifyPushMsg:"+mainActivityName);
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification n = new Notification(icon, title, System.currentTimeMillis());
			n.flags = Notification.FLAG_AUTO_CANCEL;
			PrintTime(System.currentTimeMillis());
			Intent notificationIntent = new Intent();
			// Tapping opens the stored activity, reusing it if it is on top or bringing its
			// running instance forward; any failure here is only logged.
			ComponentName comp = new ComponentName(getPackageName(), mainActivityName);
			notificationIntent.setComponent(comp);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
					Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			PendingIntent contentIntent = PendingIntent.getActivity(this, labelRes, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);					
			n.setLatestEventInfo(PullService.this, title, msg, contentIntent);
			notificationManager.notify(pushID, n);
		} catch (Exception e) {
			Log.d("fswr", " --- kot push.notifyPushMsg exception: "+e.toString());
			e.printStackTrace();
		}	
	}
	/*
	 * 存储数据
	 * */
	private void SaveData(String name, String data){
		SharedPreferences sharedata = getSharedPreferences(dataName, 0);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putString(name, data);
		editor.commit();	
	}
	/*
	 * 保存最后一次登录时间
	 * */
	public void SaveLastLoginTime(){
		Log.d("fswr", "save last login time!");
		NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
		// Id 1 is the one-off push, removed once the user is back.
		mManager.cancel(1);
		lastLoginTime = System.currentTimeMillis();
		SharedPreferences sharedata = getSharedPreferences(dataName, 0);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putLong("lastLoginTime", lastLoginTime);
		editor.commit();
	}
	/*
	 * 是否推送
	 * */
	public void IsPush(boolean push){
		Log.d("fswr", "PullService.IsPush: " + isPush);
		isPush = push;
		SharedPreferences sharedata = getSharedPreferences(dataName, 0);
		SharedPreferences.Editor editor = sharedata.edit();
		editor.putBoolean("isPush", push);
		editor.commit();
	}

	/**
	 * Copies the stream in 1 KB chunks; a read error is logged and whatever was copied so far is
	 * returned.
	 */
	public byte[] read(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// 创建一个Buffer字符串
		try {
			byte[] buffer = new byte[1024];
			// 每次读取的字符串长度，如果为-1，代表全部读取完毕
			int len = 0;
			// 从输入流读取数据到buffer
			while ((len = inStream.read(buffer)) != -1) {
				// 用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
				outStream.write(buffer, 0, len);
			}
			// 关闭输入流
			inStream.close();
		} catch (Exception e) {
			System.out.println(" --- kot push.notifyPushMsg exception");
			e.printStackTrace();
		}
		// 把outStream里的数据写入内存
		return outStream.toByteArray();
	}
}
