/*
 * Holds a game role's data for the channel. The fields have setters but no getters, so they can
 * only be read by reflection, for example by JsonUtil.toJson, which keys them by these field
 * names.
 */
package com.dalritra.sdk.upay_inland.base.upaytopbean;

/** 渠道数据：游戏角色信息 */
public class ChannelBean {
	private String roleId;
	private String roleName;
	/**
	 * Level, VIP and balance are stored as text, so level 12 becomes "12" in JSON.
	 */
	private String roleLevel;
	private String vip;
	private String balance;
	private String zoneId;
	private String zoneName;

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
}
