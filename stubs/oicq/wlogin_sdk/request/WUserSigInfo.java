/* Stand-in for the wtlogin sign-in library, which is not to be had here. */
package oicq.wlogin_sdk.request;

public class WUserSigInfo {
	public byte[] _sKey;
	public byte[] _userPasswdSig;
}
