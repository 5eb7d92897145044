package cn.selrilor.common.model;
// PLACEHOLDER
public class UserInfo {
	public long getId(){ return 0; }
	public String getNickName(){ return null; }
	public String getPhotoUrl(){ return null; }
}
