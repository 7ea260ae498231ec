package com.brarotra.platform.taiqi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.downjoy.Downjoy;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.unity3d.player.UnityPlayer;
import com.uq.sdk.welcome.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import sdkserver.SdkServer;

/**
 * What the tests and the example share: the server stand-in, reached through the proxy setting, and
 * the game launched as Android launches it, its splash screen first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {
	protected SdkServer server;

	@Before
	public void startServer() throws Exception {
		server = new SdkServer();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
		UnityPlayer.messages.clear();
		TalkingDataAppCpa.events.clear();
		UPayGameGloableParams.isLogin = false;
		Downjoy.answerPaid = false;
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	/** The splash screen, and the activity that it starts 2 s later: the Unity player. */
	protected Activity launch() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		idle(2);
		Intent next = shadowOf(splash).getNextStartedActivity();
		String name = next.resolveActivityInfo(splash.getPackageManager(), 0).name;
		return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
	}

	/** The app's meta-data as the package manager hands it out. */
	protected static Bundle metaData(Context context) {
		return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData;
	}

	protected static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Tries find every 10 ms, for 10 s at the most, until it finds something. */
	private static <T> T waitFor(String what, Callable<T> find) throws Exception {
		for (int i = 0; i < 1000; i++) {
			T found = find.call();
			if (found != null) {
				return found;
			}
			Thread.sleep(10);
		}
		fail("no " + what);
		return null;
	}

	/** Waits for Unity's next answer to act and takes it. */
	protected static JSONObject answer(final int act) throws Exception {
		return waitFor("Unity answer to act " + act, () -> {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (UnityPlayer.messages) {
				for (String message : UnityPlayer.messages) {
					if (new JSONObject(message).getInt("act") == act) {
						UnityPlayer.messages.remove(message);
						return new JSONObject(message);
					}
				}
			}
			return null;
		});
	}

	/** Waits for the server's first request on path. */
	protected SdkServer.Request request(final String path) throws Exception {
		return waitFor("request on " + path, () -> {
			synchronized (server.requests) {
				for (SdkServer.Request request : server.requests) {
					if (request.uri.endsWith(path)) {
						return request;
					}
				}
			}
			return null;
		});
	}

	/** Waits for this run's first report of type. */
	protected JSONObject report(final String type) throws Exception {
		return waitFor("report " + type, () -> {
			for (JSONObject report : reports()) {
				if (type.equals(report.getString("type"))) {
					return report;
				}
			}
			return null;
		});
	}

	/**
	 * The reports that the server got from this run: a test's app has a device user id of its own,
	 * so a report that an earlier test sent late is left out.
	 */
	protected List<JSONObject> reports() throws Exception {
		String device = UPayGameChannelHelper.getDivceUserId(RuntimeEnvironment.getApplication());
		List<JSONObject> reports = new ArrayList<JSONObject>();
		synchronized (server.requests) {
			for (SdkServer.Request request : server.requests) {
				JSONObject body = new JSONObject(request.body);
				if (request.uri.endsWith("statics/record") && device.equals(body.getString("divceUserId"))) {
					reports.add(body);
				}
			}
		}
		return reports;
	}
}
