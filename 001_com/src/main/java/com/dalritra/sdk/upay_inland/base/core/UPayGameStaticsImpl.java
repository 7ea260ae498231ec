/*
 * Sends game events and orders as JSON over HTTP POST to paths under UPayGameSDK.baseUrl. Event
 * and order reports each go out on a new thread and their replies are dropped, while getTransId
 * blocks the caller and parses the reply. Every event passes through record, which adds the
 * channel name, channel type and country to the caller's token, device user ID, type code and
 * time. Failures inside the requests are logged, not thrown.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 向SDK服务器上报游戏事件与订单，并获取订单号。
 * 事件类型：1 SDK启动；2 登录；11 挂起；12 恢复；13 登出；14 销毁
 */
public class UPayGameStaticsImpl {

	/**
	 * Relative paths are appended straight to baseUrl, so baseUrl must end with a slash.
	 */
	private static final String RECORD_URL = "statics/record";
	private static final String REPORT_PAY_INFO_URL = "pay/reportPayInfo";
	private static final String TRANS_ID_URL = "pay/getTransId";

	/** SDK启动上报 */
	public void initReport(Activity activity) {
		// Type 1 is sent with an empty token and time. The device ID is created on the first run
		// if absent.
		record("", UPayGameChannelHelper.getDivceUserId(activity), "1", "", activity);
	}

	/**
	 * These wrappers differ only in name. The caller chooses the type code and passes time as
	 * text, which is sent unchanged.
	 */
	public void recordLogin(String token, String divceUserId, String type, Activity activity) {
		record(token, divceUserId, type, "", activity);
	}

	public void recordGameOnStop(String token, String divceUserId, String type, String time, Activity activity) {
		record(token, divceUserId, type, time, activity);
	}

	public void recordGameOnRestart(String token, String divceUserId, String type, String time, Activity activity) {
		record(token, divceUserId, type, time, activity);
	}

	public void recordGameOnLogout(String token, String divceUserId, String type, String time, Activity activity) {
		record(token, divceUserId, type, time, activity);
	}

	public void recordGameOnDestory(String token, String divceUserId, String type, String time, Activity activity) {
		record(token, divceUserId, type, time, activity);
	}

	/** 上报订单 */
	public void reportPayInfo(UserOrder order, Activity activity) {
		// Fire-and-forget: the caller cannot learn whether the order report arrived.
		postInBackground(REPORT_PAY_INFO_URL, JsonUtil.toJson(order, UserOrder.class));
	}

	/**
	 * 获取订单号：在调用者的线程上请求服务器
	 * 
	 * @return 服务器给的transId；失败时为null
	 */
	public String getTransId(UserOrder order, Context context) {
		try {
			// A non-200 reply gives a null reply, and a reply without transId gives the null
			// fallback, so callers must handle null. On Android's main thread the network call is
			// rejected, the catch turns that into null, and so callers should use a worker thread.
			String reply = post(TRANS_ID_URL, JsonUtil.toJson(order, UserOrder.class));
			return null == reply ? null : new JSONObject(reply).optString("transId", null);
		} catch (Exception e) {
			LogHelper.out("upay 获取订单号失败", e);
			return null;
		}
	}

	private void record(String token, String divceUserId, String type, String time, Context context) {
		try {
			JSONObject body = new JSONObject();
			body.put("token", token);
			body.put("divceUserId", divceUserId);
			body.put("type", type);
			body.put("time", time);
			// The channel values are fetched on every report, and a null value drops its key from
			// the body.
			body.put("pubChannel", UPayGameUtils.getPubChannel(context));
			body.put("pubChannelType", UPayGameUtils.getPubChannelType(context));
			body.put("countryName", UPayGameUtils.getCountryName(context));
			postInBackground(RECORD_URL, body);
		} catch (Exception e) {
			LogHelper.out("upay 上报失败", e);
		}
	}

	/** 网络请求不能在主线程 */
	private void postInBackground(final String path, final JSONObject body) {
		// One new thread per request, so a slow server never blocks the caller, and reports can
		// reach the server in any order.
		new Thread() {
			public void run() {
				try {
					post(path, body);
				} catch (Exception e) {
					LogHelper.out("upay 上报失败", e);
				}
			}
		}.start();
	}

	/** POST JSON到baseUrl + path；回复状态不是200时为null */
	private String post(String path, JSONObject body) throws Exception {
		// baseUrl is read on every request, so switching to debug mode later redirects later
		// reports.
		HttpURLConnection connection = (HttpURLConnection) new URL(UPayGameSDK.baseUrl + path).openConnection();
		try {
			// The connect and read limits are each 10 s, which bounds how long getTransId can
			// block at each stage.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			// The JSON text is encoded as UTF-8, matching the charset in the Content-Type header.
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			// getResponseCode waits for the reply. Any other status, even 201, counts as failure,
			// and the body is not read.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogHelper.out("upay " + path, connection.getResponseCode());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reads in 1 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs on every path, exceptions included.
			connection.disconnect();
		}
	}
}
