/*
 * Contract that each channel implementation fulfils. UPayGame casts the instance it creates by
 * reflection to this type and forwards every call to it. Results go back through the callback
 * objects passed in, not return values, so every method is void. The channel decides when to call
 * back.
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
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

/** 渠道接入接口：每个渠道的ChannelImpl实现它 */
public interface UPayGameProxy {
	void initApplication(Context context);

	void initActivity(Activity activity, UPayGameInit initInterface);

	/**
	 * The spelling destoryApplication must match exactly in both UPayGame and every
	 * implementation.
	 */
	void destoryApplication(Context context);

	/**
	 * Capitalised Login is the name UPayGame calls, so renaming it means changing both sides.
	 */
	void Login(Activity activity, UPayGameLogin login);

	void logout(Activity activity, UPayGameLogout logout);

	void pay(Activity activity, UserOrder product, UPayGamePay pay);

	void exit(Activity activity, UPayGameExit exit);

	/**
	 * Takes the role data without any callback, so the caller cannot learn whether the channel
	 * accepted it.
	 */
	void submmitChannelData(ChannelBean channelBean);

	/**
	 * The lifecycle hooks take only the Activity and report nothing back.
	 */
	void onCreate(Activity activity);

	void onStop(Activity activity);

	void onDestroy(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	/**
	 * The same result values as Activity.onActivityResult, plus the activity that received them.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * uerId names the user to check; adult, minor or error comes back through
	 * UPayGameAntiAddiction.
	 */
	void antiAddiction(String uerId, Activity activity, UPayGameAntiAddiction antiAddiction);

	void realNameRegistration(String uerId, Activity activity,
			UPayGameRealNameRegistration realNameRegistration);
}
