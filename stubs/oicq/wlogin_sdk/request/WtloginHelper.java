package oicq.wlogin_sdk.request;
// PLACEHOLDER
import android.content.Context;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
public class WtloginHelper {
	public WtloginHelper(Context c){}
	public void InitShareService(){}
	public WloginLastLoginInfo GetLastLoginInfo(){ return null; }
	public byte[] GetA1ByAccount(String a, long appid){ return null; }
	public void SetTkTimeOut(long t){}
	public void SetListener(WtloginListener l){}
	public void GetBasicUserInfo(String a, WloginSimpleInfo i){}
	public ErrMsg GetLastErrMsg(){ return null; }
	public boolean IsNeedLoginWithPasswd(String a, long appid){ return true; }
	public int GetStWithPasswd(String a, long appid, String p, WUserSigInfo i, int x){ return 0; }
	public int GetStWithoutPasswd(String a, long s, long d, WUserSigInfo i, int x){ return 0; }
}
