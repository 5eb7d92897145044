/*
 * All SDK log lines go to Log.i under the tag "hucn".
 */
package cn.selrilor.common.utils;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class L {
	public static final String TAG = "hucn";

	public static void i(String msg){
		Log.i(TAG, msg);
	}
}
