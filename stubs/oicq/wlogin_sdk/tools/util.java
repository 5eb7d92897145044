/* Stand-in for the wtlogin sign-in library, which is not to be had here. */
package oicq.wlogin_sdk.tools;

import android.util.Log;

public class util {
	public static void LOGD(String msg) {
		Log.d("wlogin", msg);
	}

	public static String buf_to_string(byte[] buf) {
		return buf == null ? "" : new String(buf);
	}
}
