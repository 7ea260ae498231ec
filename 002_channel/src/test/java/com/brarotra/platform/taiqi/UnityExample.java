package com.brarotra.platform.taiqi;

import android.app.Activity;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: Android launches the app, then this does what a Unity game's scripts do with the SDK,
 * from the start to the quit. Its name keeps it out of the test run; start it with
 * mvn -B test -Dtest=UnityExample. Unity's answers, the server's requests, the stand-ins' calls and
 * the SDK's log are printed as they come.
 */
public class UnityExample extends UnityHost {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		System.out.println("The Application set the SDK up: baseUrl=" + UPayGameSDK.baseUrl + " isDebug="
				+ UPayGameSDK.isDebug + " DebugMode=" + UPayGameUtils.getDebugMode(RuntimeEnvironment.getApplication()));
		Activity game = launch();
		System.out.println("Unity player: " + game.getClass().getName());

		TQPlatformBridge.initTalkingData();
		TQPlatformBridge.initSDK("SdkRoot", "OnSdkMessage");
		answer(1);
		TQPlatformBridge.login();
		String uid = answer(2).getString("ext1");
		TQPlatformBridge.submitChannelData("role-7", "Hero", 12, 3, 500, "zone-1", "Zone One");
		TQPlatformBridge.pay(6f, "60 Gems", uid, "order-1", "TQ", "cp", "app-1", "cp-1",
				"http://notify.example/", "rsa-private", "rsa-public");
		answer(4);
		TQPlatformBridge.pay(30f, "Gold Pack", uid, "order-2", "TQ", "cp", "app-1", "cp-1",
				"http://notify.example/", "rsa-private", "rsa-public");
		answer(4);
		TQPlatformBridge.antiAddiction(uid);
		answer(5);
		TQPlatformBridge.realNameRegistration(uid);

		System.out.println("The game plays for 60 s, then pauses for 30 s");
		idle(60);
		TQPlatformBridge.pause(true);
		idle(30);
		report("11");
		TQPlatformBridge.pause(false);
		report("12");

		TQPlatformBridge.onTalkingDataRegister(uid);
		TQPlatformBridge.onTalkingDataLogin(uid);
		TQPlatformBridge.onTalkingDataPay(uid, "order-1", 6, "CNY");
		TQPlatformBridge.onTalkingDataCustomEvent(1);

		TQPlatformBridge.tryQuit();
		answer(6);
		idle(10);
		TQPlatformBridge.logout();
		answer(3);
		report("13");
		TQPlatformBridge.quit();
	}
}
