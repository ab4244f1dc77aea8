/*
 * Reports user actions to a server so the user earns coins, then shows the result. Each add method
 * reads the login token from UserInfoDao and sends nothing when it is empty. Otherwise it builds a
 * head/body JSON envelope, passes it through AESUtil.signAndAES with passKey and posts it through
 * HttpApi, with this object as the callback. A preferences file named by date maps each action id
 * to the day it last ran; isOneDay, addCountByOneDay and the change methods use it for once-a-day
 * actions, and removeDate resets it. Both callbacks broadcast UPDATE_COUNT; onSuccess also shows
 * toasts and updates the stored coin total.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 添加金币的工具类
 */
public class AddCountUtil  implements IHttpApiCallback {
	
	/**
	 * Shared instance, created on the first getIntence call.
	 */
	private static AddCountUtil intence;
	
	//获取验证码=5金币
	public static int action_1 = 1;
	//登录=3金币
	public static int action_2 = 2;
	//搜索
	public static int action_7 = 3;
	//检查更新
	public static int action_8 = 4;
    //签到
	public static int action_9 = 3; 
	//下载启动任务
	public static int action_10 = 5;
	//分享应用=3金币
	public static int action_11 = 6;
	//下载=1金币
	public static int action_12 = 7;
	//安装=1金币
	public static int action_13 = 8;
	//填写邀请码
	public static int action_14 =9;
	//绑定手机=30
	public static int action_15 =10;
	//游戏试玩奖励
	public static int action_16 =11;
	//加入自启动程序
	public static int action_17 =12;
	
	/**
	 * 绑定手机（此处只针对正宗的androidhelper下载了来，别人已经统计了）
	 * action_phone  表示绑定手机
	 */
	public static int action_phone =13;
	
	/**
	 * Passed as restype and sent as the resType field.
	 */
	public static int resType1 =0;//安装资源
	public static int resType2 =1;

	/**
	 * Name of the preferences file that holds each action's last recorded day.
	 */
	public static String date = "date";
	
	public static String canSign = "sign";   //签到
	
	public static String CANSIGN = "cansign"; //今日登录
	
	/**
	 * 加密的密钥值
	 */
	public static String passKey = "YOUR_AES_KEY";
	
	SharedPreferences shared;
	SharedPreferences signShared;
	
	/**
	 * Taken from the application when the class loads; every preference, database and broadcast
	 * call uses this context.
	 */
	private static Context mContext = MyApplication.getContextObject();
	
	/**
	 * The context argument is not used; every call after the first returns the same object.
	 */
	public static AddCountUtil getIntence(Context context){
		
		if(intence==null){
			intence = new AddCountUtil();
		}
		return intence;
	}

	/**
	 * 一天加一次金币  判断该天是否已经更过金币（用来执行签到等事件）
	 * @param actionId
	 * @return
	 */
	public  boolean isOneDay(int actionId){
		shared = mContext.getSharedPreferences(date, Context.MODE_PRIVATE);
		// The key is the action id as text, for example action 3 becomes key "3"; a missing entry
		// reads as "0".
		String oldtime = shared.getString(""+actionId, "0");
		String todayTime = Utils.getTodayDateStr();
		// Returns true whenever the stored day differs from today's string, meaning the action has
		// not been recorded today.
		if(!oldtime.equals(todayTime)){
			return true;
		}
		return false;
	}
	
	/**
	 * 每天登录更新签到状态
	 */
	public  void removeDate(){

		shared = mContext.getSharedPreferences(""+date, Context.MODE_PRIVATE);
		// Removes every action's stored day, so isOneDay returns true for all actions afterwards.
		shared.edit().clear().commit();
	}
	
	/**
	 * 绑定电话成功后  改变绑定手机的金币统计
	 * @param actionId
	 */
	public void changePhoneDate(int actionId){
		shared = mContext.getSharedPreferences(""+date, Context.MODE_PRIVATE);
		// Recording today's date makes isOneDay return false for this action until the day string
		// changes or removeDate runs.
		shared.edit().putString(""+actionId, Utils.getTodayDateStr()).commit();
		
	}
	
	/**
	 * 点击签到成功后  改变签到金币统计
	 * @param actionId
	 */
	public void changeSignDate(int actionId){
		shared = mContext.getSharedPreferences(""+date, Context.MODE_PRIVATE);
		shared.edit().putString(""+actionId, Utils.getTodayDateStr()).commit();
		
	}


