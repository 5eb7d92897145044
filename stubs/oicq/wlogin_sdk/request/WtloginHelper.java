/*
 * Stand-in for the wtlogin sign-in library, which is not to be had here. Its account book lives in
 * memory, shared by every helper: an account's first password sign-in records that password, and
 * a later one must match it. A success gives a fresh session key and makes the account the last
 * login, whose signature alone signs it in again. Answers come on the main thread after the call.
 */
package oicq.wlogin_sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

public class WtloginHelper {
	private static final Map<String, String> passwords = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();
	private static String lastAccount;
	private static byte[] lastSig;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private WtloginListener listener = new WtloginListener();
	private ErrMsg lastErr;

	public WtloginHelper(Context context) {
	}

	public void InitShareService() {
	}

	public void SetTkTimeOut(long seconds) {
	}

	public void SetListener(WtloginListener listener) {
		this.listener = listener;
	}

	public void GetBasicUserInfo(String account, WloginSimpleInfo info) {
	}

	public ErrMsg GetLastErrMsg() {
		return lastErr;
	}

	public WloginLastLoginInfo GetLastLoginInfo() {
		if (lastAccount == null)
			return null;
		WloginLastLoginInfo info = new WloginLastLoginInfo();
		info.mAccount = lastAccount;
		return info;
	}

	/** The password signature: kept for the last login only. */
	public byte[] GetA1ByAccount(String account, long appid) {
		return account.equals(lastAccount) ? lastSig : null;
	}

	public boolean IsNeedLoginWithPasswd(String account, long appid) {
		return GetA1ByAccount(account, appid) == null;
	}

	/** An empty password signs in with info._userPasswdSig instead. */
	public void GetStWithPasswd(final String account, final long appid, final String passwd, final WUserSigInfo info, int flag) {
		boolean ok;
		if (passwd.length() == 0) {
			ok = info._userPasswdSig != null && Arrays.equals(info._userPasswdSig, GetA1ByAccount(account, appid));
		} else {
			String known = passwords.get(account);
			ok = known == null || known.equals(passwd);
			if (known == null)
				passwords.put(account, passwd);
		}
		final int ret = signIn(account, ok, info);
		handler.post(new Runnable() {
			public void run() {
				listener.OnGetStWithPasswd(account, appid, 0, 0, passwd, info, ret);
			}
		});
	}

	public void GetStWithoutPasswd(final String account, final long srcAppid, final long dstAppid, final WUserSigInfo info, int flag) {
		final int ret = signIn(account, GetA1ByAccount(account, srcAppid) != null, info);
		handler.post(new Runnable() {
			public void run() {
				listener.OnGetStWithoutPasswd(account, srcAppid, dstAppid, 0, 0, info, ret);
			}
		});
	}

	private int signIn(String account, boolean ok, WUserSigInfo info) {
		if (!ok) {
			lastErr = new ErrMsg("帐号或密码错误");
			return 1;
		}
		info._sKey = key();
		lastAccount = account;
		lastSig = key();
		return 0;
	}

	private static byte[] key() {
		return String.format("%016x", random.nextLong()).getBytes();
	}
}
