package oicq.wlogin_sdk.request;
// PLACEHOLDER
public class WloginLastLoginInfo { public String mAccount; }
