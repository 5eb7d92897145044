package cn.selrilor.sdk;
// PLACEHOLDER
import android.app.Activity;
public class HUCNSdk {
	public static HUCNSdk getInstance(){ return null; }
	public void Login(Activity a, HUCNSDkListener l){}
	public void GameExit(){}
	public static void onResume(Activity a){}
	public static void onPause(Activity a){}
	public void Recharge(String serverId, String extraInfo, String remark, int money){}
	public void ServerLogin(int id){}
	public void UpdateNickName(String json){}
	public void UpdateLevel(int level){}
}
