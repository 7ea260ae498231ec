/*
 * Adapts the Downjoy SDK to the UPayGameProxy interface. initActivity reads merchant and app ids
 * from manifest metadata and builds the Downjoy instance that Login, logout, pay and the lifecycle
 * hooks then use, so it must run first. Login and pay hand their results to the game's callbacks,
 * and pay posts its outcome through a Handler. The lifecycle methods share targetTime, loginTime
 * and isOnStop to time play sessions and report stop, restart, logout and destroy events through
 * UPayGameStaticsImpl. Logging goes through a LogHelper.out method looked up by reflection.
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

/*
 * @Description: 适配当乐渠道
 */
public class ChannelImpl implements UPayGameProxy {

	/**
	 * Set by initActivity and cleared by onDestroy; the lifecycle hooks check it for null, but
	 * Login, logout and pay call it directly and so need a successful initActivity first.
	 */
	private Downjoy downjoy;
	private Activity activity;
	private UPayGameStaticsImpl statics;
	private UPayGameLogin login;
	private UPayGameLogout logout;
	private UPayGamePay pay;
	private String token;
	private String userId;

	/** 开始游戏的时间 */
	private long onRestartTime;

	/** 本次计时的起点（登录或恢复游戏的时间） */
	private long targetTime;

	/** 登录时上报的时间 */
	private long loginTime;

	/**
	 * Filled in by initActivity; the three numeric ids are Integer metadata turned into text by
	 * concatenation.
	 */
	String serverSeqNum;
	String merchantId;
	String appId;
	String appKey;

	/**
	 * Set when the 30-second pause timer fires and cleared by onRestart once a login has happened;
	 * while it is true, onDestroy skips its own report.
	 */
	boolean isOnStop = false;
	/** 切到后台时距计时起点的时长（秒） */
	long reStartTempTime;

	/**
	 * countOnRestart starts at 1, goes up once per reported restart, and appears only in the log.
	 */
	CountDownTimer timer;
	int countOnRestart = 1;

	/** 这是初始化是上报的时间，每个环节都有自己的时间 */
	private long onCreateTime, onResumeTime, onPauseTime, onStopTime,
			onActivityResultTime, onDestroyTime;

	/** 支付失败 */
	private static final int PAY_FAILED = 1;
	/** 支付成功 */
	private static final int PAY_SUCCESS = 2;

	private static final int LOGIN_SUCCESS = 3;
	private static final int LOGIN_FAILED = 4;

	private Context context;

