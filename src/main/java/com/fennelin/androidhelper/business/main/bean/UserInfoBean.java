package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 登录用户信息(本地数据库usercenterinfo表)
 */
public class UserInfoBean implements Serializable {

	/**
	 * No serialVersionUID is declared, so any field change alters the derived UID and older
	 * serialized copies no longer read back.
	 */
	private String userName;
	private String userIcon;
	private String phoneNum;
	/**
	 * coinCount and level are text. Parsing them as numbers throws NumberFormatException on
	 * non-numeric values.
	 */
	private String coinCount;
	private String url;
	private String loginType;
	private String accountId;
	private String location;
	/**
	 * Held as a String rather than a boolean, so compare it as text.
	 */
	private String canSign;
	private String avatarUrl;
	private String titleName;
	private String level;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getCoinCount() {
		return coinCount;
	}

	public void setCoinCount(String coinCount) {
		this.coinCount = coinCount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getCanSign() {
		return canSign;
	}

	public void setCanSign(String canSign) {
		this.canSign = canSign;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
