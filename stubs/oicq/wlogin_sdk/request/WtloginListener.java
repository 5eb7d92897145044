package oicq.wlogin_sdk.request;
// PLACEHOLDER
public class WtloginListener {
	public void OnInit(int ret){}
	public void OnGetStWithPasswd(String Account, long AppID,int MainSigMap,long SubAppID,String PassWord, WUserSigInfo info, int ret){}
	public void OnCheckPictureAndGetSt(String Account, byte[] picData, WUserSigInfo info, int ret){}
	public void OnRefreshPictureData(String Account, byte[] picData, int ret){}
	public void OnGetStWithoutPasswd(String Account, long SrcAppID,long DstAppID,int MainSigMap,long SubDstAppid,WUserSigInfo info, int ret){}
	public void OnRequestTransport(String Account, long uin,long dstappid, TransReqContext cxt, int ret){}
}
