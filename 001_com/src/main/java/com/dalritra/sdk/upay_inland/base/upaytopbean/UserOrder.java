/*
 * Order bean that UPayGameStaticsImpl turns into JSON by reflection through JsonUtil.toJson for
 * pay/getTransId and pay/reportPayInfo. Each field name is a JSON key, so renaming a field changes
 * the request.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

/** 订单信息 */
public class UserOrder {
	/**
	 * String fields stay null until set, and null values drop out of the JSON, so an unset field
	 * is absent from the request rather than sent as null.
	 */
	private String userId;
	private String appName;
	private String cpName;
	private String appId;
	private String cpId;
	private String goodsName;
	private String markMsg;
	/**
	 * amount is a primitive, so it defaults to 0.0 and is always sent. 6f from the game arrives as
	 * 6.0, and binary doubles cannot hold every decimal exactly, for example 0.1.
	 */
	private double amount;
	private String noticeUrl;
	private String RSA_PRIVATE;
	private String RSA_UPAY_PUBLIC;
	/**
	 * currency has only a setter, yet JsonUtil still sends it, as "CNY" in the tests, because it
	 * reads fields directly.
	 */
	private String currency;
	private String channelTransId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getCpName() {
		return cpName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getMarkMsg() {
		return markMsg;
	}

	public void setMarkMsg(String markMsg) {
		this.markMsg = markMsg;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public String getRSA_PRIVATE() {
		return RSA_PRIVATE;
	}

	public void setRSA_PRIVATE(String RSA_PRIVATE) {
		this.RSA_PRIVATE = RSA_PRIVATE;
	}

	public String getRSA_UPAY_PUBLIC() {
		return RSA_UPAY_PUBLIC;
	}

	public void setRSA_UPAY_PUBLIC(String RSA_UPAY_PUBLIC) {
		this.RSA_UPAY_PUBLIC = RSA_UPAY_PUBLIC;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getChannelTransId() {
		return channelTransId;
	}

	public void setChannelTransId(String channelTransId) {
		this.channelTransId = channelTransId;
	}
}
