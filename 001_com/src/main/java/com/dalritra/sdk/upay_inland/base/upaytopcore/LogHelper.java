/*
 * Writes at info level and turns tag and message into text with String.valueOf, so a null prints
 * as "null".
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.util.Log;

/** 日志输出：仅在调试模式（meta标签UQMODE为0）下打印 */
public class LogHelper {
	public static void out(Object tag, Object msg) {
		if (UPayGameSDK.isDebug) {
			Log.i(String.valueOf(tag), String.valueOf(msg));
		}
	}
}
