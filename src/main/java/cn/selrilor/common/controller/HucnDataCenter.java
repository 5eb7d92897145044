package cn.selrilor.common.controller;
// PLACEHOLDER
import android.content.Context;
import cn.selrilor.common.net.AjaxCallBack;
public class HucnDataCenter {
	public static String serverUrl = "http://127.0.0.1:8765";
	public static HucnDataCenter getInstance(){ return null; }
	public void getListMessages(Context context, AjaxCallBack callBack, int page, int pageSize, boolean isLoading){}
	public void deleteDialogMessage(Context context, int id){}
	public void recharge(Context context, String serverId, String extraInfo, String remark, int money, AjaxCallBack callBack){}
	public void reportRole(Context context, String key, String value){}
}
