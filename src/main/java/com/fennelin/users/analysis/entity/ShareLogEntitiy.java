package com.fennelin.users.analysis.entity;

import android.content.Context;

import com.fennelin.users.analysis.UID;
import com.fennelin.users.analysis.buildreport.ReportBuilder;
import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.GZip;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.mobilephoneInfo.PhoneParameter;

import java.io.File;

import org.json.JSONStringer;

public class ShareLogEntitiy implements LogDataInterFace {
	//分享ID
	private String id="";
	//分享状态
	private String status = "-";	
	//分享触发的时间
	private String time="";
    //分享的页面
	private String share_page = "";
	 //分享的网站
	private String share_sns = "";
	//标题
	private String share_title = "";
    //内容
	private String share_content = "";
    //分享的类型
	private String share_type = ShareType.text.name();
    //对应的URL
	private String share_url = "";
    
    //分享从那里来
    private String share_src="";
    //其它内容
    private String extra="";

	public ShareLogEntitiy(){
		id = UID.getUID();
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}


	public String getShare_page() {
		return share_page;
	}


	public void setShare_page(String share_page) {
		this.share_page = share_page;
	}


	public String getShare_sns() {
		return share_sns;
	}


	public void setShare_sns(String share_sns) {
		this.share_sns = share_sns;
	}


	public String getShare_title() {
		return share_title;
	}


	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}


	public String getShare_content() {
		return share_content;
	}


	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}


	public String getShare_type() {
		return share_type;
	}


	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}


	public String getShare_url() {
		return share_url;
	}


	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}


	public String getShare_src() {
		return share_src;
	}


	public void setShare_src(String share_src) {
		this.share_src = share_src;
	}


	public String getExtra() {
		return extra;
	}


	public void setExtra(String extra) {
		this.extra = extra;
	}


	@Override
	public String getJsonLog(Context ct) {
		JSONStringer js = new JSONStringer();
		try {
			js.object()						
					.key("time").value(time)
					.key("type").value("type_shareinfo")
					.key(PhoneParameter.PHONE_SOFTNAME).value(ct.getPackageName() == null ? "" : ct.getPackageName())
					.key(PhoneParameter.PHONE_SOFTVERSION).value(CommonUtil.getVersion(ct))					
					.key("appkey").value(CommonUtil.getAppKey(ct))
					.key("cpid").value(CommonUtil.getChannelId(ct))
					.key("sdk_version").value("3.0.6")					
					.key(PhoneParameter.PHONE_OPEN_UDID).value((OpenUDID.getCorpUDID("com.fennelin") == null ? "" : OpenUDID.getCorpUDID("com.fennelin")))					
					.key(CommonConfig.SHARE_SNS).value(getShare_sns())
					.key(CommonConfig.SHARE_TITLE).value(getShare_title())
					.key(CommonConfig.SHARE_CONTENT).value(getShare_content())
					.key(CommonConfig.SHARE_TYPE).value(getShare_type())
					.key(CommonConfig.SHARE_SRC).value(getShare_src())
					.key(CommonConfig.SHARE_URL).value(getShare_url())
					.key(CommonConfig.SHARE_PAGE).value(getShare_page())
					.key(CommonConfig.SHARE_STATUS).value(getStatus())
					.key(CommonConfig.SHARE_NETWORK).value(CommonUtil.getNetworktype(ct) == null ? "" : CommonUtil.getNetworktype(ct))
					.key(CommonConfig.SHARE_EXTRA).value(getExtra())
					.endObject();				
		} catch (Exception e) {
			CommonUtil.printELog("shareLogEntitity", e.getMessage());
		}		
		return js.toString().replaceAll("\\\\", "");
	}
	
	
	public static synchronized void uploadLog(final ShareLogEntitiy logEntitiy,final Context ct) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				String raw = logEntitiy.getJsonLog(ct);
				
				ReportBuilder reportBuilder = new ReportBuilder(ct, 7);
				CommonUtil.printDLog("fennelin_sdk", "提交share ---> " + raw);
				File logFile = reportBuilder.buildReportFile(GZip.compress_(ct, raw), 7);
					
				Send.getSend().sendFile2Server(ct, logFile, 7, 30000, 30000);
				
			}
		}).start();
	}
	
}
