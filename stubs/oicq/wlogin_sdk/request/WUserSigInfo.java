package oicq.wlogin_sdk.request;
// PLACEHOLDER
public class WUserSigInfo { public byte[] _sKey; public byte[] _userPasswdSig; }
