/*
 * Derives and caches three device identifiers in static fields, and persists them in the
 * "common_prefs" SharedPreferences so later launches reuse them. Each generator tries its sources
 * in a fixed order, such as IMSI, Wi-Fi MAC, Android ID, IMEI, Bluetooth MAC or a legacy stored
 * value, and falls back to an MD5 of a random UUID when every source fails. syncContext loads or
 * generates all three ids. getOpenUDID and getOpenUDID2 lazily do the same for one id each, then
 * return an MD5 of "com.fennelin." plus the cached id. The getCorp* and *InContext readers only
 * see what a loader already put in the static fields, so a loader must run first.
 */
package com.fennelin.users.analysis.common;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

@SuppressLint("DefaultLocale")
public class OpenUDID {
    /**
     * Primary raw id: a 15-character IMSI, a "WIFIMAC:"-prefixed address, a legacy stored value or
     * the MD5 of a random UUID. It is null until loaded or generated.
     */
    private static String _openUdid;
    /**
     * Secondary id, filled only by syncContext from the legacy "openudid" key, from
     * "etj_openudid1", or by generateOpenUDID1InContext.
     */
    private static String _openUdid1 ;
    /**
     * Raw IMSI or IMEI with no prefix, a "BTMAC:" address or a random digest. It is loaded by
     * syncContext or getOpenUDID2.
     */
    private static String _openUdid2 ;
    /**
     * Milliseconds when _openUdid was produced, or the stored or legacy time. It is 0 until set,
     * and a stored 0 makes the loaders regenerate the id.
     */
    private static long _time;
    /**
     * Value the primary id came from. It differs from _openUdid only in the random case, where it
     * holds the raw UUID. Only syncContext saves it, under "etj_src_code".
     */
    private static String _srcCode;
    private final static String LOG_TAG = OpenUDID.class.getName();
    /**
     * Both fallback flags are constant true, so the IMEI and Bluetooth steps always run once the
     * generators reach them.
     */
    private final static boolean _UseImeiFailback =true;
    private final static boolean _UseBlueToothFailback =true;

    /**
     * Loads each of the three ids from preferences, and generates and saves any that is missing.
     * Ids already in memory are left alone, so repeat calls touch no storage. Each block has its
     * own try, so a failure in one block still lets the others load.
     */
    public static void syncContext(Context mContext)
    {
        if (_openUdid == null) {
            try {

                // 载入
                SharedPreferences mPreferences = mContext.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
                String _keyInPref = mPreferences.getString("etj_openudid", null);
                long _keyTime = mPreferences.getLong("etj_time", 0L);
                // Regenerates when the key is absent, when the stored time is 0, or when the
                // stored text is the literal "null".
                if (_keyInPref == null
                		|| _keyTime == 0
                		|| "null".equals(_keyInPref)
                		) {
					generateOpenUDIDInContext(mContext);
					SharedPreferences.Editor e = mPreferences.edit();
					e.putString("etj_openudid", _openUdid);
					e.putLong("etj_time", _time);
					e.putString("etj_src_code", _srcCode);
					// If generation left _openUdid null, putString with a null value removes the
					// key, so the next load tries generating again.
					e.commit();
                } else {
                    _openUdid = _keyInPref;
                    _time = _keyTime;
                }

            } catch (Exception e) {
                // Exceptions are only logged. The id stays null, and the next call retries.
                CommonUtil.printDLog(LOG_TAG, (e.getMessage() == null ? "syncContext error" : e
                        .getMessage()));
            }
        }

        if (_openUdid2 == null) {

            try {

                // 载入
                SharedPreferences mPreferences = mContext.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
                String _keyInPref= mPreferences.getString("openudid2", null);

                if (_keyInPref == null) {

                    generateOpenUDID2InContext(mContext);
                    SharedPreferences.Editor e = mPreferences.edit();
                    e.putString("openudid2", _openUdid2);
                    e.commit();
                }else {
                    _openUdid2 = _keyInPref;
                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, (e.getMessage() == null ? "syncContext error" : e
                        .getMessage()));
            }
        }

        if (_openUdid1 == null) {
            try {
                // 还能用OpenUdid就用吧
                SharedPreferences mPreferences = mContext.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
                String _keyInPref = mPreferences.getString("openudid", null);

                // The legacy "openudid" key wins over "etj_openudid1" and is used as is, without
                // being copied to the new key. generateOldOpendUdid reads the same key for the
                // primary id, so both ids can hold the same value.
                if (_keyInPref == null) {
                    // 载入
                    _keyInPref = mPreferences.getString("etj_openudid1", null);

                    if (_keyInPref == null) {
                        generateOpenUDID1InContext(mContext);
                        SharedPreferences.Editor e = mPreferences.edit();
                        e.putString("etj_openudid1", _openUdid1);
                        e.commit();
                    } else {
                        _openUdid1 = _keyInPref;
                    }
                } else {
                    _openUdid1 = _keyInPref;
                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, (e.getMessage() == null ? "syncContext error" : e
                        .getMessage()));
            }
        }
    }


