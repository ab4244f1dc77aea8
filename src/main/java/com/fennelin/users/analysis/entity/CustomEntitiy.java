package com.fennelin.users.analysis.entity;

import android.content.Context;

/**
 * 一条自定义日志，内容为json对象文本
 */
public class CustomEntitiy implements LogDataInterFace {

	private String custom_log;

	public CustomEntitiy(String custom_log) {
		this.custom_log = custom_log;
	}

	public String getCustom_log() {
		return custom_log;
	}

	@Override
	public String getJsonLog(Context ct) {
		// Returned as given, with no check that it parses as a JSON object.
		return custom_log;
	}
}
