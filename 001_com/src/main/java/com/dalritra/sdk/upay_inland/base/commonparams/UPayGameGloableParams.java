/*
 * Process-wide static state: the channel class loaded by reflection, its instance, and status
 * flags shared by the SDK classes.
 */
package com.dalritra.sdk.upay_inland.base.commonparams;

/** SDK全局参数 */
public class UPayGameGloableParams {
	/** 已加载的渠道类 */
	public static Class<?> loadUPayGameClass;

	/** 已加载的渠道实例 */
	public static Object upayGameInstance;

	public static boolean isChannelDownloadComplete;

	/** 是否已登录 */
	public static boolean isLogin;
}
