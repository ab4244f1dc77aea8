package com.fennelin.users.analysis.mobilephoneInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.OpenUDID;

import org.json.JSONException;
import org.json.JSONObject;

public class MobilePhoneInfo {
	
	private static final String LOG_TAG = MobilePhoneInfo.class.getName();
	
	private static final String IS_FIRST_RUN = "IS_FIRST_RUN";
    private String m_IMEI = null;
    private String m_IMSI = null;
    private String m_APN = null;
    private String m_MacAddress = null;
    private String m_Firmware_Version = null;
    private String m_Buidl_Model = null;
    private String m_src_code = null;

    private String m_resolution = "-1*-1";
    private String m_Soft_Version = null;
    private String m_Soft_Name = null;
    private Context context;
    private static int isFirstRun;
    private static String city;

    public static String getSrcCode(Context mContext) {
	SharedPreferences _settingPrefs = mContext.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
	String _keyInPref = _settingPrefs.getString("etj_src_code", "");
	return _keyInPref;
    }

    private void setSrcCode(String srcCode) {
	this.m_src_code = srcCode;
    }

    public static String getPhoneNumer(Context context) {
	TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	return phoneMgr.getLine1Number();
    }

    private void setIMEI(String imei) {
	this.m_IMEI = imei;
    }

    private void setIMSI(String imsi) {
	this.m_IMSI = imsi;
    }

    private void setAPN(String apn) {
	this.m_APN = apn;
    }

    private void setMacAddress(String macAddress) {
	this.m_MacAddress = macAddress;
    }

    private void setBuildModel() {
	this.m_Buidl_Model = Build.MODEL;
	if (this.m_Buidl_Model.equalsIgnoreCase("android")) {
	    this.m_Buidl_Model = Build.BRAND;
	}
    }

    private void setFirmwareVersion() {
	this.m_Firmware_Version = Build.VERSION.RELEASE;
    }

    private void setSoftVersion(String softVersion) {
	this.m_Soft_Version = softVersion;
    }

    private void setSoftName(String softName) {
	this.m_Soft_Name = softName;
    }

    public String getIMEI() {
	return this.m_IMEI;
    }

    public static String getIMEI(Context context) {
	TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	return telephoneManager.getDeviceId() == null ? "" : telephoneManager.getDeviceId();
    }

    public String getIMSI() {
	return this.m_IMSI;
    }

    public String getAPN() {
	return this.m_APN;
    }

    public String getMacAddress() {
	return this.m_MacAddress;
    }

    public int isFirstRun() {
	return isFirstRun;
    }

    public void setFirstRun(int isFirstRun) {
	MobilePhoneInfo.isFirstRun = isFirstRun;
    }

    public MobilePhoneInfo(Context context) {
	this.context = context;

	TelephonyManager telephoneManager = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
	WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

	setSoftVersion(CommonUtil.getVersion(context));
	setSoftName(context.getPackageName());

	this.setResolution(new StringBuilder(String.valueOf(windowManager.getDefaultDisplay().getHeight()))
		.append("*").append(windowManager.getDefaultDisplay().getWidth()).toString());

	this.setAPN(telephoneManager.getNetworkOperatorName());
	this.setIMEI(telephoneManager.getDeviceId());
	this.setIMSI(MobilePhoneInfo.getIMSI(context));
	this.setMacAddress(MobilePhoneInfo.getMacAddress(context));
	this.setBuildModel();
	this.setFirmwareVersion();
	this.setSrcCode(getSrcCode(context));
    }

    public static String getCity(Context context) {
	if (city == null || city.equals("")) {

	    city = CommonUtil.getCity(context);
	}

	return city;
    }

    /**
     * 获取手机的mac地址，已保存的话则从SharedPreferences读取，否则获取并保存
     */
    public static String getMacAddress(Context context) {
	SharedPreferences shareData = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
	String temp_mac = shareData.getString("mac_address", null);
	if (temp_mac == null) {
	    try {

		// 得到WifiManager对象
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = null;
		if (wifiManager.isWifiEnabled()) {
		    wifiInfo = wifiManager.getConnectionInfo();
		} else {
		    wifiManager.setWifiEnabled(true);
		    wifiInfo = wifiManager.getConnectionInfo();
		    wifiManager.setWifiEnabled(false);
		}
		if (wifiInfo != null) {
		    temp_mac = wifiInfo.getMacAddress();
		}

	    } catch (Exception e) {
		CommonUtil.printELog(new StringBuilder(String.valueOf(LOG_TAG)).append("-getMacAddress").toString(),
			"", e);
	    }
	    SharedPreferences.Editor editor = shareData.edit();
	    editor.putString("mac_address", temp_mac);
	    editor.commit();
	}
	return temp_mac;
    }

    /**
     * 获取到手机的IMSI,已保存的话则从SharedPreferences读取，否则获取
     * 
     * @param context
     * @return IMSI，获取不到时为空字符串
     */
    public static String getIMSI(Context context) {
	TelephonyManager telephoneManager = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
	SharedPreferences shareData = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
	String temp_imsi = shareData.getString("imsi", null);
	if (temp_imsi == null) {
	    temp_imsi = telephoneManager.getSubscriberId();
	    if (temp_imsi != null) {
		SharedPreferences.Editor editor = shareData.edit();
		editor.putString("imsi", temp_imsi);
		editor.commit();
	    }
	}

	if (temp_imsi == null) {
	    temp_imsi = "";
	}
	return temp_imsi;
    }

