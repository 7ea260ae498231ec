/*
 * Loads the channel implementation class by name through reflection and stores the class and a new
 * instance in UPayGameGloableParams. It then forwards each game call to that instance through the
 * UPayGameProxy interface. initApplication must run first, because every method reaches the
 * channel through channel(), which reads the shared instance. Calls pass through unchanged on the
 * caller's thread, and this class adds no checks of its own.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

/**
 * upay游戏内方法调用类：加载渠道的ChannelImpl，并把游戏的每个调用交给它
 */
public class UPayGame {

	/**
	 * Looked up at run time, so the class must be on the classpath, have a public no-argument
	 * constructor for getConstructor(), and implement UPayGameProxy.
	 */
	private static final String CHANNEL_CLASS = "com.dalritra.sdk.upay_inland.base.core.channel.ChannelImpl";

	/**
	 * The shared instance is read on every call, so replacing
	 * UPayGameGloableParams.upayGameInstance, as the tests do with a dynamic proxy, redirects all
	 * later calls. An object that does not implement UPayGameProxy fails here with
	 * ClassCastException.
	 */
	private UPayGameProxy channel() {
		return (UPayGameProxy) UPayGameGloableParams.upayGameInstance;
	}

	/** 加载渠道类，再初始化渠道Application */
	public void initApplication(Context context) {
		try {
			// Each call writes both globals again, so a second initApplication replaces the
			// channel instance that later calls reach.
			UPayGameGloableParams.loadUPayGameClass = Class.forName(CHANNEL_CLASS);
			UPayGameGloableParams.upayGameInstance = UPayGameGloableParams.loadUPayGameClass
					.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The channel's own application setup runs only after the instance exists, so this order
		// has to stay.
		channel().initApplication(context);
	}

	public void initActivity(Activity activity, UPayGameInit init) {
		channel().initActivity(activity, init);
	}

	public void destoryApplication(Context context) {
		channel().destoryApplication(context);
	}

	public void login(Activity activity, UPayGameLogin login) {
		channel().Login(activity, login);
	}

	public void submmitChannelData(ChannelBean channelBean) {
		channel().submmitChannelData(channelBean);
	}

	public void logout(Activity activity, UPayGameLogout logout) {
		channel().logout(activity, logout);
	}

	public void exit(Activity activity, UPayGameExit exit) {
		channel().exit(activity, exit);
	}

	public void pay(Activity activity, UserOrder product, UPayGamePay pay) {
		channel().pay(activity, product, pay);
	}

	/**
	 * Each lifecycle method passes the Activity to the channel method of the same name and returns
	 * nothing.
	 */
	public void onCreate(Activity activity) {
		channel().onCreate(activity);
	}

	public void onStop(Activity activity) {
		channel().onStop(activity);
	}

	public void onDestroy(Activity activity) {
		channel().onDestroy(activity);
	}

	public void onResume(Activity activity) {
		channel().onResume(activity);
	}

	public void onPause(Activity activity) {
		channel().onPause(activity);
	}

	public void onRestart(Activity activity) {
		channel().onRestart(activity);
	}

	/**
	 * uerId reaches the channel exactly as given, with no null or empty check; the answer comes
	 * back through the callback.
	 */
	public void antiAddiction(String uerId, Activity activity, UPayGameAntiAddiction antiAddiction) {
		channel().antiAddiction(uerId, activity, antiAddiction);
	}

	public void realNameRegistration(String uerId, Activity activity,
			UPayGameRealNameRegistration realNameRegistration) {
		channel().realNameRegistration(uerId, activity, realNameRegistration);
	}

	/**
	 * requestCode, resultCode and data are forwarded untouched, and data may be null.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		channel().onActivityResult(activity, requestCode, resultCode, data);
	}
}
