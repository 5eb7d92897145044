/*
 * Bridges a Unity player activity to Android services: the ISDK methods do the work, and results
 * go back to Unity through U3DInterface.SendMessage as typed messages. Init reports the network
 * type and device info, registers a connectivity receiver that resends the network type when it
 * changes, and starts PullService with this activity's class name so notifications can reopen it.
 * Lifecycle callbacks share state with PullService: onStop and onResume flip its static background
 * flag, and onStop and onDestroy record the last login time that its push schedule counts from.
 */
package com.zalrilin.fswr;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;

public class CommonBaseActivity extends UnityPlayerActivity implements ISDK{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("fswr", "CommanBaseActivity.onCreate");
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this.getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		// Saved before the receiver is unregistered; the flag check matters because unregistering
		// a receiver that was never registered throws IllegalArgumentException.
		SaveLastLoginTime();
		if(receiverRegistered)
			unregisterReceiver(unityBroadcastReceiver);
		super.onDestroy();
	}
	/*
	 * 初始化
	 * */
	public void Init(){
		Log.d("fswr", "CommanBaseActivity.Init");
		// Sends the current network type to Unity right away rather than waiting for the first
		// connectivity broadcast.
		GetNetState();
		GetMobileInfo();
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Repeated Init calls register the receiver only once, which keeps onDestroy's single
		// unregister balanced.
		if(!receiverRegistered)
			registerReceiver(unityBroadcastReceiver, intentFilter);
		receiverRegistered = true;
		Intent service = new Intent(this, PullService.class);
		// getClass() yields the runtime subclass, so PullService stores and later opens whichever
		// concrete activity is running.
		service.putExtra("mainActivityName", getClass().getName());
		startService(service);
	}
	/*
	 * 登录
	 * */
	public void Login(){
		Log.d("fswr", "CommanBaseActivity.Login");
	}
	/*
	 * 退出登录
	 * */
	public void Exit(){
		Log.d("fswr", "CommanBaseActivity.Exit");
	}
	/*
	 * 支付
	 * */
	public void Pay(String payInfo){
		Log.d("fswr", "CommanBaseActivity.Pay: " + payInfo);
	}
	/*
	 * 弹出对话框
	 * 
	 * dialogInfo : 按钮名称 内容
	 * */
	public void PopupDialog(String dialogInfo) {
		// The dialog must be built and shown on the UI thread, so the work is posted there through
		// the activity Unity currently holds.
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						// Split at the first space: "Retry Now offline" gives button "Retry" and
						// message "Now offline". Without a space the message is empty.
						String[] strArray = dialogInfo.split(" ", 2);
						String btnLbl = strArray[0];
						String content = strArray.length > 1 ? strArray[1] : "";
						Log.d("fswr", "CommanBaseActivity.PopupDialog: "+btnLbl+"-"+content);
						// Not cancelable, so only the button closes it; the click reports
						// ON_CLICK_RETRY with an empty payload.
						AlertDialog alert = new AlertDialog.Builder(currentActivity).setTitle("提示").setCancelable(false).setMessage(content).setPositiveButton(btnLbl, new DialogInterface.OnClickListener() { 
							public void onClick(DialogInterface dialog, int id) {
								Log.d("fswr", "CommanBaseActivity.PopupDialog: onClick");
								dialog.dismiss();
								// 对话框点击事件
								U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
							} 
						}).create();
						alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						alert.show();
					}
				}
		);
		
	}
	/*
	 * 获取手机信息
	 * */
	private void GetMobileInfo(){
		String model = Build.MODEL;
		String sysVer = Build.VERSION.RELEASE;
		// Stays the text "null" when Wi-Fi info is unavailable, so the message still has five
		// fields.
		String macStr = "null";
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if(info != null){
			macStr = info.getMacAddress();
		}
		
		// Fields are joined by "~": model, release, MAC, free MB, total MB; for example model X1
		// on release 4.4 with 512 of 1843 MB free sends "X1~4.4~mac~512~1843".
		String msg = model+"~"+sysVer+"~"+macStr+"~"+GetAvailMemory()+"~"+GetTotalMemory();
		U3DInterface.SendMessage(MessageType.ON_GET_INFO, msg);
	}
	/*
	 * 获取联网状态
	 * net type:
	 *  null
	 *  wifi
	 *  2g
	 *  3g
	 *  4g
	 * */
	public String GetNetState() 
	{
		// Stays "null" when there is no connectivity service, no connected network, a network that
		// is neither Wi-Fi nor mobile, or a mobile subtype outside the lists below; the result is
		// sent to Unity on every call before it is returned.
		String netType = "null";
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager != null)
		{
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if ((networkInfo != null) && networkInfo.isConnected() && networkInfo.getState() == State.CONNECTED)  
			{
		        int nType = networkInfo.getType();
		        if (nType ==  ConnectivityManager.TYPE_WIFI)
		        	netType = "wifi";
		        else if (nType ==  ConnectivityManager.TYPE_MOBILE)
		        {
		            int nSubType = networkInfo.getSubtype();
		            switch (nSubType) {
		            case TelephonyManager.NETWORK_TYPE_CDMA:
		            case TelephonyManager.NETWORK_TYPE_EDGE:
		            case TelephonyManager.NETWORK_TYPE_GPRS:
		            	netType = "2g";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_UMTS:
		            case TelephonyManager.NETWORK_TYPE_EVDO_0:
		            case TelephonyManager.NETWORK_TYPE_EVDO_A:
		            case TelephonyManager.NETWORK_TYPE_EVDO_B:
		            case TelephonyManager.NETWORK_TYPE_HSDPA:
		            	netType = "3g";
		            	break;
		            case TelephonyManager.NETWORK_TYPE_LTE:
		            	netType = "4g";
		            	break;
		            }
		        }
		    }
		}
		
		Log.d("fswr", "CommanBaseActivity.GetNetState: "+netType);
		U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, netType);
		return netType;
	}
	/*
	 * 屏蔽/恢复推送
	 * param: 
	 * 	true = 屏蔽
	 * 	false = 恢复
	 * */
	public void ShieldPush(String isShield){
		Log.d("fswr", "CommanBaseActivity.ShieldPush: "+isShield);
		if(PullService.GetInstance() != null){
			// Only the text "true", in any case, disables pushes; "false" or any other value
			// enables them, and nothing is stored while the service is not running.
			PullService.GetInstance().IsPush(!isShield.equalsIgnoreCase("true"));
		}
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Marks the app as backgrounded so the service's scheduled notification may be shown;
		// onResume clears the flag.
		PullService.isAppOnBackgound = true;
		SaveLastLoginTime();
	}
	@Override
	protected void onResume() {
		super.onResume();
		PullService.isAppOnBackgound = false;
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	/**********************************************	private	**********************************************/
	int lastType = -1;
	private boolean receiverRegistered = false;
	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	Log.d("fswr", "CommanBaseActivity.onReceive"+intent.getAction());
        	ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  		  	NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
  		  	// With the background-data setting off, the device is treated as having no network.
  		  	if(mNetworkInfo != null && mConnectivityManager.getBackgroundDataSetting()) 
  		  	{
  		  		// Unity is told only on a change of type: Wi-Fi to Wi-Fi sends nothing, while
  		  		// Wi-Fi to mobile sends the new type once.
  		  		if(lastType != mNetworkInfo.getType()){
  		  			lastType = mNetworkInfo.getType();
  		  			GetNetState();
  		  		}
  		  	}
  		  	else{
  		  		// Losing the network is reported once; further broadcasts without a network are
  		  		// ignored until a type is seen again.
  		  		if(lastType != -1){
  		  			lastType = -1;
  		  			GetNetState();
  		  		}
  		  	}
        }
    };
    /**
     * When the service instance exists it saves directly; otherwise it is started with a
     * "lastLoginTime" extra, and the service stamps its own current time because it only checks
     * that the extra is present.
     */
    private void SaveLastLoginTime(){
    	if(PullService.GetInstance() != null){
			PullService.GetInstance().SaveLastLoginTime();
		}else{
			Intent service = new Intent(this, PullService.class);
			service.putExtra("lastLoginTime", System.currentTimeMillis());
			startService(service);
		}
    }
	/*
	 * 获取可用内存大小
	 * */
    private long GetAvailMemory(){
    	ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Integer division turns bytes into whole megabytes, e.g. 1,610,612,736 bytes gives 1536.
        return mi.availMem / (1024*1024);
    }
    /*
	 * 获取总共内存大小
	 * */
    private long GetTotalMemory(){
    	final String file = "/proc/meminfo"; 
    	String memInfo = null; 
    	String[] strs = null; 
    	long memory = 0; 
    	BufferedReader bufferedReader = null; 
    	try { 
			bufferedReader = new BufferedReader(new FileReader(file), 8192); 
			memInfo = bufferedReader.readLine();
			// The first line of /proc/meminfo reads like "MemTotal: 3915156 kB", so splitting on
			// whitespace puts the kilobyte count at index 1, and 3915156 / 1024 gives 3823 MB.
			strs = memInfo.split("\\s+");
			for (String str : strs) { 
				Log.i(memInfo, str + "\t"); 
			} 
			memory = Integer.parseInt(strs[1]) / 1024; 
			bufferedReader.close(); 
		} catch (Exception e) { } 
			return memory; 
    }
}