    public String getBuidlModel() {
	return this.m_Buidl_Model;
    }

    public String getFirmwareVersion() {
	return this.m_Firmware_Version;
    }

    public String getSoftVersion() {
	return m_Soft_Version;
    }

    public String getSoftName() {
	return m_Soft_Name;
    }

    public String getResolution() {
	return m_resolution;
    }

    public void setResolution(String m_resolution) {
	this.m_resolution = m_resolution;
    }

    @SuppressWarnings("deprecation")
    public JSONObject encapsulationInfo() {
	JSONObject map = new JSONObject();

	try {
		map.put("time", OpenUDID.getTime() == 0 ? System.currentTimeMillis()  : OpenUDID.getTime());
		map.put("type", "type_mobileinfo");
		map.put(PhoneParameter.PHONE_NUMBER, MobilePhoneInfo.getPhoneNumer(this.context));
		map.put(PhoneParameter.PHONE_IMEI, (MobilePhoneInfo.getIMEI(this.context) == null ? "" : MobilePhoneInfo
			.getIMEI(this.context)));
		map.put(PhoneParameter.PHONE_IMSI, (MobilePhoneInfo.getIMSI(this.context) == null ? "" : MobilePhoneInfo
			.getIMSI(this.context)));
		map.put(PhoneParameter.PHONE_MAC, (MobilePhoneInfo.getMacAddress(this.context) == null ? "" : MobilePhoneInfo
			.getMacAddress(this.context)));
		map.put("appkey", CommonUtil.getAppKey(context));
		map.put(PhoneParameter.PHONE_OPEN_UDID,
				(OpenUDID.getCorpUDID("com.fennelin") == null ? "" : OpenUDID.getCorpUDID("com.fennelin")));//corpUDID
		map.put(PhoneParameter.PHONE_OPEN_UDID2,
				(OpenUDID.getCorpUDID2("com.fennelin") == null ? "" : OpenUDID.getCorpUDID2("com.fennelin")));

		map.put(PhoneParameter.PHONE_RESOLUTION, (this.getResolution() == null ? "" : this.getResolution()));
		map.put(PhoneParameter.PHONE_APN, (this.getAPN() == null ? "" : this.getAPN()));
		map.put(PhoneParameter.PHONE_MODEL, (this.getBuidlModel() == null ? "" : this.getBuidlModel()));
		map.put(PhoneParameter.PHONE_FIRMWARE_VERSION, (this.getFirmwareVersion() == null ? ""
			: this.getFirmwareVersion()));
		map.put(PhoneParameter.PHONE_SOFTVERSION, (this.getSoftVersion() == null ? "" : this.getSoftVersion()));
		map.put(PhoneParameter.PHONE_SOFTNAME, (this.getSoftName() == null ? "" : this.getSoftName()));
		map.put("sdk_version", "3.0.6");
		map.put("cpid", CommonUtil.getChannelId(context));
		map.put("currentnetworktype", (CommonUtil.getNetworktype(this.context) == null ? ""
			: CommonUtil.getNetworktype(this.context)));
		map.put(PhoneParameter.PHONE_CITY, (MobilePhoneInfo.getCity(this.context) == null ? "" : getCity(this.context)));
		map.put("os", "android");
		
		map.put("install_path", CommonUtil.getAppPath(this.context));
		map.put("last_cpid", (CommonUtil.getLastChannelId(this.context) == null ? "" : CommonUtil.getLastChannelId(this.context)));
		map.put("package_name", (getSoftName() == null ? "" : getSoftName()));
		map.put("src_code", (getSrcCode(this.context) == null ? "" : getSrcCode(this.context)));
		
		CommonUtil.printDLog("fennelin_sdk", "phone_info = " + map.toString());
	} catch (JSONException e) {
	    CommonUtil.printELog(new StringBuilder(String.valueOf(LOG_TAG)).append("-encapsulationInfo").toString(),
		    "", e);
	}

	return map;
    }

    /**
     * 
     * 是否为第一次启动
     * 
     * @param context
     * @return 1代表是，0 代表不是
     */
    public static int isFirstStart(Context context) {
	// 获得SharedPreferences对象
	SharedPreferences sp = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
	isFirstRun = sp.getInt(IS_FIRST_RUN, 1);

	if (isFirstRun == 1) {
	    changeFirstStart(context);
	}

	return isFirstRun;
    }

    /**
     * 
     * 是否为第一次启动
     * 
     * @param context
     * @return 1代表是，0 代表不是
     */
    public static int getFirst(Context context) {
	// 获得SharedPreferences对象
	SharedPreferences sp = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
	isFirstRun = sp.getInt(IS_FIRST_RUN, 1);

	return isFirstRun;
    }

    /**
     * 
     * 改变第一次启动为0;
     * 
     * @param context
     */
    public static void changeFirstStart(Context context) {
	SharedPreferences ps = context.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);

	SharedPreferences.Editor editor = ps.edit();

	editor.putInt(IS_FIRST_RUN, 0);
	editor.commit();
    }
}
