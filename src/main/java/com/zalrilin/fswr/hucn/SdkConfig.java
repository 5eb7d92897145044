package com.zalrilin.fswr.hucn;

/**
 * Public, mutable static SDK settings that any code in the process can read or change.
 */
public class SdkConfig {
	
	public static String appId="YOUR_APP_ID";
	// 商户ID
	public static String merchantId="YOUR_MERCHANT_ID";

	public static String appKey = "YOUR_APP_KEY";
	public static String serverSeqNum="1";
}
