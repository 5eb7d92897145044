package oicq.wlogin_sdk.tools;
// PLACEHOLDER
public class util {
	public static void LOGD(String s){}
	public static String buf_to_string(byte[] b){ return ""; }
}
