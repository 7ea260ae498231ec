/*
 * Adapts the Downjoy SDK to the UPayGameProxy interface. initActivity reads the channel ids and
 * key from manifest meta-data and builds the Downjoy instance that Login, logout, pay and the
 * lifecycle methods then use. onDestroy releases that instance and sets it to null. A successful
 * login stamps loginTime and targetTime, and onPause, onRestart, logout and onDestroy measure play
 * intervals in seconds from targetTime and report them through UPayGameStaticsImpl. pay fetches a
 * transaction id on a worker thread before opening the payment dialog, and it hands the outcome
 * back to the caller through a Handler.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.JsonUtil;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.core.UPayGameProxy;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ChannelImpl implements UPayGameProxy {
	private static Class<?> logHelperClass;
	private static Method method;
	private Activity activity;
	private Context context;

	private String userId;
	/**
	 * Seconds from targetTime to the latest onPause. It is computed at pause time and sent later
	 * by the 30-second timer.
	 */
	long reStartTempTime;

	// 渠道必须信息
	String serverSeqNum, merchantId, appId, appKey;
	private Downjoy downjoy;

	private String token;

	private UPayGameLogin login;
	private UPayGameLogout logout;
	private UPayGamePay pay;

	// 通过反射获取日志输出方法
	static {
		// If the logger class or its method cannot be found, method stays null, and every call to
		// out then fails inside its own catch, so nothing is logged.
		try {
			logHelperClass = Class.forName("com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper");
			method = logHelperClass.getDeclaredMethod("out", Object.class,
					Object.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Invokes the static out(Object, Object) found by reflection, passing null as the receiver.
	 * Any failure is printed and swallowed, so logging never interrupts the caller.
	 */
	public void out(Object tag, Object out) {
		try {
			method.setAccessible(true);
			method.invoke(null, tag, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private UPayGameStaticsImpl statics;

	/**
	 * 上报时间间隔信息
	 */
	private long onCreateTime, onDestroyTime, onRestartTime,
			onResumeTime, onPauseTime, onStopTime, onActivityResultTime;
	/**
	 * loginTime stays 0 until the first successful login, and a value above 0 gates the stop,
	 * restart and destroy reports. targetTime marks the start of the interval being measured:
	 * login or the last counted restart, reset to 0 after the destroy report.
	 */
	private long loginTime = 0L, targetTime;
	/**
	 * Set when the 30-second pause timer finishes. onRestart reports only while it is true, and
	 * onDestroy skips its report while it is true, so one absence is not reported twice.
	 */
	boolean isOnStop = false;
	/**
	 * Appears only in the restart log message and counts from 1.
	 */
	int countOnRestart = 1;

	@Override
	public void initActivity(Activity activity, final UPayGameInit initInterface) {
		this.activity = activity;
		out("当乐  Thread ", Thread.currentThread().getName());
		out("当乐  initActivity()", "开始。");
		statics = new UPayGameStaticsImpl();
		statics.initReport(activity);
		try {
			out("当乐  initActivity()", "Downjoy.getInstance()  run 1");
			// Each id is cast to Integer and then turned into a string by concatenation. A value
			// of any other type throws ClassCastException, which the catch below turns into
			// onInitFailed.
			merchantId = "" + (Integer) UPayGameChannelHelper.getMetaDataValue(activity, "merchantId");
			appId = "" + (Integer) UPayGameChannelHelper.getMetaDataValue(activity, "appId");
			serverSeqNum = "" + (Integer) UPayGameChannelHelper.getMetaDataValue(activity, "serverSeqNum");
			appKey = (String) UPayGameChannelHelper.getMetaDataValue(activity, "appKey");
			out("当乐  初始化渠道配置", " merchantId=" + merchantId);
			out("当乐  初始化渠道配置", " appId=" + appId);
			out("当乐  初始化渠道配置", " serverSeqNum=" + serverSeqNum);
			out("当乐  初始化渠道配置", " appKey=***");
			downjoy = Downjoy.getInstance(activity, merchantId, appId, serverSeqNum,appKey);

			downjoy.showDownjoyIconAfterLogined(true);
			out("当乐  initActivity()", "showDownjoyIconAfterLogined(true)  run 2");

			// 悬浮图标的初始位置
			downjoy.setInitLocation(7);
			out("当乐  initActivity()", "setInitLocation() run 3");
			synchronized ("" + 1) {
				// Init is reported as successful only when getInstance returned an instance.
				if (null == downjoy) {
					initInterface.onInitFailed();
					out("当乐  initActivity()", "失败。");
				} else {
					initInterface.onInitSuccess();
					out("当乐  initActivity()", "成功,结束。");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			initInterface.onInitFailed();
			out("当乐  initActivity()", "失败。");
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * callbacks posted from the payment worker thread run there. PAY_FAILED and LOGIN_FAILED carry
	 * the callback itself. PAY_SUCCESS carries {pay, transId}, and LOGIN_SUCCESS carries {login,
	 * LoginResult}.
	 */
	private Handler handler = new Handler() {
		// Overwritten by every pay message, so it holds only the callback of the latest message.
		UPayGamePay pay;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAY_FAILED:
				pay = (UPayGamePay) msg.obj;
				pay.onPayFail();
				break;
			case PAY_SUCCESS:
				Object[] objs = (Object[]) msg.obj;
				pay = (UPayGamePay) objs[0];
				String transId = (String) objs[1];
				pay.onPaySuccess(transId);
				break;
			case LOGIN_SUCCESS:
				Object[] objlogin = (Object[]) msg.obj;
				UPayGameLogin login = (UPayGameLogin) objlogin[0];
				LoginResult loginresult = (LoginResult) objlogin[1];
				login.onLoginSuccess(loginresult);
				break;
			case LOGIN_FAILED:
				UPayGameLogin loginfalied = (UPayGameLogin) msg.obj;
				loginfalied.onLoginFailed();
				break;
			default:
				break;
			}
		}
	};
	private static final int PAY_FAILED = 1;
	private static final int PAY_SUCCESS = 2;
	private static final int LOGIN_SUCCESS = 3;
	private static final int LOGIN_FAILED = 4;

	@Override
	public void initApplication(Context context) {
		this.context = context;
		out("当乐", " initApplication");
	}

	@Override
	public void Login(final Activity activity, final UPayGameLogin login) {
		this.login = login;
		// downjoy is null until initActivity runs and after onDestroy, so this call depends on
		// that order.
		downjoy.openLoginDialog(activity, new CallbackListener() {
			// 登录或注册成功时回调。
			@Override
			public void onLoginSuccess(Bundle bundle) {
				// The token comes from "dj_token" and the user id from "dj_mid"; the channel
				// action "DL" and channel id "10022" are fixed.
				token = bundle.getString("dj_token");

				LoginResult loginresult = new LoginResult();
				loginresult.setChannelAction("DL");
				loginresult.setChannelId("10022");
				loginresult.setExtInfo("");
				loginresult.setToken(token);
				loginresult.setUserId(bundle.getString("dj_mid"));
				login.onLoginSuccess(loginresult);

				// loginTime and targetTime are set to the same value, so the first logout, stop or
				// destroy interval is measured from login.
				loginTime = UPayGameChannelHelper.getTime();
				targetTime = loginTime;
				userId = loginresult.getUserId();
				statics.recordLogin(token, UPayGameChannelHelper.getDivceUserId(activity), "2", activity);
				UPayGameGloableParams.isLogin = true;
			}

			@Override
			public void onLoginError(DownjoyError error) {
				login.onLoginFailed();
			}

			@Override
			public void onError(Error error) {
				login.onLoginFailed();
			}
		});
	}

	@Override
	public void logout(final Activity activity, final UPayGameLogout logout) {
		if (UPayGameGloableParams.isLogin) {
			// Example: with targetTime at 1,000,000 ms and logout at 1,125,500 ms, integer
			// division gives 125 seconds, reported with event code "13".
			long logoutTime = UPayGameChannelHelper.getTime();
			long logoutTempTime = (logoutTime - targetTime) / 1000;
			out("当乐 退出 ", "logoutTempTime=" + logoutTempTime);
			statics.recordGameOnLogout("", UPayGameChannelHelper.getDivceUserId(activity), "13", logoutTempTime + "", activity);
		}

		try {

			this.logout = logout;
			// This call passes the Context saved by initApplication rather than the activity
			// argument.
			downjoy.logout(context, new CallbackListener() {

				@Override
				public void onLogoutSuccess() {
					logout.onLogoutSuccessAndDoReleaseUser();
					// isLogin is cleared only when the logout succeeds, so a failed logout keeps
					// reporting as logged in.
					UPayGameGloableParams.isLogin = false;
				}

				@Override
				public void onLogoutError(DownjoyError error) {
					logout.onLogoutFail();
				}

				@Override
				public void onError(Error error) {
					logout.onLogoutFail();
				}
			});
		} catch (Exception e) {
			// This path catches failures thrown by the call itself, such as downjoy being null,
			// and reports them as onLogoutFail.
			e.printStackTrace();
			logout.onLogoutFail();
		}

	}

	@Override
	public void pay(final Activity activity, final UserOrder product,final UPayGamePay pay) {
		this.pay = pay;
		// amount and goodsName are read on the calling thread, before the worker thread starts.
		final double amount = product.getAmount();
		final String goodsName = product.getGoodsName();
		new Thread() {
			public void run() {
				// The order is changed in place, with currency CNY and an empty channel
				// transaction id, before it is used to request the transaction id.
				product.setCurrency("CNY");
				product.setChannelTransId("");
				final String transId = new UPayGameStaticsImpl().getTransId(product, activity.getApplicationContext());

				// A null or empty transaction id skips the dialog and goes straight to PAY_FAILED.
				if (null != transId && !"".equals(transId)) {
					// The amount is narrowed to float for the dialog; for example, 6.0 becomes
					// 6.0f.
					float money = (float) amount;
					downjoy.openPaymentDialog(activity, money, goodsName, transId, new CallbackListener() {

						// 支付成功时回调。
						@Override
						public void onPaymentSuccess(String outTradeNo) {
							out("当乐    ", "支付成功onPaymentSuccess。。。。通知cp查询");
							// Every outcome reports the order before notifying the caller. The id
							// passed to onPaySuccess is this transId, not outTradeNo.
							new UPayGameStaticsImpl().reportPayInfo(product, activity);
							Message msg = Message.obtain();
							msg.what = PAY_SUCCESS;
							msg.obj = new Object[] { pay, transId };
							handler.sendMessage(msg);
						}

						// 支付失败时回调。
						@Override
						public void onPaymentError(DownjoyError error,
								String outTradeNo) {
							out("当乐    ", "支付错误onPaymentError。。。。通知cp查询");
							new UPayGameStaticsImpl().reportPayInfo(product, activity);
							Message msg = Message.obtain();
							msg.what = PAY_FAILED;
							msg.obj = pay;
							handler.sendMessage(msg);

						}

						@Override
						public void onError(Error error) {
							out("当乐    ", "支付错误onError。。。。通知cp查询");
							new UPayGameStaticsImpl().reportPayInfo(product, activity);
							Message msg = Message.obtain();
							msg.what = PAY_FAILED;
							msg.obj = pay;
							handler.sendMessage(msg);
						}

					});
				} else {
					Message msg = Message.obtain();
					msg.what = PAY_FAILED;
					msg.obj = pay;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Copies the order's fields into a string map. The amount is converted by concatenation, so
	 * 6.0 becomes "6.0".
	 */
	private Map<String, String> getPayInfo(UserOrder product) {
		Map<String, String> payInfoMap = new HashMap<String, String>();
		payInfoMap.put("userId", product.getUserId());
		payInfoMap.put("channelTransId", product.getChannelTransId());
		payInfoMap.put("goodsName", product.getGoodsName());
		payInfoMap.put("appName", product.getAppName());
		payInfoMap.put("cpName", product.getCpName());
		payInfoMap.put("appId", product.getAppId());
		payInfoMap.put("cpId", product.getCpId());
		payInfoMap.put("markMsg", product.getMarkMsg());
		payInfoMap.put("amount", product.getAmount() + "");
		payInfoMap.put("noticeUrl", product.getNoticeUrl());
		payInfoMap.put("RSA_PRIVATE", product.getRSA_PRIVATE());
		payInfoMap.put("RSA_UPAY_PUBLIC", product.getRSA_UPAY_PUBLIC());
		return payInfoMap;
	}

	@Override
	public void exit(Activity activity, UPayGameExit exit) {
		// 调用退出接口
		exit.onShowExit();
	}

	@Override
	public void onCreate(Activity activity) {
		out("当乐onCreate", "  run");
		onCreateTime = UPayGameChannelHelper.getTime();
		out("当乐  onCreateTime=", onCreateTime);

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		out("当乐onDestroy", "  run");
		// Releasing and nulling the instance means initActivity must run again before Login,
		// logout or pay.
		if (null != downjoy) {
			downjoy.destroy();
			downjoy = null;
		}
		out("当乐  onDestroy", "  run");
		onDestroyTime = UPayGameChannelHelper.getTime();
		out("当乐  onDestroyTime=", onDestroyTime);
		out("当乐  onDestroyTargetTime=", targetTime);
		long destoryTime = (onDestroyTime - targetTime) / 1000;
		out("当乐  destoryTime间隔=", destoryTime);
		// The report is made only after a login, while an interval is open and when the pause
		// timer has not already counted the stop. Resetting targetTime to 0 keeps the same
		// interval from being reported again.
		if (targetTime > 0 && !isOnStop && loginTime > 0L) {
			statics.recordGameOnDestory("", UPayGameChannelHelper.getDivceUserId(activity), "14", destoryTime+"", activity);
			targetTime = 0;
		}
	}

	@Override
	public void onResume(Activity activity) {
		out("当乐onResume", "  run");
		if (null != downjoy) {
			// The resume is forwarded only if the SDK has been initialized.
			downjoy.resume(activity);
		}

		// A pause that ends here, with or without onRestart, reports nothing.
		if (null != timer) {
			timer.cancel();
		}
		onResumeTime = UPayGameChannelHelper.getTime();
		out("当乐  onResumeTime=", onResumeTime);
	}

	@Override
	public void onPause(final Activity activity) {
		out("当乐onPause", "  run");
		if (null != downjoy) {
			downjoy.pause();
		}

		onPauseTime = UPayGameChannelHelper.getTime();
		out("当乐  onPauseTime=", onPauseTime);
		// Example: with targetTime at 10,000 ms and a pause at 70,000 ms, the value is 60 seconds.
		// Because it is taken here, the 30-second wait is not counted.
		reStartTempTime = (onPauseTime - targetTime) / 1000;
		// 挂起 30 秒后上报
		if (null != timer) {
			timer.cancel();
		}
		// The timer fires once after 30,000 ms; the 1,000 ms ticks do nothing.
		timer = new CountDownTimer(30 * 1000, 1000) {
			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				try {
					// isOnStop is set even before a login. The stop report with code "11" is sent
					// only when loginTime is above 0.
					isOnStop = true;
					if (loginTime > 0) {
						statics.recordGameOnStop("", UPayGameChannelHelper.getDivceUserId(activity), "11", reStartTempTime+"", activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					out("当乐  ", " 结束挂起事件上报异常。。。。。。");
				}
			}
		};

		timer.start();
	}

	CountDownTimer timer;

	@Override
	public void onRestart(Activity activity) {
		out("当乐onRestart", "  run");
		// A restart within 30 seconds cancels the pending timer, so nothing is reported.
		if (null != timer) {
			timer.cancel();
		}
		// Only after the timer has fired does a new interval start at the restart time. It is
		// reported with code "12", and isOnStop is cleared only when logged in.
		if (isOnStop) {
			out("当乐  onRestart", "  run");
			onRestartTime = UPayGameChannelHelper.getTime();
			targetTime = onRestartTime;
			out("当乐  onRestartTime=", onRestartTime + "，第 " + countOnRestart + "次");
			if (loginTime > 0) {
				statics.recordGameOnRestart("", UPayGameChannelHelper.getDivceUserId(activity), "12", "", activity);
				countOnRestart++;
				isOnStop = false;
			}
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		out("当乐onActivityResult", "  run");
	}

	@Override
	public void submmitChannelData(ChannelBean channelBean) {
		// Only logs the bean as JSON; nothing is sent to Downjoy.
		out("当乐 渠道参数:", JsonUtil.toJson(channelBean, ChannelBean.class).toString());
	}

	@Override
	public void destoryApplication(Context context) {

	}

	public void setGameOrientation(String orientation) {
		out("当乐  ", "设置屏幕方向：" + orientation);
	}

	/*
	 * 检测当乐防沉迷 成年不限制 未成年不限制
	 */
	@Override
	public void antiAddiction(String uerId, Activity activity, UPayGameAntiAddiction antiAddiction) {
		antiAddiction.onAdult();
		out("当乐  防沉迷检测 结果：", "已经成年");
	}

	/*
	 * 实名注册 返回成功
	 */
	@Override
	public void realNameRegistration(String uerId, Activity activity, UPayGameRealNameRegistration realNameRegistration) {
		// The user id and activity are ignored, and the fixed string "Success" is returned at
		// once.
		realNameRegistration.onSuccess("Success");
		out("当乐  防沉迷检测 结果：", "已经成年");
	}
}
