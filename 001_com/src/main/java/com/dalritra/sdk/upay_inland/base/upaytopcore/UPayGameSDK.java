/*
 * Singleton entry point that the game calls for init, login, pay, lifecycle and other platform
 * features, each forwarded to one shared UPayGame instance. initApplication must run first: it
 * reads the UQMODE log flag, stores the debug choice in preferences and turns the three relative
 * plugin paths into full server URLs held in public static fields. A main-thread Handler calls
 * initApplication or initActivity by reflection on the class and instance held in
 * UPayGameGloableParams, or reports init failure, depending on the message code it receives.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.UPayGame;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * 
 * UPayGameSDK游戏侧SDK管理类
 * 
 * 
 */
public class UPayGameSDK {

	/**
	 * Eagerly created sole instance; the private constructor keeps every caller on this object
	 * through getInstance.
	 */
	private static final UPayGameSDK upayGameSDK = new UPayGameSDK();

	/**
	 * Stays null until setDebugMode picks a server root from the debug flag and the publish
	 * channel.
	 */
	public static String baseUrl;

	/**
	 * Relative paths that setDebugMode rewrites in place to baseUrl plus path, so after init they
	 * hold absolute URLs.
	 */
	public static String initDexUrl = "plugin/initSDK";

	public static String checkDexVersionUrl = "plugin/checkUpdate";

	public static String downLoadDexUrl = "plugin/download";

	/**
	 * Return value of the reflected initApplication call made for message code 1.
	 */
	private Object applicationInvoke;

	private Method applicationMethod;

	private ProgressDialog dialog;

	/**
	 * 通过反射调用已加载插件类的方法：
	 * 1 初始化Application；3 初始化Activity；4 初始化失败回调
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each code expects a different msg.obj: code 1 a Context, codes 3 and 4 an Object[]
			// holding {Activity, UPayGameInit}; other codes are ignored.
			switch (msg.what) {
			case 1:
				try {
					Context context = (Context) msg.obj;
					// getMethod finds only public methods, so a class without a public
					// initApplication(Context) throws here and the exception is just printed.
					applicationMethod = UPayGameGloableParams.loadUPayGameClass
							.getMethod("initApplication", Context.class);
					applicationInvoke = applicationMethod.invoke(
							UPayGameGloableParams.upayGameInstance, context);
					LogHelper.out("invoke1===", applicationInvoke);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					Object[] obj = (Object[]) msg.obj;
					Method method = UPayGameGloableParams.loadUPayGameClass
							.getMethod("initActivity", Activity.class,
									UPayGameInit.class);
					// Invokes on the stored instance; the download flag is cleared only after the
					// call returns without throwing.
					method.invoke(UPayGameGloableParams.upayGameInstance,
							obj[0], obj[1]);
					UPayGameGloableParams.isChannelDownloadComplete = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				try {
					// Only element 1, the callback, is used on failure; the failed flag reset also
					// sits after the callback, so a throwing callback leaves it set.
					UPayGameInit init = (UPayGameInit) ((Object[]) msg.obj)[1];
					init.onInitFailed();
					UPayGameGloableParams.isChannelDownloadComplete = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	// upay游戏内方法调用类
	private static final UPayGame upayGame = new UPayGame();

	private String DexPath;

	/**
	 * 是否debug版本
	 */
	public static boolean isDebug;

	private UPayGameSDK() {

	}

	public static UPayGameSDK getInstance() {
		return upayGameSDK;
	}

	/**
	 * 初始化自定义Application
	 * 
	 * 在游戏自定义Application初始化时调用
	 * 
	 * @param context
	 *            传入Application
	 * 
	 */
	public void initApplication(Context context, boolean debugMode) {
		// Runs before delegating, so isDebug, the saved DebugMode preference and the server URLs
		// already exist when UPayGame.initApplication runs.
		setDebugMode(context, debugMode);
		LogHelper.out("upay 设置debug模式", "开始");
		upayGame.initApplication(context);
	}

