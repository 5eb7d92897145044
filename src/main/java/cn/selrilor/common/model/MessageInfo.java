/*
 * One thread row as the server lists it. isView is its only mutable field: setIsView lets the list
 * mark a thread read after it is opened (0 → 1), and the adapter then redraws that row in normal
 * weight instead of bold.
 */
package cn.selrilor.common.model;

/**
 * A message thread between two users; isView is 0 while the thread is unread.
 */
public class MessageInfo {

	private int id;
	private int isView;
	private String content;
	private String postTime;
	private UserInfo sendUser;
	private UserInfo takeUser;

	public MessageInfo(int id, int isView, String content, String postTime, UserInfo sendUser, UserInfo takeUser){
		this.id = id;
		this.isView = isView;
		this.content = content;
		this.postTime = postTime;
		this.sendUser = sendUser;
		this.takeUser = takeUser;
	}

	public int getId(){
		return id;
	}

	public int getIsView(){
		return isView;
	}

	public void setIsView(int isView){
		this.isView = isView;
	}

	public String getContent(){
		return content;
	}

	public String getPostTime(){
		return postTime;
	}

	public UserInfo getSendUser(){
		return sendUser;
	}

	public UserInfo getTakeUser(){
		return takeUser;
	}
}
