/*
 * Exposes static entry points that Unity script calls to drive the UPayGameSDK init, login,
 * logout, exit, payment, anti-addiction and role-report flows, plus TalkingDataAppCpa analytics
 * events. Each entry point posts its work to the current Unity activity's UI thread and invokes
 * the SDK there. SDK callbacks turn outcomes into small JSON messages, and unity3dSendMessage
 * routes those messages to the Unity object and method that initSDK stores. initSDK must therefore
 * run first, because every callback message depends on those two stored names. Some outcomes, such
 * as a failed logout or an abnormal exit, end the process through quitAndKill instead of reporting
 * back.
 */
package com.brarotra.platform.taiqi;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class TQPlatformBridge {
	/**
	 * Receiver object and method names passed to UnitySendMessage; they stay null until initSDK
	 * stores them.
	 */
	private static String U3DNotifyClass;
	private static String U3DNotifyMethod;

	/**
	 * Short JSON keys shared by every outgoing message: act holds an Action_ code, re a boolean
	 * outcome, and ext and ext1 carry extra data. The cat, cid, cei, uid and utk keys appear only
	 * inside the nested login object.
	 */
	private static final String action = "act";
	private static final String results = "re";
	private static final String extData = "ext";
	private static final String extData1 = "ext1";
	private static final String ChannelAction = "cat";
	private static final String ChannelId = "cid";
	private static final String ChannelExtInfo = "cei";
	private static final String UserId = "uid";
	private static final String UserToken = "utk";

	/**
	 * Codes written under the act key so Unity can tell which request a message answers; a
	 * successful payment, for example, arrives as {"act":4,"re":true}.
	 */
	private static final int	Action_Init = 1;
	private static final int	Action_Login = 2;
	private static final int	Action_logout = 3;
	private static final int	Action_pay = 4;
	private static final int	Action_Addiction = 5;
	private static final int	Action_Quit = 6;

	/**
	 * The receiver names are stored before the work is posted to the UI thread, so they are set
	 * before any init callback can fire. onCreate is called ahead of initActivity, and the init
	 * outcome reaches Unity as act 1 with re true or false.
	 */
	public static void initSDK(String u3dNotifyClass, String u3dNotifyMethod) {
		U3DNotifyClass = u3dNotifyClass;
		U3DNotifyMethod = u3dNotifyMethod;

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				UPayGameSDK.getInstance().onCreate(UnityPlayer.currentActivity);

				UPayGameSDK.getInstance().initActivity(UnityPlayer.currentActivity, new UPayGameInit() {

					@Override
					public void onInitFailed() {
						// A JSONException while building the message is swallowed, so Unity
						// receives nothing at all rather than an error message; every callback
						// below follows the same pattern.
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_Init);
							jo.put(results, false);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}

					@Override
					public void onInitSuccess() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_Init);
							jo.put(results, true);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}
				});
			}
		});
	}

	public static void login() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UPayGameSDK.getInstance().login(UnityPlayer.currentActivity, new UPayGameLogin() {

					@Override
					public void onLoginSuccess(LoginResult lr) {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_Login);
							jo.put(results, true);
							jo.put(extData1, lr.getUserId());

							JSONObject loginInfo = new JSONObject();
							// The nested fields go through putString, so a null channel action,
							// id, extra info, user id or token becomes "" and its key is still
							// present.
							putString(loginInfo, ChannelAction, lr.getChannelAction());
							putString(loginInfo, ChannelId, lr.getChannelId());
							putString(loginInfo, ChannelExtInfo, lr.getExtInfo());
							putString(loginInfo, UserId, lr.getUserId());
							putString(loginInfo, UserToken, lr.getToken());
							jo.put(extData, loginInfo.toString());
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}

					@Override
					public void onLoginFailed() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_Login);
							jo.put(results, false);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}
				});
			}
		});
	}

	/**
	 * Writes value under key and replaces null with an empty string, so the key is kept rather
	 * than dropped. A null target object is ignored, and a JSONException is swallowed.
	 */
	static void putString(JSONObject jo, String key, String value) {
		if (jo != null) {
			try {
				jo.put(key, value == null ? "" : value);
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Only the release-user outcome reaches Unity, as act 3 with re true. The exit-app outcome and
	 * a failed logout both terminate the process via quitAndKill, so Unity never gets a logout
	 * failure message.
	 */
	public static void logout() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UPayGameSDK.getInstance().logout(UnityPlayer.currentActivity, new UPayGameLogout() {
					@Override
					public void onLogoutSuccessAndDoExitApp() {
						quitAndKill();
					}

					@Override
					public void onLogoutSuccessAndDoReleaseUser() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_logout);
							jo.put(results, true);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}

					@Override
					public void onLogoutFail() {
						quitAndKill();
					}
				});
			}
		});
	}

	/**
	 * Hands the exit decision to the SDK. onShowExit sends act 6 with re true so the game can show
	 * its own exit prompt. onExit does nothing here, and onExceptionExit kills the process.
	 */
	public static void tryQuit() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UPayGameSDK.getInstance().exit(UnityPlayer.currentActivity, new UPayGameExit() {
					@Override
					public void onExceptionExit() {
						quitAndKill();
					}

					@Override
					public void onExit() {
						
					}
					
					@Override
					public void onShowExit() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_Quit);
							jo.put(results, true);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}
				});
			}
		});
	}

	/**
	 * Releases the SDK through cleanSdk but leaves the process running, unlike quitAndKill, which
	 * also kills it.
	 */
	public static void quit() {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UPayGameSDK.getInstance().cleanSdk(UnityPlayer.currentActivity);
			}
		});
	}

	/**
	 * Maps the Unity pause flag onto SDK lifecycle calls. True forwards onPause; false forwards
	 * onRestart and then onResume, following Android's restart-before-resume order.
	 */
	public static void pause(final boolean pause) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (pause) {
					UPayGameSDK.getInstance().onPause(UnityPlayer.currentActivity);
				} else {
					UPayGameSDK.getInstance().onRestart(UnityPlayer.currentActivity);
					UPayGameSDK.getInstance().onResume(UnityPlayer.currentActivity);
				}
			}
		});
	}

	/**
	 * Passes userId and the current activity to the SDK's real-name registration on the UI thread.
	 */
	public static void realNameRegistration(final String userId) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UPayGameSDK.getInstance().realNameRegistration(userId, UnityPlayer.currentActivity, new UPayGameRealNameRegistration() {
					@Override
					public void onSuccess(Object result) {
	
					}
	
					@Override
					public void onError() {
	
					}
				});
			}
		});
	}

	/**
	 * Every anti-addiction outcome is sent as act 5 with re true, and the category sits in ext as
	 * an integer: 1 for adult, 2 for minor, and 0 when the SDK reports an error. Unity must read
	 * ext, not re, to notice a failed check.
	 */
	public static void antiAddiction(final String userId) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UPayGameSDK.getInstance().antiAddiction(userId, UnityPlayer.currentActivity, new UPayGameAntiAddiction() {
					@Override
					public void onMinors() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_Addiction);
							jo.put(results, true);
							jo.put(extData, 2);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}
	
					@Override
					public void onError() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_Addiction);
							jo.put(results, true);
							jo.put(extData, 0);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}
	
					@Override
					public void onAdult() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_Addiction);
							jo.put(results, true);
							jo.put(extData, 1);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}
				});
			}
		});
	}

	/**
	 * Copies role and zone details into a ChannelBean for the SDK. The integer level, VIP level
	 * and balance are passed as decimal strings, so roleLevel 35 becomes "35".
	 */
	public static void submitChannelData(final String roleId, final String roleName,
			final int roleLevel, final int vipLV, final int balance, final String zoneId, final String zoneName) {
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ChannelBean channelBean = new ChannelBean();
				channelBean.setRoleId(roleId);
				channelBean.setRoleName(roleName);
				channelBean.setRoleLevel(Integer.toString(roleLevel));
				channelBean.setVip(Integer.toString(vipLV));
				channelBean.setBalance(Integer.toString(balance));
				channelBean.setZoneId(zoneId);
				channelBean.setZoneName(zoneName);
				UPayGameSDK.getInstance().submmitChannelData(channelBean);
			}
		});
	}

	/**
	 * Builds a UserOrder from the Unity arguments and starts payment on the UI thread. The game's
	 * orderId rides along as the mark message, and price is set as the float amount.
	 */
	public static void pay(final float price, final String productName,
			final String userId, final String orderId, final String appName, final String cpName,
			final String appId, final String cpId, final String notifyURL, final String rsaPrivate, final String rsaUPayPublic) {

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UserOrder userOrder = new UserOrder();
				userOrder.setUserId(userId);
				userOrder.setAppName(appName);
				userOrder.setCpName(cpName);
				userOrder.setAppId(appId);
				userOrder.setCpId(cpId);
				userOrder.setGoodsName(productName);
				userOrder.setMarkMsg(orderId);/*透传参数*/
				userOrder.setAmount(price);
				userOrder.setNoticeUrl(notifyURL);
				userOrder.setRSA_PRIVATE(rsaPrivate);/*密钥*/
				userOrder.setRSA_UPAY_PUBLIC(rsaUPayPublic);
				UPayGameSDK.getInstance().pay(UnityPlayer.currentActivity, userOrder, new UPayGamePay() {
					// Success sends act 4 with re true. Failure and cancel both send re false with
					// no other field, so the two messages are identical on the Unity side.
					@Override
					public void onPaySuccess(String transId) {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_pay);
							jo.put(results, true);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}

					@Override
					public void onPayFail() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_pay);
							jo.put(results, false);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}

					@Override
					public void onPayCancel() {
						JSONObject jo = new JSONObject();
						try {
							jo.put(action, Action_pay);
							jo.put(results, false);
							unity3dSendMessage(jo.toString());
						} catch (JSONException e) {
						}
					}
				});
			}
		});
	}


    /**
     * Reads the td_channelId meta-data entry from the app manifest. "taiqi" remains the result
     * when the package lookup throws NameNotFoundException. Because the method is synchronized,
     * concurrent callers queue on the class lock.
     */
    public static synchronized String getChannelIdFromManifest() {
        String ret = "taiqi";
        try{
            PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
            String pkgName = UnityPlayer.currentActivity.getPackageName();
            ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            ret = ai.metaData.getString("td_channelId");
        }catch(NameNotFoundException e){
            e.printStackTrace();
        }
        return ret;
    }

	/**
	 * Reads td_appkey and td_channelId from the same manifest meta-data and initializes
	 * TalkingDataAppCpa with them on the UI thread. If the package is not found, the stack trace
	 * is printed and initialization is skipped.
	 */
	public static void initTalkingData() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){ 
            @Override 
            public void run() {
                PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
                String pkgName = UnityPlayer.currentActivity.getPackageName();
                try{
                    ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                    String key = ai.metaData.getString("td_appkey");
                    String id = ai.metaData.getString("td_channelId");


                    TalkingDataAppCpa.init(UnityPlayer.currentActivity, key, id);
                }catch(NameNotFoundException e){
                    e.printStackTrace();
                }     
            }
		});
	}

	/**
	 * Each TalkingData wrapper posts its call to the UI thread and catches every Exception without
	 * logging, so a failing analytics call cannot stop the game.
	 */
	public static void onTalkingDataRegister(final String userId) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){  
            @Override 
            public void run() {
                try{
                    TalkingDataAppCpa.onRegister(userId);
                }catch(Exception e){

                }
            }
        });
	}

	/**
	 * Records a login for userId; as with registration, an exception from the analytics call is
	 * silently dropped.
	 */
	public static void onTalkingDataLogin(final String userId) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){  
            @Override 
            public void run() {
                try{
                    TalkingDataAppCpa.onLogin(userId);
                }catch(Exception e){

                }
            }
        });
	}

	/**
	 * The amount and currency are handed to onPay unchanged, with no conversion or validation of
	 * the currency string.
	 */
	public static void onTalkingDataPay(final String userId, final String orderId, final int amount, final String currency) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){  
            @Override 
            public void run() {
                try{
                    TalkingDataAppCpa.onPay(userId, orderId, amount, currency);
                }catch(Exception e){

                }
            }
        });
	}

	/**
	 * Sends eventId 1 through 10 to the matching onCustEvent method. Any other value, such as 0,
	 * 11 or a negative, reaches default and records nothing. The default label is listed first,
	 * but it matches only when no case does.
	 */
	public static void onTalkingDataCustomEvent(final int eventId) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable(){  
            @Override 
            public void run() {
                try{
                	switch (eventId) {
					default:
						break;
					case 1:
						TalkingDataAppCpa.onCustEvent1();
						break;
					case 2:
						TalkingDataAppCpa.onCustEvent2();
						break;
					case 3:
						TalkingDataAppCpa.onCustEvent3();
						break;
					case 4:
						TalkingDataAppCpa.onCustEvent4();
						break;
					case 5:
						TalkingDataAppCpa.onCustEvent5();
						break;
					case 6:
						TalkingDataAppCpa.onCustEvent6();
						break;
					case 7:
						TalkingDataAppCpa.onCustEvent7();
						break;
					case 8:
						TalkingDataAppCpa.onCustEvent8();
						break;
					case 9:
						TalkingDataAppCpa.onCustEvent9();
						break;
					case 10:
						TalkingDataAppCpa.onCustEvent10();
						break;
					}
                }catch(Exception e){

                }
            }
        });
	}

	/**
	 * Delivers json to the Unity receiver stored by initSDK; every result message in this class
	 * passes through here.
	 */
	static void unity3dSendMessage(final String json) {
		UnityPlayer.UnitySendMessage(U3DNotifyClass, U3DNotifyMethod, json);
	}

	/**
	 * Cleans up the SDK and ignores any exception, so the kill still runs. It then kills the
	 * process by its own pid, which means code after a call to this method does not run.
	 */
	static void quitAndKill() {
		try {
			UPayGameSDK.getInstance().cleanSdk(UnityPlayer.currentActivity); 
		} catch (Exception e) {}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
