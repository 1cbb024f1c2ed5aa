/*
 * Shared constants: broadcast keys and action strings passed between the main activity and a
 * service, with integer codes for a command and a root error.
 */
package com.zaltetia.qqsend.util;

public class Global {
	public final static String BROADCAST_MESSAGE_START_ROOT = "startRoot"; // 广播KEY给Main
	public final static String BROADCAST_MESSAGE_ROOT_STATUS = "rootStatus"; // 广播KEY给Main
	public final static String BROADCAST_MESSAGE_SHOW_FLOAT = "showFloat"; // 广播KEY给Main
	public final static String BROADCAST_MESSAGE_HIDDEN_FLOAT = "hiddenFloat"; // 广播KEY给Main
	/**
	 * An integer key, unlike the string keys above it.
	 */
	public final static int BROADCAST_MESSAGE_SHOW_FLOAT_1_KEY = 1; // 广播KEY
	public final static String LOCAL_SERVICE_TO_ACTIVITY__ACTION = "MainServiceBroadcast"; // 默认服务广播
	public final static String LOCAL_SERVICE_TO_ACTIVITY__ACTION_ROOT_STATUS = "MainServiceBroadcastRoot"; // 默认服务广播
	public final static String LOCAL_ACTIVITY_TO_SERVICE_ACTION = "com.solnevio.test"; // 给服务广播，发送广播

	/**
	 * These two codes are distinct values, 0 and 1, and can be told apart in a switch.
	 */
	public final static int CMD_KILL_MEMSET = 0;
	public final static int ROOT_EXCEPTION = 1;
}
