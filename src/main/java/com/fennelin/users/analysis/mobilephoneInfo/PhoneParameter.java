package com.fennelin.users.analysis.mobilephoneInfo;

/**
 * 手机信息在报告中的字段名
 */
public class PhoneParameter {
	/**
	 * These values are the JSON keys written into reports; renaming one changes what the server
	 * receives.
	 */
	public static final String PHONE_NUMBER = "phone_number";
	public static final String PHONE_IMEI = "phone_imei";
	public static final String PHONE_IMSI = "phone_imsi";
	public static final String PHONE_MAC = "phone_mac";
	public static final String PHONE_OPEN_UDID = "phone_udid";
	public static final String PHONE_OPEN_UDID2 = "phone_udid2";
	public static final String PHONE_RESOLUTION = "phone_resolution";
	public static final String PHONE_APN = "phone_apn";
	public static final String PHONE_MODEL = "phone_model";
	public static final String PHONE_FIRMWARE_VERSION = "phone_firmware_version";
	public static final String PHONE_SOFTVERSION = "phone_softversion";
	public static final String PHONE_SOFTNAME = "phone_softname";
	public static final String PHONE_CITY = "phone_city";
}
