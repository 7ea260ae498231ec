/*
 * Stand-in for TalkingData's ad tracking, which no registry serves: each call prints one line and
 * keeps what it was given.
 */
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TalkingDataAppCpa {
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Each call ends here, so nothing leaves the device, unlike TalkingData's SDK, which reports
	 * these events to its own servers.
	 */
	private static void keep(String event) {
		System.out.println("TalkingData " + event);
		events.add(event);
	}

	public static void init(Context context, String appKey, String channelId) {
		keep("init " + appKey + " " + channelId);
	}

	public static void onRegister(String userId) {
		keep("onRegister " + userId);
	}

	public static void onLogin(String userId) {
		keep("onLogin " + userId);
	}

	public static void onPay(String userId, String orderId, int amount, String currency) {
		keep("onPay " + userId + " " + orderId + " " + amount + " " + currency);
	}

	public static void onCustEvent1() {
		keep("onCustEvent1");
	}

	public static void onCustEvent2() {
		keep("onCustEvent2");
	}

	public static void onCustEvent3() {
		keep("onCustEvent3");
	}

	public static void onCustEvent4() {
		keep("onCustEvent4");
	}

	public static void onCustEvent5() {
		keep("onCustEvent5");
	}

	public static void onCustEvent6() {
		keep("onCustEvent6");
	}

	public static void onCustEvent7() {
		keep("onCustEvent7");
	}

	public static void onCustEvent8() {
		keep("onCustEvent8");
	}

	public static void onCustEvent9() {
		keep("onCustEvent9");
	}

	public static void onCustEvent10() {
		keep("onCustEvent10");
	}
}
