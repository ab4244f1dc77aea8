/*
 * Body of the avatar response: token, current avatar URL and code, and the selectable avatars, a
 * list that starts empty.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取用户头像请求返回body
 * 
 */
public class UserAvatarBodyBean implements Serializable {
	public String token;
	public String avatarUrl;// 头像URL
	public int avatarCode;// 用户当前的头像代号
	public ArrayList<UserAvatarItemBean> avatarList = new ArrayList<UserAvatarItemBean>();
	
	/**
	 * Non-static inner class, so each item keeps a reference to its enclosing body.
	 */
	public class UserAvatarItemBean implements Serializable {
		public String avatarUrl;
		public int avatarCode;
	}

}
