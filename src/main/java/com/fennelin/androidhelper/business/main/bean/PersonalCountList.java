package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 金币明细中的一行: type为"head"时是日期标题行, 为"body"时是一条金币记录
 */
public class PersonalCountList implements Serializable {

	/**
	 * Head rows use date. Body rows use the remaining fields.
	 */
	public String type;// head 或 body
	public String date;// 日期标题
	public String time_ck;// 记录时间, 下一页请求时回传
	public String score;// 金币数
	/**
	 * Held as text. Per the rule above, any value other than "1", including null, counts as spent.
	 */
	public String scoreType;// "1"为获得, 其他为消耗
	public String act_desc;// 描述
	public String experience;// 经验

	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public String getTime_ck() {
		return time_ck;
	}

	public String getScore() {
		return score;
	}

	public String getScoreType() {
		return scoreType;
	}

	public String getAct_desc() {
		return act_desc;
	}
}
