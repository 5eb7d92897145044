/*
 * Operations CommonBaseActivity implements; each argument is passed as a string.
 */
package com.zalrilin.fswr;

public interface ISDK {
	public void Init();
	public void Login();
	public void Exit();
	public void Pay(String payInfo);
	public void PopupDialog(String dialogInfo);
	public void ShieldPush(String isShield);
}