	/**
	 * Bound to the looper of the thread that constructs this object, so results posted from pay's
	 * worker thread reach the game's callbacks on that thread. msg.obj is the bare callback for
	 * the failure cases and an Object[] of callback plus payload for the success cases.
	 */
	private Handler handler = new Handler() {
		UPayGamePay pay;

		public void handleMessage(android.os.Message msg) {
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

			}

		}
	};

	/** 输出日志 */
	private static Class<?> logHelperClass;

	private static Method method;

	static {
		try {
			logHelperClass = Class
					.forName("com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper");
			method = logHelperClass.getDeclaredMethod("out", Object.class,
					Object.class);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/** 输出log */
	public void out(Object tag, Object message) {
		try {
			method.setAccessible(true);
			// The null receiver means the target has to be static.
			method.invoke(null, tag, message);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 初始化
	 */
	@Override
	public void initActivity(Activity activity, final UPayGameInit init) {

		this.activity = activity;
		out("当乐  Thread ", Thread.currentThread().getName());
		out("当乐  initActivity()", "开始。");
		// statics is created only here, and Login, logout, the pause timer and onDestroy all
		// depend on it.
		this.statics = new UPayGameStaticsImpl();
		statics.initReport(activity);

		try {

			out("当乐  initActivity()", "Downjoy.getInstance()  run 1");

			// Metadata that is present but not an Integer throws ClassCastException, which the
			// catch below turns into onInitFailed.
			merchantId = ""
					+ (Integer) UPayGameChannelHelper.getMetaDataValue(activity,
							"merchantId");
			appId = ""
					+ (Integer) UPayGameChannelHelper.getMetaDataValue(activity, "appId");
			serverSeqNum = ""
					+ (Integer) UPayGameChannelHelper.getMetaDataValue(activity,
							"serverSeqNum");
			appKey = (String) UPayGameChannelHelper.getMetaDataValue(activity, "appKey");
			out("当乐  初始化渠道配置", " merchantId=" + merchantId);
			out("当乐  初始化渠道配置", " appId=" + appId);
			out("当乐  初始化渠道配置", " serverSeqNum=" + serverSeqNum);
			out("当乐  初始化渠道配置", " appKey=***");

			downjoy = Downjoy.getInstance(activity, merchantId, appId,
					serverSeqNum, appKey);

			// 登陆成功后显示悬浮按钮
			downjoy.showDownjoyIconAfterLogined(true);
			out("当乐  initActivity()", "showDownjoyIconAfterLogined(true)  run 2");

			// 主要功能：设置对接渠道代码
			downjoy.setInitLocation(7);
			out("当乐  initActivity()", "setInitLocation() run 3");

			synchronized ("1") {
				if (downjoy == null) {
					init.onInitFailed();
					out("当乐  initActivity()", "失败。");
				} else {
					init.onInitSuccess();
					out("当乐  initActivity()", "成功,结束。");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			init.onInitFailed();
			out("当乐  initActivity()", "失败。");
		}
	}

	@Override
	public void initApplication(Context context) {
		this.context = context;

		out("当乐", " initApplication");
	}

	/**
	 * 登录
	 */
	@Override
	public void Login(final Activity activity, final UPayGameLogin login) {
		this.login = login;

		// Each of the three callbacks ends in exactly one call to login, either success or
		// failure.
		downjoy.openLoginDialog(activity, new CallbackListener() {

			@Override
			public void onLoginSuccess(Bundle bundle) {
				/** 当乐的token */
				token = bundle.getString("dj_token");

				LoginResult loginresult = new LoginResult();
				loginresult.setChannelAction("DL");
				loginresult.setChannelId("10022");
				loginresult.setExtInfo("");
				loginresult.setToken(token);
				loginresult.setUserId(bundle.getString("dj_mid"));
				login.onLoginSuccess(loginresult);
				// loginTime > 0 is the guard every later event report checks, and targetTime marks
				// the start of the span that the logout, stop and destroy reports measure.
				loginTime = UPayGameChannelHelper.getTime();
				targetTime = loginTime;

				userId = loginresult.getUserId();
				statics.recordLogin(token,
						UPayGameChannelHelper.getDivceUserId(activity),
						"2", activity);

				// Shared flag that logout checks before reporting a session length.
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

		// Elapsed time is in whole seconds by integer division: login at 1,000,000 ms and logout
		// at 1,090,500 ms gives 90,500 / 1000 = 90.
		if (UPayGameGloableParams.isLogin) {

			long logoutTime = UPayGameChannelHelper.getTime();
			long logoutTempTime = (logoutTime - targetTime) / 1000;
			out("当乐 退出 ", "logoutTempTime=" + logoutTempTime);
			statics.recordGameOnLogout("",
					UPayGameChannelHelper.getDivceUserId(activity),
					"13", logoutTempTime + "", activity);
		}

		try {

			this.logout = logout;
			// Passes the Context saved by initApplication, not the activity argument.
			downjoy.logout(context, new CallbackListener() {
				@Override
				public void onLogoutSuccess() {
					logout.onLogoutSuccessAndDoReleaseUser();
					// The flag is cleared only on success, so after a failed logout the next one
					// still reports a session.
					UPayGameGloableParams.isLogin = false;
				}

				@Override
				public void onLogoutError(DownjoyError error) {
					logout.onLogoutFail();
				}

				@Override
				public void onError(Error e) {
					logout.onLogoutFail();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			logout.onLogoutFail();
		}

	}

	@Override
	public void pay(final Activity activity, final UserOrder product,
			final UPayGamePay pay) {

		this.pay = pay;

		// Read on the calling thread before the worker starts.
		final double amount = product.getAmount();

		final String goodsName = product.getGoodsName();

		// getTransId runs on a fresh thread, so the caller is not held up while the order id is
		// obtained.
		new Thread() {
			@Override
			public void run() {

				// 当乐的币种是人民币
				product.setCurrency("CNY");
				product.setChannelTransId("");

				final String transId = new UPayGameStaticsImpl().getTransId(product,
						activity.getApplicationContext());
				// Without an order id the payment dialog is never opened and only PAY_FAILED is
				// posted.
				if (null == transId || transId.isEmpty()) {
					Message msg = Message.obtain();
					msg.what = PAY_FAILED;
					msg.obj = pay;
					handler.sendMessage(msg);

					return;
				}

				// The SDK takes a float, so the double amount is narrowed here.
				float money = (float) amount;
				downjoy.openPaymentDialog(activity, money, goodsName, transId,
						new CallbackListener() {

							@Override
							public void onPaymentSuccess(String orderNo) {

								
								out("当乐    ",
										"支付成功onPaymentSuccess。。。。通知cp查询");
								// reportPayInfo runs on the SDK's callback thread before the
								// result message is posted.
								new UPayGameStaticsImpl().reportPayInfo(
										product, activity);
								Message msg = Message.obtain();
								msg.what = PAY_SUCCESS;
								msg.obj = new Object[] { pay, transId };
								handler.sendMessage(msg);
							}

							@Override
							public void onPaymentError(DownjoyError error,
									String orderNo) {
								out("当乐    ",
										"支付错误onPaymentError。。。。通知cp查询");
								new UPayGameStaticsImpl().reportPayInfo(
										product, activity);
								Message msg = Message.obtain();
								msg.what = PAY_SUCCESS;
								msg.obj = new Object[] { pay, transId };
								handler.sendMessage(msg);
							}

							@Override
							public void onError(Error error) {
								out("当乐    ",
										"支付错误onError。。。。通知cp查询");
								new UPayGameStaticsImpl().reportPayInfo(
										product, activity);
								Message msg = Message.obtain();
								msg.what = PAY_SUCCESS;
								msg.obj = new Object[] { pay, transId };
								handler.sendMessage(msg);
							}
						});

			}
		}.start();

	}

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

		// Hands control straight to the game's exit callback; the SDK takes no part.
		exit.onShowExit();

	}

	@Override
	public void onCreate(Activity activity) {

		out("当乐onCreate", "  run");
		// onCreateTime is only logged.
		onCreateTime = UPayGameChannelHelper.getTime();
		out("当乐  onCreateTime=", onCreateTime);

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		out("当乐onDestroy", "  run");
		// Destroying and then nulling the SDK makes the later null checks in onResume and onPause
		// skip it.
		if (downjoy != null) {
			downjoy.destroy();
			downjoy = null;
		}

		 out("当乐  onDestroy", "  run");

		onDestroyTime = UPayGameChannelHelper.getTime();
		 out("当乐  onDestroyTime=", onDestroyTime);
		 out("当乐  onDestroyTargetTime=", targetTime);

		// Example: targetTime 5,000 ms and destroy at 125,000 ms gives 120 seconds.
		long destoryTime = (onDestroyTime - targetTime) / 1000;
		 out("当乐  destoryTime间隔=", destoryTime);

		// 如果从渠道无法收到onStop，则上报onDestroy
		if (targetTime > 0) {
			if (!isOnStop) {
				if (loginTime > 0) {

					statics.recordGameOnDestory(
							"",

							UPayGameChannelHelper.getDivceUserId(activity),
							"14",
							destoryTime + ""

							, activity);
					targetTime = 0;
				}
			}
		}
	}

	@Override
	public void onResume(Activity activity) {
		out("当乐onResume", "  run");
		if (downjoy != null) {
			downjoy.resume(activity);
		}

		// Cancelling here, within 30 seconds of onPause, means that pause never produces a stop
		// report.
		if (timer != null) {
			timer.cancel();
		}
		onResumeTime = UPayGameChannelHelper.getTime();
		out("当乐  onResumeTime=", onResumeTime);

	}

	/** 进入后台，30秒后仍未恢复则视为游戏挂起并上报 */
	@Override
	public void onPause(final Activity activity) {
		out("当乐onPause", "  run");

		if (downjoy != null) {
			downjoy.pause();
		}

		onPauseTime = UPayGameChannelHelper.getTime();
		out("当乐  onPauseTime=", onPauseTime);

		// Measured at pause time, so the reported span covers play up to the pause and leaves out
		// the 30-second wait.
		reStartTempTime = (onPauseTime - targetTime) / 1000;

		if (timer != null) {
			timer.cancel();
		}
		// A 30,000 ms countdown with 1,000 ms ticks; onTick does nothing and only onFinish
		// matters.
		timer = new CountDownTimer((1000 * 30), 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				try {
					// Set before the login check, so without a login isOnStop stays true, because
					// onRestart clears it only when loginTime > 0.
					isOnStop = true;

					// 上报登陆后才执行事件上报
					if (loginTime > 0) {
						statics.recordGameOnStop(
								"",
								UPayGameChannelHelper.getDivceUserId(activity),
								"11",
								reStartTempTime + "", activity);

					}

				} catch (Exception e) {
					e.printStackTrace();
					out("当乐  ", " 结束挂起事件上报异常。。。。。。");

				}

			}
		};
		timer.start();

	}

	@Override
	public void onRestart(Activity activity) {
		out("当乐onRestart", "  run");

		if (timer != null) {
			timer.cancel();
		}
		// Acts only after the pause timer has fired; a quick return from the background was
		// already handled by cancelling the timer.
		if (isOnStop) {

			out("当乐  onRestart", "  run");
			onRestartTime = UPayGameChannelHelper.getTime();
			// Starts a new span from now, so the next stop, logout or destroy report measures from
			// the restart.
			targetTime = onRestartTime;
			out("当乐  onRestartTime=", onRestartTime + "，第 " + countOnRestart
					+ "次");

			if (loginTime > 0) {
				statics.recordGameOnRestart("",
						UPayGameChannelHelper.getDivceUserId(activity),
						"12", "", activity);
				countOnRestart = countOnRestart + 1;
				isOnStop = false;
			}

		}

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		out("当乐onActivityResult", "  run");

	}

	/**
	 * 数据上传监控接口，此渠道只输出日志
	 */
	@Override
	public void submmitChannelData(ChannelBean channelBean) {

		// Only logs the data as JSON; nothing is sent to the SDK.
		out("当乐 渠道参数:", JsonUtil.toJson(channelBean, ChannelBean.class)
				.toString());

	}

	@Override
	public void destoryApplication(Context context) {

	}

	public void setGameOrientation(String gameOrientation) {
		
		out("当乐  ", "设置屏幕方向：" + gameOrientation);

	}

	@Override
	public void antiAddiction(String uerId, Activity activity,
			UPayGameAntiAddiction antiAddiction) {

		// Reports an adult without any check; uerId is not read.
		antiAddiction.onAdult();
		
		out("当乐  防沉迷检测 结果：", "已经成年");
		
	}

	@Override
	public void realNameRegistration(String uerId, Activity activity,
			UPayGameRealNameRegistration realNameRegistration) {
		// Reports success without contacting the SDK, and logs the same adult message as
		// antiAddiction.
		realNameRegistration.onSuccess("Success");
		out("当乐  防沉迷检测 结果：", "已经成年");
	}
}
