/*
 * Stand-in for the Downjoy channel SDK (its sign-in and billing), which no registry serves. It
 * signs in whenever the four channel values are given, each time as a new member, and it answers
 * every payment unpaid: only a test may set answerPaid.
 */
package com.downjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class Downjoy {
	/** Set by tests alone: the payment dialog then answers paid. */
	public static boolean answerPaid;

	private static int lastMemberId;

	private final String merchantId, appId, serverSeqNum, appKey;
	private boolean loggedIn;

	private Downjoy(String merchantId, String appId, String serverSeqNum, String appKey) {
		this.merchantId = merchantId;
		this.appId = appId;
		this.serverSeqNum = serverSeqNum;
		this.appKey = appKey;
	}

	public static Downjoy getInstance(Context context, String merchantId, String appId,
			String serverSeqNum, String appKey) {
		return new Downjoy(merchantId, appId, serverSeqNum, appKey);
	}

	public void openLoginDialog(Activity activity, CallbackListener listener) {
		for (String value : new String[] { merchantId, appId, serverSeqNum, appKey }) {
			if (value == null || value.isEmpty() || "null".equals(value)) {
				listener.onLoginError(new DownjoyError(101, "channel config missing"));
				return;
			}
		}
		loggedIn = true;
		Bundle bundle = new Bundle();
		bundle.putString("dj_mid", String.valueOf(++lastMemberId));
		bundle.putString("dj_token", UUID.randomUUID().toString());
		listener.onLoginSuccess(bundle);
	}

	public void logout(Context context, CallbackListener listener) {
		if (!loggedIn) {
			listener.onLogoutError(new DownjoyError(102, "not logged in"));
			return;
		}
		loggedIn = false;
		listener.onLogoutSuccess();
	}

	public void openPaymentDialog(Activity activity, float money, String goodsName, String transId,
			CallbackListener listener) {
		System.out.println("Downjoy payment dialog: " + goodsName + " " + money + " transId=" + transId);
		if (answerPaid) {
			listener.onPaymentSuccess(transId);
		} else {
			listener.onPaymentError(new DownjoyError(103, "unpaid"), transId);
		}
	}

	public void showDownjoyIconAfterLogined(boolean show) {
	}

	public void setInitLocation(int location) {
	}

	public void resume(Activity activity) {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
