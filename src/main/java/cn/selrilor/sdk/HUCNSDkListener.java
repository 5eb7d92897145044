/*
 * Callbacks the game registers through HUCNSdk.Login.
 */
package cn.selrilor.sdk;

/**
 * What the game hears from the SDK.
 */
public interface HUCNSDkListener {
	public void exitApp();

	public void cancelLogin();

	public void LoginSuccess(String openID, String token, String ext);
}