	/**
	 * 一天加一次金币 但是不影响实际业务 只是加一次
	 * @param actionId
	 */
	public void addCountByOneDay(int actionId,String resPkgName,String resName,int restype){
		shared = mContext.getSharedPreferences(date, Context.MODE_PRIVATE);
		String oldtime = shared.getString(""+actionId, "0");
		String todayTime = Utils.getTodayDateStr();
		// Sends only when this action has no entry for today.
		if(!oldtime.equals(todayTime)){
			String token ;
			UserInfoDao userDb = new UserInfoDao(mContext);
			token= userDb.queryUserToken();

			// With no token nothing is sent and no day is stored, so a later call on the same day
			// tries again.
			if(!android.text.TextUtils.isEmpty(token)){

				JSONObject head = new JSONObject();
				JSONObject body = new JSONObject();
				JSONObject totalBody = new JSONObject();
				try {
					long timestamp = new Date().getTime();
					// flowCode carries the current time in milliseconds.
					head.put("flowCode",  timestamp);
					head.put("sign", "qqq");

					body.put("token", token);
					body.put("actId", actionId);
					body.put("resPkgName", resPkgName);
					body.put("resName", resName);
					body.put("resType", restype);

					totalBody.put("head", head);
					totalBody.put("body", body);

				} catch (JSONException e) {
					// If a put fails, the partly built envelope is still encrypted and posted.
					e.printStackTrace();
				}
				// The whole envelope is serialized, then signed and encrypted with passKey before
				// posting.
				String str =  AESUtil.signAndAES(totalBody.toString(),passKey);
				HttpApi.postRequest(mContext, 208, str, this);
				// The day is stored right after posting, before any reply, so a failed request
				// still blocks another attempt today.
				shared.edit().putString(""+actionId, Utils.getTodayDateStr()).commit();
			}

		}
	}
	/**
	 * 加入相应的金币值
	 * @param actionId 行为Id
	 */
	public void addCount(int actionId,String resPkgName,String resName,int restype){
		String token ;
		UserInfoDao userDb = new UserInfoDao(mContext);
		token= userDb.queryUserToken();
		
		// Same envelope as addCountByOneDay but with no daily check, so every call with a token
		// posts.
		if(!android.text.TextUtils.isEmpty(token)){

			JSONObject head = new JSONObject();
			JSONObject body = new JSONObject();
			JSONObject totalBody = new JSONObject();
			try {
				long timestamp = new Date().getTime();
				head.put("flowCode",  timestamp);
				head.put("sign", "qqq");

				body.put("token", token);
				body.put("actId", actionId);
				body.put("resPkgName", resPkgName);
				body.put("resName", resName);
				body.put("resType", restype);

				totalBody.put("head", head);
				totalBody.put("body", body);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str =  AESUtil.signAndAES(totalBody.toString(),passKey);
			HttpApi.postRequest(mContext, 208, str, this);
 		}
	}

	/**
	 * 添加金币 带coun数量的
	 * @param actionId
	 * @param resPkgName
	 * @param count
	 * @param resName
	 * @param restype
	 */
	public void addCountApp(int actionId,String resPkgName,String count,String resName,int restype){
		String token ;
		UserInfoDao userDb = new UserInfoDao(mContext);
		token= userDb.queryUserToken();

		if(!android.text.TextUtils.isEmpty(token)){

			JSONObject head = new JSONObject();
			JSONObject body = new JSONObject();
			JSONObject totalBody = new JSONObject();
			try {
				long timestamp = new Date().getTime();
				head.put("flowCode",  timestamp);
				head.put("sign", "qqq");

				body.put("token", token);
				body.put("actId", actionId);
				body.put("resPkgName", resPkgName);
				// Adds a coin field carrying count exactly as the caller passed it.
				body.put("coin",count );
				body.put("resName", resName);
				body.put("resType", restype);

				totalBody.put("head", head);
				totalBody.put("body", body);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String str =  AESUtil.signAndAES(totalBody.toString(),passKey);
			HttpApi.postRequest(mContext, 208, str, this);
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		// Assumes every successful response is a PersonalCenterBean.
		PersonalCenterBean bean = (PersonalCenterBean)obj;
		
		// A ret of "0" takes the score path; any other value shows desc.d.
		if(bean.head.ret.equals("0")){
			for(int i=0;i<bean.body.scoreList.size();i++){
				// A nonzero score shows desc, score and experience, e.g. "签到", "3", "1" gives
				// "签到+3金币1经验". A score of "0" shows only the description.
				if(!bean.body.scoreList.get(i).score.equals("0")){
					ShowToast.showShortToast(MyApplication.getContextObject(), bean.body.scoreList.get(i).act_desc +"+"+ bean.body.scoreList.get(i).score + "金币"+bean.body.scoreList.get(i).experience+"经验");
					UserInfoDao userDb = new UserInfoDao(mContext);
					// Passes the response's coinCount to updateCounter, then broadcasts so
					// listeners refresh.
					userDb.updateCounter(bean.body.coinCount);
				    Intent intent  = new Intent("UPDATE_COUNT");
					mContext.sendBroadcast(intent);

				}else{
					ShowToast.showShortToast(MyApplication.getContextObject(), bean.body.scoreList.get(i).act_desc);
				}
			}
		}else{
			ShowToast.showShortToast(MyApplication.getContextObject(), bean.desc.d);
		}
		
	}

	@Override
	public void onError(int method, int statusCode) {
		// The network-error toast appears only when no network is available.
		if (mContext != null && !NetUtils.isNetworkAvailable(mContext)) {
			ShowToast.showShortToast(
					mContext,
					mContext.getResources().getString(
							R.string.fennelin_net_error));
		}
		// Sent on every error, so listeners refresh even when the request failed.
		Intent intent  = new Intent("UPDATE_COUNT");
		mContext.sendBroadcast(intent);
		}

}
