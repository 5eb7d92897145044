package cn.selrilor.common.model;
// PLACEHOLDER
public class MessageInfo {
	public int getId(){ return 0; }
	public void setIsView(int v){}
	public UserInfo getSendUser(){ return null; }
	public UserInfo getTakeUser(){ return null; }
}
