package oicq.wlogin_sdk.tools;
// PLACEHOLDER
public class ErrMsg { public String getMessage(){ return ""; } }
