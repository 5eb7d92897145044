package oicq.wlogin_sdk.request;
// PLACEHOLDER
public class TransReqContext { public byte[] _body; }
