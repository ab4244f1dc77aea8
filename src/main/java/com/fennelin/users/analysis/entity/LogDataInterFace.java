package com.fennelin.users.analysis.entity;

import android.content.Context;

/**
 * 一条统计日志
 */
public interface LogDataInterFace {

	/**
	 * 该日志的json文本
	 */
	String getJsonLog(Context ct);
}
