/*
 * Stand-in for the Downjoy SDK's error: a code and a message.
 */
package com.downjoy;

public class DownjoyError {
	public final int code;
	public final String message;

	public DownjoyError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