	/**
	 * 
	 * 初始化游戏接入类
	 * 
	 * @param activity
	 *            游戏主入口Activity
	 * @param init
	 *            初始化回调
	 * 
	 */
	public void initActivity(Activity activity, UPayGameInit init) {
		upayGame.initActivity(activity, init);
	}

	/**
	 * 销毁自定义Application
	 * 
	 * @param context
	 *            传入Application
	 */
	public void destoryApplication(Context context) {
		upayGame.destoryApplication(context);
	}

	/**
	 * 
	 * 登录
	 * 
	 * @param activity
	 *            登录时的Activity
	 * @param login
	 *            登录回调
	 * 
	 */
	public void login(Activity activity, UPayGameLogin login) {
		upayGame.login(activity, login);
	}

	/**
	 * 
	 * 提交渠道数据
	 * 
	 * @param channelBean
	 *            渠道数据内容（参考{@link ChannelBean}）
	 * 
	 */
	public void submmitChannelData(ChannelBean channelBean) {
		upayGame.submmitChannelData(channelBean);
	}

	/**
	 * 
	 * 屏幕横竖屏
	 * 
	 * @param activity
	 *            当前游戏Activity
	 * @param orientation
	 *            屏幕横竖屏 参数为字符串类型
	 * 
	 */
	public void setGameOrientation(Object activity, String orientation) {
		try {
			LogHelper.out("upay  屏幕方向====", orientation);

			// Typed as Object, so anything other than a Context throws ClassCastException here,
			// which the catch only prints and nothing is saved.
			Context context = (Context) activity;
			// Writes the string under key "orientation" in the private "Orientation" preferences;
			// commit writes synchronously, so the value is on disk when this returns.
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"Orientation",
					android.content.Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("orientation", orientation);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 登出
	 * 
	 * @param activity
	 *            登出时的Activity
	 * @param logout
	 *            登出回调
	 * 
	 */
	public void logout(Activity activity, UPayGameLogout logout) {
		upayGame.logout(activity, logout);
	}

	/**
	 * 
	 * 退出(渠道退出)
	 * 
	 * @param activity
	 *            退出时的游戏Activity
	 * @param exit
	 *            退出回调
	 * 
	 */
	public void exit(Activity activity, UPayGameExit exit) {
		upayGame.exit(activity, exit);
	}

	/**
	 * 
	 * 支付接口
	 * 
	 * @param activity
	 *            游戏当前activity
	 * @param product
	 *            支付信息
	 * @param pay
	 *            支付回调
	 * 
	 */
	public void pay(Activity activity, UserOrder product, UPayGamePay pay) {

		upayGame.pay(activity,
				product, pay);
	}

	/** 获取时间 */
	private long getTime() {
		return new Date().getTime();
	}

	public void onCreate(Activity activity) {
		upayGame.onCreate(activity);
	}

	/** 游戏生命周期onStop */
	public void onStop(Activity activity) {
		upayGame.onStop(activity);
	}

	/** 游戏生命周期onDestroy */
	public void onDestroy(Activity activity) {
		upayGame.onDestroy(activity);
	}

	/** 游戏生命周期onResume */
	public void onResume(Activity activity) {
		upayGame.onResume(activity);
	}

	/** 游戏生命周期onPause */
	public void onPause(Activity activity) {
		upayGame.onPause(activity);
	}

	/** 游戏生命周期onRestart */
	public void onRestart(Activity activity) {
		upayGame.onRestart(activity);
	}

	/** 退出清理 */
	public void cleanSdk(Activity activity) {
		try {
			// Only logs; no state is released or reset here.
			LogHelper.out("upay ", "SDK 游戏cleanSdk启动");
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * 防沉迷系统
	 * 
	 * @param uerId
	 *            用户ID 由渠道提供防沉迷接口是使玩家唯一标识
	 * @param activity
	 *            游戏当前activity
	 * @param antiAddiction
	 *            接口回调
	 * 
	 */
	public void antiAddiction(String uerId, Activity activity,
			UPayGameAntiAddiction antiAddiction) {
		upayGame.antiAddiction(uerId, activity, antiAddiction);
	}

	/**
	 * 
	 * 实名制注册系统
	 * 
	 * @param uerId
	 *            用户ID 由渠道提供防沉迷接口是使玩家唯一标识
	 * @param activity
	 *            游戏当前activity
	 * 
	 * @param realNameRegistration
	 *            接口回调
	 * 
	 */
	public void realNameRegistration(String uerId, Activity activity,
			UPayGameRealNameRegistration realNameRegistration) {
		upayGame.realNameRegistration(uerId, activity, realNameRegistration);
	}

	/**
	 * 
	 * 
	 * 在游戏的onActivityResult()里调用
	 * 
	 * @param activity
	 * 
	 * @param requestCode
	 * 
	 * @param resultCode
	 * 
	 * @param data
	 * 
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		upayGame.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * 设置渠道工作模式（debug模式，与主模式）
	 * 保存debug标志，并根据模式拼接服务器地址
	 * 
	 * @param context
	 * @param flag
	 */
	private void setDebugMode(Context context, boolean flag) {
		try {
			// Sets the log flag first so the log lines that follow already honour UQMODE.
			setLogDebug(context);
			LogHelper.out("upay ", "SDK 游戏setDebugMode启动");
			// Saved flag is what UPayGameUtils.getDebugMode reads back later, defaulting to false
			// when never stored.
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"DebugMode",
					android.content.Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putBoolean("DebugMode", flag);
			edit.commit();
			LogHelper.out("UPay debugMode===", flag);

			if (!flag) {
				baseUrl = "https://sdk-server.example/";
				initDexUrl = baseUrl + initDexUrl;
				checkDexVersionUrl = baseUrl + checkDexVersionUrl;
				downLoadDexUrl = baseUrl + downLoadDexUrl;
				LogHelper.out("UPayGameGloableParams.baseUrl===", baseUrl);
			} else {
				// In debug mode the channel from UPayinland.properties chooses the root: exactly
				// "TEST" selects the upay_sdk_test path, any other value the upay_sdk path.
				String pubChannel = UPayGameUtils.getPubChannel(context);
				if (!pubChannel.equals("TEST")) {
					baseUrl = "https://203.0.113.10/upay_sdk/";
				} else {
					baseUrl = "https://203.0.113.10/upay_sdk_test/";
				}
				initDexUrl = baseUrl + initDexUrl;
				checkDexVersionUrl = baseUrl + checkDexVersionUrl;
				downLoadDexUrl = baseUrl + downLoadDexUrl;
				LogHelper.out("UPayGameGloableParams.baseUrl===", baseUrl);
			}
			LogHelper.out("upay 设置debug模式", "结束");
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.out("upay 设置debug模式", "结束：出现异常");
		}
	}

	/**
	 * 
	 * 设置调试模式——控制是否打印LOG
	 * meta标签UQMODE：0为调试模式；1为主模式；未配置时默认为主模式
	 * 
	 */
	private void setLogDebug(Context context) {
		// Only an Integer meta-data value counts; a missing key or a value of another type returns
		// early and leaves isDebug untouched.
		Object mode = getMetaDataValue(context, "UQMODE");
		if (!(mode instanceof Integer)) {
			return;
		}
		int UQMODE = (Integer) mode;
		// Values other than 0 or 1, such as 2, change nothing, so isDebug keeps its previous
		// value, false unless set before.
		if (0 == UQMODE) {
			isDebug = true;
		}

		if (1 == UQMODE) {
			isDebug = false;
		}
	}

	/**
	 * 
	 * 获得meta标签的值
	 * 
	 * @param context
	 * @param metaKey
	 * @return
	 * 
	 */
	public static Object getMetaDataValue(Context context, String metaKey) {
		// Returns null when the package lookup fails, the app has no meta-data bundle, or the key
		// is absent; callers must check the type before casting.
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (applicationInfo != null) {
			Bundle metaData = applicationInfo.metaData;
			if (null != metaData) {
				value = metaData.get(metaKey);
			}
		}
		return value;
	}
}
