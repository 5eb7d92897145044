package oicq.wlogin_sdk.sharemem;
// PLACEHOLDER
public class WloginSimpleInfo {}
