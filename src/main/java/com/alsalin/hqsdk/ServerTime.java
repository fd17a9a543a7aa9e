package com.alsalin.hqsdk;

/**
 * The server time, in milliseconds, that the last order carried.
 */
public class ServerTime {
	private static long serverTime;

	public static void setServerTime(long time) {
		serverTime = time;
	}
}
