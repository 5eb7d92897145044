/*
 * Stand-in for the JPush push library, which the registries here do not serve: it only logs the
 * calls the game makes.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Every method here only writes a log line, unlike JPush's init, which starts its push service.
 */
public class JPushInterface {
	private static final String TAG = "JPush";

	public static void setDebugMode(boolean debug){
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void init(Context context){
		Log.d(TAG, "init " + context.getPackageName());
	}

	public static void onResume(Context context){
		Log.d(TAG, "onResume " + context);
	}

	public static void onPause(Context context){
		Log.d(TAG, "onPause " + context);
	}
}