    /**
     * Returns a digest derived from the cached id, not the raw id. For example, id
     * "866445021504758" is hashed as "com.fennelin.866445021504758".
     */
    public static String getOpenUDID(final Context mContext) {
        // Same load-or-generate as the first block of syncContext. Unlike it, this accepts a
        // stored literal "null" and does not save _srcCode.
        if (_openUdid == null) {
            try {
                // 载入
                SharedPreferences mPreferences = mContext.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
                String _keyInPref = mPreferences.getString("etj_openudid", null);
                long _keyTime = mPreferences.getLong("etj_time", 0L);
                if (_keyInPref == null || _keyTime == 0) {
                    generateOpenUDIDInContext(mContext);
                    SharedPreferences.Editor e = mPreferences.edit();
                    e.putString("etj_openudid", _openUdid);
                    e.putLong("etj_time", _time);
                    e.commit();
                } else {
                    _openUdid = _keyInPref;
                    _time = _keyTime;
                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, (e.getMessage() == null ? "syncContext error" : e
                        .getMessage()));
            }
        }

        // If generation failed, _openUdid stays null and the digest of "com.fennelin.null" is
        // returned, since String.format prints null as "null".
        return getCorpUDID("com.fennelin") == null ? "" : getCorpUDID("com.fennelin");
    }


    /**
     * Same lazy load-or-generate as the second block of syncContext. It then returns the MD5 of
     * "com.fennelin." plus _openUdid2.
     */
    public static String getOpenUDID2(final Context mContext) {
        if (_openUdid2 == null) {

            try {

                // 载入
                SharedPreferences mPreferences = mContext.getSharedPreferences(
                        "common_prefs", Context.MODE_PRIVATE);
                String _keyInPref = mPreferences.getString("openudid2",null);

                if (_keyInPref == null) {

                    generateOpenUDID2InContext(mContext);
                    SharedPreferences.Editor e = mPreferences.edit();
                    e.putString("openudid2", _openUdid2);
                    e.commit();
                }else {
                    _openUdid2 = _keyInPref;
                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, (e.getMessage() == null ? "syncContext error" : e
                        .getMessage()));
            }
        }

        return getCorpUDID2("com.fennelin") == null ? "" : getCorpUDID2("com.fennelin");
    }

    /**
     * Returns the raw primary id without hashing. It is null before any loader has run.
     */
    public static String getOpenUDIDInContext() {
        return _openUdid;
    }

    public static String getOpenUDID2InContext() {
        return _openUdid2;
    }

    /**
     * Reads _openUdid1 directly, which only syncContext fills. Before that, the digest is of
     * "<corp>.null". For example, corp "com.fennelin" with id "IMEI:123" hashes
     * "com.fennelin.IMEI:123".
     */
    public static String getCorpUDID1(String corpIdentifier){
        return Md5(String.format("%s.%s",corpIdentifier, _openUdid1));
    }

    public static String getCorpUDID(String corpIdentifier){
        return Md5(String.format("%s.%s",corpIdentifier, getOpenUDIDInContext()));
    }

    public static String getCorpUDID2(String corpIdentifier){
        return Md5(String.format("%s.%s",corpIdentifier, getOpenUDID2InContext()));
    }

