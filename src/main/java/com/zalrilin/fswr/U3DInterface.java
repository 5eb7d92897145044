/*
 * Forwards text to the Unity object "SDKInterface". Call invokes any named method, while
 * SendMessage sends "ordinal;msg" to OnMessage, so ON_GET_INFO with "x" arrives as "3;x".
 */
package com.zalrilin.fswr;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class U3DInterface {
	public static final String u3dObjName = "SDKInterface";
	public static final String callBackMethodName = "OnMessage";
	
	public static void Call(String methodName, String param){
		Log.d("fswr", "U3DInterface.Call: "+methodName+", "+param);
		UnityPlayer.UnitySendMessage(u3dObjName, methodName, param);
	}
	
	public static void SendMessage(MessageType mstType, String msg){
		Log.d("fswr", "U3DInterface.SendMessage-----mstType: "+mstType.ordinal()+"; msg: "+msg);
		UnityPlayer.UnitySendMessage(u3dObjName, callBackMethodName, mstType.ordinal()+";"+msg);
	}
}
