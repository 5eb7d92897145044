/* Stand-in for the wtlogin sign-in library, which is not to be had here. */
package oicq.wlogin_sdk.request;

/** The answers of WtloginHelper's sign-ins, given on the main thread; ret 0 is success. */
public class WtloginListener {
	public void OnGetStWithPasswd(String Account, long AppID, int MainSigMap, long SubAppID, String PassWord, WUserSigInfo info, int ret) {
	}

	public void OnGetStWithoutPasswd(String Account, long SrcAppID, long DstAppID, int MainSigMap, long SubDstAppid, WUserSigInfo info, int ret) {
	}
}
