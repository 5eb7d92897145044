/*
 * Passes a game engine's login, exit and payment requests to a third-party SDK singleton and sends
 * its results back to the engine. Init must run before Login, because Login hands the SDK the
 * listener that Init creates. Login, Exit and Pay make their SDK calls on the UI thread of
 * UnityPlayer.currentActivity. The listener sends a successful login to the engine as an ON_LOGIN
 * message and finishes the activity when the SDK asks to exit.
 */
package com.zalrilin.fswr.hucn;

import android.util.Log;

import cn.selrilor.sdk.HUCNSDkListener;
import cn.selrilor.sdk.HUCNSdk;

import com.unity3d.player.UnityPlayer;
import com.zalrilin.fswr.CommonBaseActivity;
import com.zalrilin.fswr.MessageType;
import com.zalrilin.fswr.U3DInterface;

public class MainActivity extends CommonBaseActivity  {

	/**
	 * Stays null until Init runs, so a Login before Init gives the SDK a null listener.
	 */
	private HUCNSDkListener sdkListener;


	@Override
	public void Init(){
		super.Init();

		sdkListener = createListener();
	}

	@Override
	public void Login() {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("fswr", "虫虫.Login");
				HUCNSdk.getInstance().Login(MainActivity.this, sdkListener);
			}
		});
	}

	@Override
	public void Exit() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("fswr", "虫虫.Exit: " + HUCNSdk.getInstance());
				HUCNSdk.getInstance().GameExit();
			}
		});
	}

	@Override
	public void Pay(String payInfo) {

		// The runnable reads the parameter, so a second Pay before it runs can't replace this one.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("fswr","虫虫.Pay: " + payInfo);
				// pay info format: "<money> <serverId> <extraInfo>"
				String[] strArray = payInfo.split(" ");
				// For "600 3 abc", money is 600, serverId is "3" and extraInfo is "abc". Fields
				// after the third are ignored. Fewer than three fields, or an amount that is not
				// an integer, throws on the UI thread.
				int money = Integer.parseInt(strArray[0]);
				String serverId = strArray[1];
				String extraInfo = strArray[2];
				HUCNSdk.getInstance().Recharge(serverId,extraInfo,"", money);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		HUCNSdk.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HUCNSdk.onPause(this);
	}

	private HUCNSDkListener createListener(){
		HUCNSDkListener listener = new HUCNSDkListener() {
			@Override
			public void exitApp() {
				Log.d("fswr","退出游戏");
				MainActivity.this.finish();
			}

			@Override
			public void cancelLogin() {
				Log.d("fswr","取消登录");

			}

			@Override
			public void LoginSuccess(String openID, String token, String ext) {
				Log.d("fswr","登录成功");
				// For openID "u1", token "t9" and ext "x", the engine receives "u1-t9-x".
				String user_info = openID + "-" + token + "-" + ext;
				U3DInterface.SendMessage(MessageType.ON_LOGIN,user_info);
			}
		};
		return listener;
	}

	/**
	 * Unlike Login, Exit and Pay, this method and the two below call the SDK on the caller's
	 * thread.
	 */
	public void ServerLogin(int serverid){
		Log.d("fswr", "虫虫.ServerLogin");
		HUCNSdk.getInstance().ServerLogin(serverid);
	}

	public void UpdatePlayerInfo(String json){
		Log.d("fswr", "虫虫.UpdateNickName");
		HUCNSdk.getInstance().UpdateNickName(json);
	}

	public void UpdateLevel(int level){
		Log.d("fswr", "虫虫.UpdateLevel");
		HUCNSdk.getInstance().UpdateLevel(level);
	}
}
