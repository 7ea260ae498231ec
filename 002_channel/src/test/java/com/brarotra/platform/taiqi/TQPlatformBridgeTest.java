/*
 * Robolectric tests of TQPlatformBridge, the static API the Unity game calls for init, login,
 * logout, pay, quit, pause, age checks, role data and analytics events. The answers to Unity are
 * numbered by action: 1 init, 2 login, 3 logout, 4 pay, 5 age check, 6 exit. Server events are
 * read with report, using the type codes UPayGameStaticsImpl documents, and with request by path.
 * idle advances time in seconds, so the reported times can be traced.
 */
package com.brarotra.platform.taiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.downjoy.Downjoy;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class TQPlatformBridgeTest extends UnityHost {

	/** Launches the game and initialises the SDK as the game's scripts do. */
	private Activity init() throws Exception {
		Activity game = launch();
		TQPlatformBridge.initSDK("SdkRoot", "OnSdkMessage");
		return game;
	}

	private Activity initAndLogin() throws Exception {
		// Both answers must succeed first, so a broken init or login fails here rather than in the
		// later steps.
		Activity game = init();
		assertTrue(answer(1).getBoolean("re"));
		TQPlatformBridge.login();
		assertTrue(answer(2).getBoolean("re"));
		return game;
	}

	private static void pay(String goodsName) {
		// 6f arrives in the order JSON as amount 6.0. No currency is passed, yet the order carries
		// CNY.
		TQPlatformBridge.pay(6f, goodsName, "u1", "order-1", "TQ", "cp", "app1", "cp1",
				"http://notify.example/", "rsa-private", "rsa-public");
	}

	@Test
	public void initStartsDownjoyAndReportsTheStart() throws Exception {
		init();
		assertTrue(answer(1).getBoolean("re"));
		// The start report, type 1, carries the channel name from the configuration.
		assertEquals("downjoy", report("1").getString("pubChannel"));
	}

	@Test
	public void initFailsOnAChannelValueThatIsNoInteger() throws Exception {
		Activity game = launch();
		// merchantId given as the text "1234" instead of an integer makes init answer false.
		metaData(game).putString("merchantId", "1234");
		TQPlatformBridge.initSDK("SdkRoot", "OnSdkMessage");
		assertFalse(answer(1).getBoolean("re"));
	}

	@Test
	public void loginAnswersUnityAndReportsTheLogin() throws Exception {
		init();
		answer(1);
		TQPlatformBridge.login();
		JSONObject login = answer(2);
		assertTrue(login.getBoolean("re"));
		JSONObject ext = new JSONObject(login.getString("ext"));
		assertEquals("DL", ext.getString("cat"));
		assertEquals("10022", ext.getString("cid"));
		assertEquals("", ext.getString("cei"));
		assertEquals(login.getString("ext1"), ext.getString("uid"));

		JSONObject record = report("2");
		// The login report must go to the chosen base URL.
		assertTrue(request("statics/record").uri.startsWith(UPayGameSDK.baseUrl));
		// The token in the login report is the token handed to the game at login.
		assertEquals(ext.getString("utk"), record.getString("token"));
		assertEquals("downjoy", record.getString("pubChannel"));
		assertEquals("inland", record.getString("pubChannelType"));
		assertEquals("China", record.getString("countryName"));

		// After logout, a second login must give a different user ID, so the earlier user is not
		// handed back.
		TQPlatformBridge.logout();
		answer(3);
		TQPlatformBridge.login();
		assertNotEquals(ext.getString("uid"), answer(2).getString("ext1"));
	}

	@Test
	public void loginFailsWithTheChannelConfigMissing() throws Exception {
		Activity game = launch();
		// Without appId, init still answers, but login must fail.
		metaData(game).remove("appId");
		TQPlatformBridge.initSDK("SdkRoot", "OnSdkMessage");
		answer(1);
		TQPlatformBridge.login();
		assertFalse(answer(2).getBoolean("re"));
	}

	@Test
	public void payGetsItsTransIdThenAnswersAsDownjoyPaid() throws Exception {
		initAndLogin();
		pay("Gems");
		// The first pay answers false while answerPaid is unset, but its getTransId request is
		// still made.
		assertFalse(answer(4).getBoolean("re"));
		// The getTransId body is the UserOrder JSON, so goodsName, currency and amount appear as
		// fields, and the order report must follow.
		JSONObject order = new JSONObject(request("pay/getTransId").body);
		assertEquals("Gems", order.getString("goodsName"));
		assertEquals("CNY", order.getString("currency"));
		assertEquals(6.0, order.getDouble("amount"), 0);
		request("pay/reportPayInfo");

		Downjoy.answerPaid = true;
		pay("Gold");
		assertTrue(answer(4).getBoolean("re"));
	}

	@Test
	public void payFailsWithoutADialogWhenTheServerGivesNoTransId() throws Exception {
		initAndLogin();
		// With the server down, getTransId yields null, so the pay must answer false even though
		// answerPaid is set.
		server.stop();
		Downjoy.answerPaid = true;
		pay("Gems");
		assertFalse(answer(4).getBoolean("re"));
	}

	@Test
	public void logoutReportsTheSecondsSinceLogin() throws Exception {
		initAndLogin();
		idle(65);
		TQPlatformBridge.logout();
		assertTrue(answer(3).getBoolean("re"));
		// 65 s after login the logout report carries "65", seconds as text.
		assertEquals("65", report("13").getString("time"));
	}

	@Test
	public void tryQuitAnswersAndQuitCleansTheSdk() throws Exception {
		init();
		TQPlatformBridge.tryQuit();
		assertTrue(answer(6).getBoolean("re"));
		ShadowLog.clear();
		TQPlatformBridge.quit();
		// quit must write the cleanSdk line first under the SDK's log tag.
		assertEquals("SDK 游戏cleanSdk启动", ShadowLog.getLogsForTag("upay ").get(0).msg);
	}

	@Test
	public void aPauseOf30SecondsReportsThePlayTimeThenTheRestart() throws Exception {
		initAndLogin();
		idle(20);
		TQPlatformBridge.pause(true);
		idle(30);
		// Login at 0 s and play for 20 s. After 30 s of pause the stop report carries 20, the time
		// played, not 50.
		assertEquals("20", report("11").getString("time"));
		TQPlatformBridge.pause(false);
		report("12");
		idle(5);
		TQPlatformBridge.logout();
		// The logout 5 s after resuming reports 5, so the count restarts at the resume.
		assertEquals("5", report("13").getString("time"));
	}

	@Test
	public void aShorterPauseReportsNothing() throws Exception {
		initAndLogin();
		idle(20);
		TQPlatformBridge.pause(true);
		idle(29);
		TQPlatformBridge.pause(false);
		idle(5);
		TQPlatformBridge.logout();
		// A 29 s pause sends no stop or restart report and the count runs on: 20 + 29 + 5 = 54 at
		// logout.
		assertEquals("54", report("13").getString("time"));
		assertEquals(Arrays.asList("1", "2", "13"), reportTypes());
	}

	@Test
	public void destroyReportsTheSecondsOnlyWithNoStopPending() throws Exception {
		Activity game = initAndLogin();
		idle(10);
		TQPlatformBridge.pause(true);
		idle(30);
		report("11");
		// A destroy during a pause whose stop was already reported sends nothing.
		UPayGameSDK.getInstance().onDestroy(game);
		TQPlatformBridge.pause(false);
		report("12");
		idle(7);
		UPayGameSDK.getInstance().onDestroy(game);
		// After the restart, a destroy 7 s later reports 7 as type 14.
		assertEquals("7", report("14").getString("time"));
		// The type list shows the first destroy added nothing.
		assertEquals(Arrays.asList("1", "2", "11", "12", "14"), reportTypes());
	}

	@Test
	public void antiAddictionAnswersAdultAndRealNameSucceeds() throws Exception {
		Activity game = init();
		TQPlatformBridge.antiAddiction("u1");
		JSONObject answer = answer(5);
		assertTrue(answer.getBoolean("re"));
		// ext 1 is the adult answer.
		assertEquals(1, answer.getInt("ext"));

		final List<Object> results = new ArrayList<Object>();
		UPayGameSDK.getInstance().realNameRegistration("u1", game, new UPayGameRealNameRegistration() {
			@Override
			public void onSuccess(Object result) {
				results.add(result);
			}

			@Override
			public void onError() {
				results.add("error");
			}
		});
		// The callback must run exactly once, with "Success" and no error.
		assertEquals(Arrays.<Object>asList("Success"), results);
	}

	@Test
	public void roleDataGoesToTheChannelLog() throws Exception {
		init();
		TQPlatformBridge.submitChannelData("r1", "Hero", 12, 3, 500, "z1", "Zone One");
		// The role data appears as JSON in the first log line under the channel's parameter tag.
		JSONObject role = new JSONObject(ShadowLog.getLogsForTag("当乐 渠道参数:").get(0).msg);
		assertEquals("r1", role.getString("roleId"));
		assertEquals("Hero", role.getString("roleName"));
		// The integer level, VIP and balance arrive as strings, for example 12 as "12", because
		// ChannelBean stores text.
		assertEquals("12", role.getString("roleLevel"));
		assertEquals("3", role.getString("vip"));
		assertEquals("500", role.getString("balance"));
		assertEquals("z1", role.getString("zoneId"));
		assertEquals("Zone One", role.getString("zoneName"));
	}

	@Test
	public void talkingDataGetsTheManifestKeysAndEachEvent() throws Exception {
		launch();
		// The channel ID from the manifest equals the pubChannel name.
		assertEquals("downjoy", TQPlatformBridge.getChannelIdFromManifest());
		TQPlatformBridge.initTalkingData();
		TQPlatformBridge.onTalkingDataRegister("u1");
		TQPlatformBridge.onTalkingDataLogin("u1");
		TQPlatformBridge.onTalkingDataPay("u1", "order-1", 6, "CNY");
		List<String> expected = new ArrayList<String>(Arrays.asList("init td-app-key downjoy",
				"onRegister u1", "onLogin u1", "onPay u1 order-1 6 CNY"));
		// IDs 0 and 11 are sent but must not be recorded; only 1 to 10 become custom events.
		for (int eventId = 0; eventId <= 11; eventId++) {
			TQPlatformBridge.onTalkingDataCustomEvent(eventId);
			if (eventId >= 1 && eventId <= 10) {
				expected.add("onCustEvent" + eventId);
			}
		}
		// Exact equality also checks the order and that nothing else was recorded.
		assertEquals(expected, TalkingDataAppCpa.events);
	}

	/**
	 * The types of this run's reports, once those in flight have arrived, in number order: each
	 * report goes out on a thread of its own, so they may arrive in any order.
	 */
	private List<String> reportTypes() throws Exception {
		// Allows 200 ms for reports still in flight to arrive before counting.
		Thread.sleep(200);
		List<String> types = new ArrayList<String>();
		for (JSONObject report : reports()) {
			types.add(report.getString("type"));
		}
		// A numeric sort puts "11" after "2", where a string sort would put it before.
		types.sort(Comparator.comparingInt(Integer::parseInt));
		return types;
	}
}
