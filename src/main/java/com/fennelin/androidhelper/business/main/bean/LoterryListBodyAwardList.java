package com.fennelin.androidhelper.business.main.bean;

public class LoterryListBodyAwardList {
	public int awardId; 	//int	竞猜标识，用于提交竞猜内容
	public String prize;	//String	可以竞猜的奖品的描述
	/**
	 * minNum and maxNum bound the numbers a guess may use.
	 */
	public int minNum;		//int	最小号码
	public int maxNum;		//int	最大号码
	/**
	 * In seconds, not milliseconds, so multiply by 1000 before using it with Java time in
	 * milliseconds.
	 */
	public long updateTime;	//long	更新时间，精确到秒
	public int prizeType;	//int	0:为系统替换，1：金币，2表示实物，3表示游戏卡
	public int coin;		//int	对于prizetype=1，金币数目；对于其他，商城金币数目
	public int awardNum;	//int	中奖号码
}
