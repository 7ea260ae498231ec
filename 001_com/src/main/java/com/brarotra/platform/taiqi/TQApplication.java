/*
 * Hands the application context to the SDK once, when the process starts.
 */
package com.brarotra.platform.taiqi;

import android.app.Application;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

/** 游戏的Application：在这里初始化UPayGameSDK */
public class TQApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// false selects release mode and the release server.
		UPayGameSDK.getInstance().initApplication(this, false);
	}
}
