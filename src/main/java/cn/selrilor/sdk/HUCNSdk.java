/*
 * A single shared entry point. The game reports onResume and onPause so frontActivity names the
 * activity in front. Recharge and the role reports send their requests with that activity as
 * context, and Recharge toasts the server's answer message. Login stores the listener that later
 * sign-in and exit events go to.
 */
package cn.selrilor.sdk;

import android.app.Activity;

import cn.selrilor.common.controller.HucnDataCenter;
import cn.selrilor.common.net.AjaxCallBack;
import cn.selrilor.common.utils.ToastUtil;
import cn.selrilor.common.view.HucnLoginDialog;

/**
 * The SDK's entry for the game: sign-in, exit, recharge and the player's role reports.
 */
public class HUCNSdk {
	private static final HUCNSdk instance = new HUCNSdk();
	// The activity in front, kept between onResume and onPause.
	private static Activity frontActivity;
	/**
	 * Replaced on every Login call, so GameExit and sign-in results go to the latest listener.
	 */
	private HUCNSDkListener listener;

	public static HUCNSdk getInstance(){
		return instance;
	}

	public static void onResume(Activity activity){
		frontActivity = activity;
	}

	public static void onPause(Activity activity){
		// Clears only if the pausing activity is the one recorded, so a late pause of an older
		// activity does not wipe a newer one.
		if(frontActivity == activity)
			frontActivity = null;
	}

	public void Login(Activity activity, HUCNSDkListener sdkListener){
		listener = sdkListener;
		// A new dialog each time, so the form is pre-filled with the last account.
		new HucnLoginDialog(activity).show(new HucnLoginDialog.LoginListener() {
			@Override
			public void loginSuccess(String uid, String sk) {
				// ext is always "".
				listener.LoginSuccess(uid, sk, "");
			}
		});
	}

	public void GameExit(){
		if(listener != null)
			listener.exitApp();
	}

	public void Recharge(String serverId, String extraInfo, String remark, int money){
		// frontActivity may be null if no activity is resumed. Without a loading dialog it is not
		// needed to send the request.
		HucnDataCenter.getInstance().recharge(frontActivity, serverId, extraInfo, remark, money, new AjaxCallBack() {
			@Override
			public <T> void updateView(T t) {
				// Checked again because the activity may pause before the answer arrives. The cast
				// holds because recharge's parser returns a String.
				if(frontActivity != null)
					ToastUtil.showMessage(frontActivity, (String) t);
			}
		});
	}

	public void ServerLogin(int serverId){
		HucnDataCenter.getInstance().reportRole(frontActivity, "serverId", String.valueOf(serverId));
	}

	public void UpdateNickName(String json){
		HucnDataCenter.getInstance().reportRole(frontActivity, "playerInfo", json);
	}

	public void UpdateLevel(int level){
		HucnDataCenter.getInstance().reportRole(frontActivity, "level", String.valueOf(level));
	}
}
