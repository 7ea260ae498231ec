/*
 * Robolectric tests of start-up: the splash screen's timing, the mode, server address and log
 * level the SDK gets when the Application starts, channel settings from assets, and forwarding to
 * the channel. They use helpers from UnityHost, such as launch, idle and metaData, and read the
 * SDK's static fields directly.
 */
package com.brarotra.platform.taiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameProxy;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUtils;
import com.unity3d.player.UnityPlayerActivity;
import com.uq.sdk.welcome.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppStartTest extends UnityHost {

	@Test
	public void splashShowsItsImageThenStartsTheGameAfterTwoSeconds() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		int id = splash.getResources().getIdentifier("upay_sdk_splash", "drawable", splash.getPackageName());
		// getIdentifier returns 0 when no such drawable exists, so this proves the splash image is
		// packaged.
		assertNotEquals(0, id);
		ViewGroup content = splash.findViewById(android.R.id.content);
		// getCreatedFromResId links the drawn background back to that resource ID.
		assertEquals(id, shadowOf(((ImageView) content.getChildAt(0)).getBackground()).getCreatedFromResId());
		// Two one-second steps bracket the 2 s delay: nothing is started at 1 s, and the game is
		// started at 2 s.
		idle(1);
		assertNull(shadowOf(splash).getNextStartedActivity());
		idle(1);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals("com.uq.sdk.Main", next.getAction());
		assertEquals(splash.getPackageName(), next.getPackage());
		// Resolving the intent checks that the manifest maps the action to the Unity player
		// activity.
		assertEquals(UnityPlayerActivity.class.getName(),
				next.resolveActivityInfo(splash.getPackageManager(), 0).name);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashLeftWithinTwoSecondsStartsTheGameOnlyTwoSecondsAfterItIsBack() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		idle(1);
		// The splash is left after 1 s and stopped for 5 s, and nothing may start meanwhile. After
		// its return, 1 s still starts nothing and 2 s does, so the full 2 s wait starts over
		// rather than finishing the remaining second.
		controller.pause().stop();
		idle(5);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		controller.restart().start().resume();
		idle(1);
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		idle(1);
		assertEquals("com.uq.sdk.Main", shadowOf(controller.get()).getNextStartedActivity().getAction());
	}

	@Test
	public void applicationStartsTheSdkInReleaseModeWithDebugLogging() {
		Application app = RuntimeEnvironment.getApplication();
		// isDebug controls logging and getDebugMode controls the server choice, so logging can be
		// on while the release server is used.
		assertTrue(UPayGameSDK.isDebug);
		assertFalse(UPayGameUtils.getDebugMode(app));
		assertEquals("https://sdk-server.example/", UPayGameSDK.baseUrl);
		// initDexUrl is built from baseUrl, so it follows whichever server was chosen.
		assertTrue(UPayGameSDK.initDexUrl.startsWith(UPayGameSDK.baseUrl));
		assertTrue(UPayGameSDK.initDexUrl.endsWith("plugin/initSDK"));
		// The channel's initApplication log line shows that start-up reached the channel code.
		assertTrue(logged("当乐", " initApplication"));
	}

	@Test
	public void debugModeChoosesTheDebugServerByPubChannel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Starting again with true switches the static state to debug mode for the rest of this
		// test.
		UPayGameSDK.getInstance().initApplication(app, true);
		assertTrue(UPayGameUtils.getDebugMode(app));
		assertEquals("https://203.0.113.10/upay_sdk/", UPayGameSDK.baseUrl);
		assertTrue(UPayGameSDK.checkDexVersionUrl.startsWith(UPayGameSDK.baseUrl));

		// Builds a one-entry APK whose assets file sets pubChannel=TEST, and an AssetManager over
		// it, so the SDK reads that channel instead of the app's own.
		File apk = File.createTempFile("test-channel", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/UPayinland.properties"));
			zip.write("pubChannel=TEST\n".getBytes("UTF-8"));
		}
		final AssetManager assets = new AssetManager.Builder()
				.addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
		UPayGameSDK.getInstance().initApplication(new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		}, true);
		// A different pubChannel gives a different debug base URL, so the debug server is chosen
		// from the channel read from assets.
		assertEquals("https://203.0.113.10/upay_sdk_test/", UPayGameSDK.baseUrl);
	}

	@Test
	public void uqModeOneKeepsTheLogQuiet() {
		Application app = RuntimeEnvironment.getApplication();
		// Sets UQMODE to 1 in the manifest metadata and clears earlier log lines, so only this
		// start is checked.
		metaData(app).putInt("UQMODE", 1);
		ShadowLog.clear();
		UPayGameSDK.getInstance().initApplication(app, false);
		assertFalse(UPayGameSDK.isDebug);
		assertFalse(logged("当乐", " initApplication"));
	}

	@Test
	public void channelConfigComesFromTheAssetsAndOrientationIsSaved() throws Exception {
		Activity game = launch();
		// The channel name, country and channel type configured in the app's assets.
		assertEquals("downjoy", UPayGameUtils.getPubChannel(game));
		assertEquals("China", UPayGameUtils.getCountryName(game));
		assertEquals("inland", UPayGameUtils.getPubChannelType(game));

		UPayGameSDK.getInstance().setGameOrientation(game, "landscape");
		assertEquals("landscape", game.getSharedPreferences("Orientation", Context.MODE_PRIVATE)
				.getString("orientation", null));
	}

	@Test
	public void lifecycleAndResultCallsReachTheChannel() throws Exception {
		Activity game = launch();
		final List<String> calls = new ArrayList<String>();
		// A dynamic proxy records the name of each method that reaches the channel. Returning null
		// is fine because every UPayGameProxy method is void.
		UPayGameGloableParams.upayGameInstance = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { UPayGameProxy.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				});
		UPayGameSDK sdk = UPayGameSDK.getInstance();
		sdk.onActivityResult(game, 1, Activity.RESULT_OK, null);
		sdk.onStop(game);
		sdk.onResume(game);
		sdk.destoryApplication(game.getApplication());
		// Exact list equality checks that each call arrived once, in the order made, with nothing
		// extra forwarded.
		assertEquals(Arrays.asList("onActivityResult", "onStop", "onResume", "destoryApplication"), calls);
	}

	/**
	 * True when any captured log line has exactly this tag and message; lines stay captured until
	 * ShadowLog.clear.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals(tag) && item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}
}
