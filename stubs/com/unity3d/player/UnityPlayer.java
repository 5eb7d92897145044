/*
 * Stand-in for the Unity engine's UnityPlayer, which is not to be had here: it keeps the
 * activity the game runs in and logs each message sent to the game under the tag "Unity".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static final String TAG = "Unity";
	public static Activity currentActivity;

	/**
	 * Only logs "obj.method: msg", unlike Unity, which calls that method on the named GameObject.
	 */
	public static void UnitySendMessage(String obj, String method, String msg){
		Log.i(TAG, obj + "." + method + ": " + msg);
	}
}
