package cn.selrilor.common.controller;
// PLACEHOLDER
import android.content.Context;
import android.os.Bundle;
public class PageManager {
	public static void go2Activity(Context context, Bundle bundle, String module){}
}
