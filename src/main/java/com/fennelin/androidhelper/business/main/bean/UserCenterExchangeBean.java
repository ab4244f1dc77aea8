/*
 * Exchange-record response with head, body and desc parts, shaped like UserAvatarListBean; all
 * three start null.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 用户兑换记录返回实体类
 * 
 */
public class UserCenterExchangeBean implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public PersonalHeadBean head;	

	public UserExchangeBodyBean body;
	
	public PersonalDescBean desc;
}