    /**
     * Zero until a loader has set or loaded the primary id.
     */
    public static long getTime() {
        return _time;
    }

    /**
     * Tries sources in this order: Wi-Fi MAC, Android ID, IMEI, Bluetooth MAC, then a random
     * digest. Each step runs only while _openUdid1 is still null or blank.
     */
    private static void generateOpenUDID1InContext(Context mContext)
    {

        generateWifiId1(mContext);

        if (_openUdid1 == null || ("".equals(_openUdid1.trim()))) {

            // 硬件ID
            String _androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The Android ID must be longer than 14 characters and must not be the excluded
            // constant. Anything else falls through to the IMEI step.
            if (_androidId!= null && _androidId.length() > 14
                    // 排除已知的固定 ID
                    && !_androidId.equals("9774d56d682e549c")) {

                _openUdid1 = "ANDROID:"+_androidId ;

            } else {
                _openUdid1 = null;

                //IMEI
                if(_UseImeiFailback){
                    generateImeiId1(mContext);
                    if (_openUdid1 == null || ("".equals(_openUdid1.trim()))) {
                        // Cleared because the check below tests only for null. A blank value left
                        // here would skip the random fallback.
                        _openUdid1 = null;

                        //蓝牙固件
                        if(_UseBlueToothFailback ){
                            generateBlueToothId1();
                            if (_openUdid1 == null)
                                generateRandomNumber1();
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries sources in this order: IMSI, Wi-Fi MAC, the legacy "openudid" value, then a random
     * UUID. Each successful step sets _openUdid together with _srcCode and _time, and each later
     * step runs only while _openUdid is still null or blank.
     */
    private static void generateOpenUDIDInContext(Context mContext)
    {
    	CommonUtil.printDLog(LOG_TAG + "-generateOpenUDIDInContext", "Generating openUDID");

    	generateIMSI(mContext);

    	if (_openUdid == null||("".equals(_openUdid.trim()))) {

    		generateWifiId(mContext);

    		if (_openUdid == null||("".equals(_openUdid.trim()))) {
    			generateOldOpendUdid(mContext);
    			// Last resort: the random step always yields a 32-character uppercase hex digest.
    			if (_openUdid == null||("".equals(_openUdid.trim()))) {
    				//生成随机数
    				generateRandomNumber();
			    	CommonUtil.printDLog(LOG_TAG + "-generateOpenUDIDInContext", "_openUdid");
			    	CommonUtil.printDLog(LOG_TAG + "-generateOpenUDIDInContext", "done");
    			}
    		}
    	}
    }

	/**
     * 获取老的OpenUdid
     * @param mContext
     */
    private static void generateOldOpendUdid(Context mContext) {
		 try{
			 SharedPreferences shareData = mContext.getSharedPreferences("common_prefs", Context.MODE_PRIVATE);
	    	 String oldOpenudid = shareData.getString("openudid", null);
	    	 // The legacy time is taken as is. If it is 0, "etj_time" is saved as 0, and the next
	    	 // syncContext treats the id as missing and regenerates it.
	    	 long oldTime = shareData.getLong("time", 0);
	    	 // Rejects an absent value, an empty value and the literal "null".
	    	 if(oldOpenudid != null && !"".equals(oldOpenudid) && !"null".equals(oldOpenudid)){
	    		 _openUdid =  oldOpenudid;
	    		 _srcCode = _openUdid;
	    		 _time = oldTime;
	    	 }
		 }catch(Exception e){
			 CommonUtil.printELog(LOG_TAG + "-generateOldOpenUdid", "", e);
		 }
    }
    /**
     * Returns the cached "imsi" value if there is one. Otherwise it asks TelephonyManager and
     * caches the answer only when it is non-blank. There is no format check here, unlike
     * generateIMSI, which shares the "imsi" key. The result may be null.
     */
    public static String getIMSI(Context context) {
    	TelephonyManager telephoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        SharedPreferences shareData = context.getSharedPreferences("common_prefs",Context.MODE_PRIVATE);
        String temp_imsi = shareData.getString("imsi", null);
        if (temp_imsi == null) {
            temp_imsi = telephoneManager.getSubscriberId();
            // IMSI不允许为空或空格
            if(temp_imsi != null && !"".equals(temp_imsi.trim())){
	            SharedPreferences.Editor editor = shareData.edit();
	            editor.putString("imsi", temp_imsi);
	            editor.commit();
            }
        }
        return temp_imsi;

    }

    /**
     * Returns the telephony device id unchecked. It can be null and the call can throw, which is
     * why generateOpenUDID2InContext wraps it in a try.
     */
    public static String getIMEI(Context context) {
    	TelephonyManager telephoneManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        
        return telephoneManager.getDeviceId();
    }
    /**
     * 生成OpenUDID2
     * @param mContext
     */
    private static void generateOpenUDID2InContext(Context mContext)
    {
        // Tries sources in this order: IMSI from getIMSI, IMEI, Bluetooth MAC, then a random
        // digest. IMSI and IMEI values are kept raw, with no prefix or format check.
        CommonUtil.printDLog(LOG_TAG + "-generateOpenUDID2InContext", "Generating openUDID2");

        try {
            _openUdid2 = getIMSI(mContext);
        } catch (Exception e) {
            _openUdid2 = null;
        }

        if (_openUdid2 == null || ("".equals(_openUdid2.trim()))) {

            // IMEI获取设备号
            try {
                _openUdid2 = getIMEI(mContext);
            } catch (Exception e) {
                _openUdid2 = null;
            }

            if(_openUdid2 == null || ("".equals(_openUdid2.trim()))){
                // Cleared because the Bluetooth check below tests only for null. A blank value
                // would otherwise skip the random fallback.
                _openUdid2 = null;

                //蓝牙固件
                if(_UseBlueToothFailback ){
                    generateBlueToothId();
                    if (_openUdid2 == null)
                        generateRandomNumber2();
                }
                CommonUtil.printDLog(LOG_TAG + "-generateOpenUDID2InContext", "_openUdid2");
                CommonUtil.printDLog(LOG_TAG + "-generateOpenUDID2InContext", "done");
            }
        }
    }

    /**
     * Sets _openUdid1 to "IMEI:" plus the device id when the id is non-blank and does not start
     * with "000". An id shorter than three characters makes substring throw; that exception is
     * caught and logged, and _openUdid1 is left unchanged.
     */
    private static void generateImeiId1(Context mContext)
    {
        try
        {
            TelephonyManager TelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

            String szImei = TelephonyMgr.getDeviceId();
            // IMEI不允许为空或空格,IMEI不允许3个0开头
            if(szImei != null && !"".equals(szImei.trim()) && !szImei.substring(0, 3).equals("000")){
                _openUdid1 = "IMEI:"+szImei;
            }
        }
        catch(Exception e){
            CommonUtil.printELog(LOG_TAG + "-generateImeiId", "", e);
        }

    }

    /**
     * Sets _openUdid1 to "BTMAC:" plus the adapter address when it is non-blank. getDefaultAdapter
     * returns null on devices without Bluetooth; the resulting exception is caught, and the field
     * keeps its value.
     */
    private static void generateBlueToothId1()
    {

        try
        {
            BluetoothAdapter m_BluetoothAdapter = null;// Local Bluetooth adapter

            m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            String m_szBTMAC = m_BluetoothAdapter.getAddress();
            if(m_szBTMAC != null && !"".equals(m_szBTMAC.trim()))
                _openUdid1 = "BTMAC:" + m_szBTMAC;

        }
        catch (Exception e)
        {
            CommonUtil.printELog(LOG_TAG + "-generateBlueToothId", "", e);
        }
    }

    /**
     * Same steps as generateBlueToothId1, but writes _openUdid2.
     */
    private static void generateBlueToothId()
    {

        try
        {
            BluetoothAdapter m_BluetoothAdapter = null; // Local Bluetooth adapter

            m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            String m_szBTMAC = m_BluetoothAdapter.getAddress();
            if(m_szBTMAC != null && !"".equals(m_szBTMAC.trim()))
                _openUdid2 = "BTMAC:" + m_szBTMAC;

        }
        catch (Exception e)
        {
            CommonUtil.printELog(LOG_TAG + "-generateBlueToothId", "", e);
        }
    }

    /**
     * Accepts an IMSI only if, after trimming, it has 15 characters, is not "null", and contains
     * no "123456", no run of eight zeros and no letter. For example, "460000000012345" is rejected
     * for its eight zeros. On success, _openUdid and _srcCode get the raw value and _time is set
     * to now.
     */
    private static void generateIMSI(Context mContext) {
        try
        {
            SharedPreferences shareData = mContext.getSharedPreferences("common_prefs",Context.MODE_PRIVATE);
            String temp_imsi = shareData.getString("imsi", null);
            // IMSI不允许为空或空格
            if(temp_imsi != null && !"".equals(temp_imsi.trim())){

                // A cached value is checked without the eight-ones rule that a fresh value must
                // also pass below, and the cache is not rewritten on this branch.
                if(!"null".equals(temp_imsi.trim()) && temp_imsi.trim().length() == 15
                		 && !temp_imsi.matches("^((.*123456.*){1}|(.*[0]{8}.*)|(.*[a-zA-Z]+.*))$")
                		) {
                    _openUdid = temp_imsi;
                    _srcCode = temp_imsi;
                    _time = System.currentTimeMillis();
                }
            }

            else{
                TelephonyManager telephoneManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                temp_imsi = telephoneManager.getSubscriberId();
                if(temp_imsi != null && !"".equals(temp_imsi.trim()) && !"null".equals(temp_imsi.trim())
                		&& temp_imsi.trim().length() == 15
                		&& !temp_imsi.matches("^((.*123456.*){1}|(.*[0]{8}.*)|(.*[1]{8}.*)|(.*[a-zA-Z]+.*))$")
                		) {
                    _openUdid = temp_imsi;
                    _srcCode = temp_imsi;
                    _time = System.currentTimeMillis();
                }
                // The queried value is cached whether or not it passed. A null result removes the
                // key, so the next call queries the telephony service again.
                SharedPreferences.Editor editor = shareData.edit();
                editor.putString("imsi", temp_imsi);
                editor.commit();
            }
        }
        catch (Exception e)
        {
            CommonUtil.printELog(LOG_TAG + "-generateIMSIId", "", e);
        }
    }

    /**
     * Sets _openUdid1 to "WIFIMAC:" plus an address. It reads the cached "mac_address" first and
     * asks WifiManager only when no non-blank value is cached.
     */
    private static void generateWifiId1(Context mContext)
    {
        try{
            SharedPreferences shareData = mContext.getSharedPreferences("common_prefs",Context.MODE_PRIVATE);
        	String macSharePre = shareData.getString("mac_address", null);
        	// WIFI不允许为空或空格
        	 if(macSharePre != null && !"".equals(macSharePre.trim())) {

                 // An exactly 17-character address must not be all zeros, lowercase all-ff or
                 // 02:00:00:00:00:00, the placeholder newer Android versions report. It must also
                 // be six colon-separated hex pairs.
                 if(macSharePre.trim().length() == 17) {
                     if(!macSharePre.equals( "00:00:00:00:00:00")
                             && !macSharePre.equals("ff:ff:ff:ff:ff:ff")
                             && !macSharePre.equals("02:00:00:00:00:00")
                             && macSharePre.matches("^([0-9a-fA-F]{2}(\\:[0-9a-fA-F]{2}){5})$"))
                         _openUdid1 = "WIFIMAC:" + macSharePre;
                 }else if(macSharePre.trim().length() > 17) {
                     // Longer values are cut to their first 17 characters, and only the pattern is
                     // checked. For example, "aa:bb:cc:dd:ee:ff:00" becomes "aa:bb:cc:dd:ee:ff".
                     macSharePre = macSharePre.substring(0, 17);
                     if(macSharePre.matches("^([0-9a-fA-F]{2}(\\:[0-9a-fA-F]{2}){5})$"))
                    	 _openUdid1 = "WIFIMAC:" + macSharePre;
                 }

             }

        	 else{
        		//WIFI地址
                 WifiManager wifiMan = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
                 WifiInfo wifiInf = wifiMan.getConnectionInfo();
                 CommonUtil.printDLog(LOG_TAG + "-generateWifiId", String.format("%s", wifiInf.getMacAddress()));
                 String macAddr = wifiInf.getMacAddress();
                 if(macAddr != null && !"".equals(macAddr.trim())) {

                 if(macAddr.trim().length() == 17){
                     if(!macAddr.equals( "00:00:00:00:00:00")
                             && !macAddr.equals("ff:ff:ff:ff:ff:ff")
                             && !macAddr.equals("02:00:00:00:00:00")
                             && macAddr.matches("^([0-9a-fA-F]{2}(\\:[0-9a-fA-F]{2}){5})$"))
                         _openUdid1 = "WIFIMAC:" + macAddr;

                 }else if(macAddr.trim().length() > 17){
                     String tempMacAddr = macAddr.substring(0, 17);
                     if(tempMacAddr.matches("^([0-9a-fA-F]{2}(\\:[0-9a-fA-F]{2}){5})$"))
                    	 _openUdid1 = "WIFIMAC:" + tempMacAddr;
                 }

                 }
                 // The queried address is cached even if it was rejected or null, so later calls
                 // re-check the cached value instead of asking WifiManager again.
                 SharedPreferences.Editor editor = shareData.edit();
                 editor.putString("mac_address", macAddr);
                 editor.commit();
        	 }
        }catch(Exception e){
            CommonUtil.printELog(LOG_TAG + "-generateWifiId1", "", e);
        }
    }

    /**
     * Same address checks as generateWifiId1, but on success it sets _openUdid and _srcCode to
     * "WIFIMAC:" plus the address, and _time to now. Both methods share the "mac_address" cache,
     * so whichever runs first decides what the other reads.
     */
    private static void generateWifiId(Context mContext) {
    	 try{
    		 SharedPreferences shareData = mContext.getSharedPreferences("common_prefs",Context.MODE_PRIVATE);
         	 String macSharePre = shareData.getString("mac_address", null);
         	// WIFI不允许为空或空格
         	 if(macSharePre != null && !"".equals(macSharePre.trim())) {

                 if(macSharePre.trim().length() == 17) {
                     if(!macSharePre.equals( "00:00:00:00:00:00")
                             && !macSharePre.equals("ff:ff:ff:ff:ff:ff")
                             && !macSharePre.equals("02:00:00:00:00:00")
                             && macSharePre.matches("^([0-9a-fA-F]{2}(\\:[0-9a-fA-F]{2}){5})$")) {
                         _openUdid = "WIFIMAC:" + macSharePre;
                         _srcCode = _openUdid;
                         _time = System.currentTimeMillis();
                     }
                 }else if(macSharePre.trim().length() > 17){
                     macSharePre = macSharePre.substring(0, 17);
                     if(macSharePre.matches("^([0-9a-fA-F]{2}(\\:[0-9a-fA-F]{2}){5})$")){
                         _openUdid = "WIFIMAC:" + macSharePre;
                         _srcCode = _openUdid;
                         _time = System.currentTimeMillis();
                     }
                 }

             }

         	 else{
         		 //WIFI地址
                 WifiManager wifiMan = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
                 WifiInfo wifiInf = wifiMan.getConnectionInfo();
                 CommonUtil.printDLog(LOG_TAG + "-generateWifiId", String.format("%s", wifiInf.getMacAddress()));
                 String macAddr = wifiInf.getMacAddress();
                 if(macAddr != null && !"".equals(macAddr.trim())) {

                 if(macAddr.trim().length() == 17){
                     if(!macAddr.equals( "00:00:00:00:00:00")
                             && !macAddr.equals("ff:ff:ff:ff:ff:ff")
                             && !macAddr.equals("02:00:00:00:00:00")
                             && macAddr.matches("^([0-9a-fA-F]{2}(\\:[0-9a-fA-F]{2}){5})$")) {
                         _openUdid = "WIFIMAC:" + macAddr;
                         _srcCode = _openUdid;
                         _time = System.currentTimeMillis();
                     }
                 }else if(macAddr.trim().length() > 17){
                     String tempMacAddr = macAddr.substring(0, 17);
                     if(tempMacAddr.matches("^([0-9a-fA-F]{2}(\\:[0-9a-fA-F]{2}){5})$")) {
                         _openUdid = "WIFIMAC:" + tempMacAddr;
                         _srcCode = _openUdid;
                         _time = System.currentTimeMillis();
                     }
                 }

                }
                 SharedPreferences.Editor editor = shareData.edit();
                 editor.putString("mac_address", macAddr);
                 editor.commit();
            }

        }catch(Exception e){
            CommonUtil.printELog(LOG_TAG + "-generateWifiId", "", e);
        }
	}
	// ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * MD5字符串.
     * @param s 要计算摘要的字符串
     * @return 大写十六进制的MD5值
     */
    public static String Md5(String s) {
    	MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			 CommonUtil.printELog(LOG_TAG + "-Md5", "", e);
		}
    	m.update(s.getBytes(), 0, s.length());
    	byte[] p_md5Data = m.digest();
    	String mOutput = new String();
    	int i;
    	// Each byte becomes two hex digits, with a leading "0" for values up to 0xF. For example,
    	// 0x0A gives "0a", and the 32-character result is upper-cased at the end.
    	for (i = 0; i < p_md5Data.length; i++) {
			int b = 0xFF & p_md5Data[i];
			if (b <= 0xF)
				mOutput += "0";
			mOutput += Integer.toHexString(b);
		}
    	return mOutput.toUpperCase();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 随机数生成
     */
    private static void generateRandomNumber()
    {
        // The raw UUID is kept in _srcCode. The id itself is the UUID's MD5, so random ids carry
        // no prefix.
        String random = UUID.randomUUID().toString();
        _srcCode = random;
        _openUdid = Md5(random);
        _time = System.currentTimeMillis();
    }

    private static void generateRandomNumber1()
    {
        // Random fallback for _openUdid1. Unlike generateRandomNumber, it records no source value
        // and no time.
        _openUdid1 = Md5(UUID.randomUUID().toString());
    }


    private static void generateRandomNumber2()
    {
        _openUdid2 = Md5(UUID.randomUUID().toString());
    }

    @SuppressLint("DefaultLocale")
    /**
     * 将系统固化信息写入id
     */
    private static void generateSystemId()
    {
    	// Joins build properties with '/', ':' and '-' into one string. Its MD5 becomes _openUdid,
    	// stamped with the current time; _srcCode is not set.
    	String fp = String.format(
                "%s/%s/%s/%s:%s/%s/%s:%s/%s/%d-%s-%s-%s-%s",
                android.os.Build.BRAND,
                android.os.Build.PRODUCT,
                android.os.Build.DEVICE,
                android.os.Build.BOARD,
                android.os.Build.VERSION.RELEASE,
                android.os.Build.ID,
                android.os.Build.VERSION.INCREMENTAL,
                android.os.Build.TYPE,
                android.os.Build.TAGS,
                android.os.Build.TIME,
                android.os.Build.DISPLAY,
                android.os.Build.HOST,
                android.os.Build.MANUFACTURER,
                android.os.Build.MODEL
        );

         CommonUtil.printDLog(LOG_TAG + "-generateSystemId", fp);
    	if(fp != null )
	    {
    		_openUdid = Md5(fp);
    		_time = System.currentTimeMillis();
	    }
    }

	/**
	 * Prints digests in the "corp.id" form getCorpUDID builds, for a null id, a "WIFIMAC:" id and
	 * a bare numeric id.
	 */
	public static void main(String[] args) {
        System.out.println(OpenUDID.Md5(String.format("%s.%s","com.fennelin","null")));
        System.out.println(OpenUDID.Md5(String.format("%s.%s","com.fennelin","WIFIMAC:c4:6a:b7:86:b1:bb")));
        System.out.println(OpenUDID.Md5(String.format("%s.%s","com.fennelin","866445021504758")));
        System.out.println("00:00:00:00:00:00".equals("00:00:00:00:00:00"));
	}

}
