/*
 * Sent to Unity by ordinal, so reordering changes the numbers received.
 */
package com.zalrilin.fswr;

public enum MessageType {
	ON_NOTIFICATION,
	ON_CHANGE_NET_STATE,
	ON_LOGIN,
	ON_GET_INFO,
	ON_CLICK_RETRY,
	ON_GET_MEM,
}
