/*
 * Bean that the channel fills after a successful login and passes to UPayGameLogin.onLoginSuccess.
 * Every field is a string with a getter and a setter.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

/** 登录结果 */
public class LoginResult {
	/**
	 * There are no defaults, so any value the channel never sets stays null.
	 */
	private String channelAction;
	private String channelId;
	private String extInfo;
	private String token;
	private String userId;

	public String getChannelAction() {
		return channelAction;
	}

	public void setChannelAction(String channelAction) {
		this.channelAction = channelAction;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
