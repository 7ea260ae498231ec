/*
 * Reads channel settings for the host app: three getters each open UPayinland.properties from the
 * APK assets, load it and return one property, and getDebugMode reads back the flag
 * UPayGameSDK.setDebugMode stored. Every getter returns null when the asset is missing, unreadable
 * or lacks the key, since errors are printed and swallowed, and the stream is always closed in
 * finally.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道工具类
 * 
 * 
 */
public class UPayGameUtils {

	/**
	 * 获取渠道ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getPubChannel(Context context) {
		// Starts as null so a failed read or a missing pubChannel key yields null, which callers
		// comparing with equals must guard against.
		String pubChannel = null;
		Properties prop = new Properties();
		InputStream in = null;
		try {
			// 打开配置文件输入流
			in = context.getAssets().open("UPayinland.properties");
			// 从输入流中加载属性列表
			prop.load(in);
			// 获取属性值
			pubChannel = prop.getProperty("pubChannel");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure; close tolerates the null stream left when open
			// itself threw.
			close(in);
		}
		return pubChannel;
	}

	/**
	 * 获取国家
	 * 
	 * @param context
	 * @return
	 */
	public static String getCountryName(Context context) {
		String countryName = null;
		Properties prop = new Properties();
		InputStream in = null;
		try {
			// 打开配置文件输入流
			in = context.getAssets().open("UPayinland.properties");
			// 从输入流中加载属性列表
			prop.load(in);
			// 获取属性值
			countryName = prop.getProperty("countryName");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return countryName;
	}

	/**
	 * 获取 pubChannelType
	 * 
	 * @param context
	 * @return
	 */
	public static String getPubChannelType(Context context) {
		String pubChannelType = null;
		Properties prop = new Properties();
		InputStream in = null;
		try {
			// 打开配置文件输入流
			in = context.getAssets().open("UPayinland.properties");
			// 从输入流中加载属性列表
			prop.load(in);
			// 获取属性值
			pubChannelType = prop.getProperty("pubChannelType");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return pubChannelType;
	}

	/** 关闭配置文件输入流 */
	private static void close(InputStream in) {
		try {
			if (null != in) {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取DebugMode
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getDebugMode(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"DebugMode",
				android.content.Context.MODE_PRIVATE);
		// False when setDebugMode never ran or its commit failed.
		return sharedPreferences.getBoolean("DebugMode", false);
	}

}
