/*
 * Static helpers for channel code: a metadata lookup delegated to UPayGameSDK, the current time,
 * and a per-install device user ID kept in SharedPreferences.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.util.UUID;

/** 渠道工具：meta标签、时间与设备用户ID */
public class UPayGameChannelHelper {

	/** 获得meta标签的值，未配置时为null */
	public static Object getMetaDataValue(Context context, String metaKey) {
		return UPayGameSDK.getMetaDataValue(context, metaKey);
	}

	/** 获取时间 */
	public static long getTime() {
		// Milliseconds since the epoch, not seconds.
		return System.currentTimeMillis();
	}

	/** 设备用户ID：首次生成后保存 */
	public static String getDivceUserId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"DivceUserId", Context.MODE_PRIVATE);
		// A null result means nothing was saved yet. Later calls read the stored UUID back, so the
		// ID survives restarts but not clearing the app's data.
		String divceUserId = sharedPreferences.getString("DivceUserId", null);
		if (null == divceUserId) {
			divceUserId = UUID.randomUUID().toString();
			// commit writes synchronously, so the ID is stored before it is returned and later
			// calls see the same value.
			sharedPreferences.edit().putString("DivceUserId", divceUserId).commit();
		}
		return divceUserId;
	}
}
