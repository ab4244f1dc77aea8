/*
 * Wraps an avatar response as head, body and desc parts; all three start null.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 获取用户头像列表实体类
 * 
 */
public class UserAvatarListBean implements Serializable {

	public PersonalHeadBean head;	

	public UserAvatarBodyBean body;
	public PersonalDescBean desc;

}
