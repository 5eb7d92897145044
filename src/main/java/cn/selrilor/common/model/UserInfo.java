/*
 * A user as the message list reports them. photoUrl is "" when the server omits it.
 */
package cn.selrilor.common.model;

public class UserInfo {

	private long id;
	private String nickName;
	private String photoUrl;

	public UserInfo(long id, String nickName, String photoUrl){
		this.id = id;
		this.nickName = nickName;
		this.photoUrl = photoUrl;
	}

	public long getId(){
		return id;
	}

	public String getNickName(){
		return nickName;
	}

	public String getPhotoUrl(){
		return photoUrl;
	}
}
