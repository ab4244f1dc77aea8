/*
 * Builds and reads signed, encrypted request envelopes. An envelope is a JSON object with a head
 * and a body. On the way out, signAndAES2 copies the body's values into a map, signs them with
 * Md5SignUtil, stores the result as head.sign and encodes the whole object. On the way in,
 * enAESandValidate2 decrypts, recomputes the signature over the body and returns the object only
 * when the two signatures agree. The two-argument wrappers pass the class key as both the signing
 * key and the cipher key. The lower helpers Base64-wrap AES output and derive the AES key from a
 * string.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class AESUtil {
	/**
	 * Shared secret used by the wrappers as both the signature key and the cipher key.
	 */
	private static String key = "YOUR_AES_KEY";
	/**
	 * Demo: a full envelope round trip, then a tab-separated token through aesEncrypt and
	 * aesDecrypt.
	 */
	public static void main(String[] args) throws Exception {
		//需要测试的String
		String str = "{\"head\":{\"version\":\"1.0.0\",\"source\":\"30\",\"flowCode\":\"1431335401730\",\"sign\":\"2a27d7e7cf7d941c2ab13fd7b2781b75\",\"appId\":\"YOUR_APP_ID\",\"partnerId\":\"YOUR_PARTNER_ID\",\"qn\":\"1001\"},\"body\":{\"mobile\":\"13800000000\",\"password\":\"111111\",\"remember\":\"true\"}}";
		System.out.println("原文:" + str);
		String aes = signAndAES(str,key);
		System.out.println("加密后:" + aes);
		JSONObject deAes = enAESandValidate(aes,key);
		System.out.println("解密后:" + deAes);

		String token = aesEncrypt("100000050\t" +"96e79218965eb72c92a549dd5a330112\t"+System.currentTimeMillis(),key);
		System.out.println(token);
		System.out.println(aesDecrypt(token,key));
	}

	// the passed key is ignored; the class key is always used
	public static String signAndAES(String str,String ignoredKey)
	{
		return signAndAES2(str,key,key);
	}

	public static JSONObject enAESandValidate(String encryptString,String key)
	{
		return enAESandValidate2(encryptString, key, key);
	}

	public static String signAndAES2(String str,String md5JsonKey,String aesKey)
	{
		// Stays null if any step throws, for example when str is not JSON or lacks head or body;
		// the exception is only printed.
		String result = null;
		try {
			JSONObject jo = new JSONObject();
			JSONObject srcJSONObject = new JSONObject(str);
			JSONObject head = srcJSONObject.getJSONObject("head");
			JSONObject body = srcJSONObject.getJSONObject("body");
			Map<String,String> bodyParams = new HashMap<String, String>();
			// Only the body's keys and values go into the signature; head fields are left out.
			for (Iterator iterator = body.keys(); iterator.hasNext();) {
				String key = iterator.next().toString();  
				bodyParams.put(key,body.getString(key));
                Utils.E("aes", key);
			}
			String sign = Md5SignUtil.sign(bodyParams, md5JsonKey);
            Utils.E("aes", sign+":....");
			// Replaces any sign already present in head.
			head.put("sign", sign);	
			jo.put("head", head);
			jo.put("body", body);
			// aesKey is passed to DESUtil.encode to encode the signed envelope.
			result = DESUtil.encode(aesKey, jo.toString());						
		} catch (Exception e) {						
			e.printStackTrace();
		}
		return result;
	}


	public static JSONObject enAESandValidate2(String encryptString,String md5Jsonkey,String aesKey)
	{
		try { 
			// Returns null for null or blank input; a decoding or cipher failure throws and is
			// swallowed below.
			String src = aesDecrypt(encryptString,aesKey);
			if(src != null)
			{
				JSONObject srcJSONObject = new JSONObject(src);
				String postSign =srcJSONObject.getJSONObject("head").getString("sign");
				JSONObject body = srcJSONObject.getJSONObject("body");
				Map<String, String> params = new HashMap<String, String>();
				for(Iterator it = body.keys();it.hasNext();)
				{
					String key = it.next().toString();
					params.put(key, body.getString(key));
				}
				String sign = Md5SignUtil.sign(params, md5Jsonkey);
				// The comparison ignores case, and a null or empty computed sign never matches.
				if( sign != null && !sign.equals("") && sign.equalsIgnoreCase(postSign))
				{
					return srcJSONObject;
				}
			}
		} catch (Exception e) {			
		}
		// Null covers every failure alike: empty input, decrypt error, bad JSON, missing head,
		// sign or body, or a signature mismatch.
		return null;
	}
	/**
	 * base 64 encode
	 * @param bytes 待编码的byte[]
	 * @return 编码后的base 64 code
	 */
	private static String base64Encode(byte[] bytes){
		com.tencent.weibo.sdk.android.component.sso.tools.Base64 base64=new com.tencent.weibo.sdk.android.component.sso.tools.Base64();
		return base64.encode(bytes);
	}

	/**
	 * base 64 decode
	 * @param base64Code 待解码的base 64 code
	 * @return 解码后的byte[]
	 * @throws Exception
	 */
	private static byte[] base64Decode(String base64Code) throws Exception{
		com.tencent.weibo.sdk.android.component.sso.tools.Base64 base64=new com.tencent.weibo.sdk.android.component.sso.tools.Base64();
		// Blank input gives null; aesDecrypt checks for blank input before calling this.
		return isEmpty(base64Code) ? null : base64.decode(base64Code);
	}

	
	/**
	 * AES加密
	 * 
	 * @param content
	 *            待加密的内容
	 * @param encryptKey
	 *            加密密钥
	 * @return 加密后的byte[]
	 * @throws Exception
	 */
	private static byte[] aesEncryptToBytes(String content, String encryptKey) throws Exception {
		// The bare "AES" transformation leaves mode and padding to the provider default;
		// decryption uses the same string.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(encryptKey).getEncoded(), "AES"));
		return cipher.doFinal(content.getBytes("utf-8"));
	}

	public static String aesEncrypt(String content, String encryptKey) throws Exception {
		return base64Encode(aesEncryptToBytes(content, encryptKey));
	}

	/**
	 * AES解密
	 * 
	 * @param encryptBytes
	 *            待解密的byte[]
	 * @param decryptKey
	 *            解密密钥
	 * @return 解密后的string
	 * @throws Exception
	 */
	private static String aesDecryptByBytes(byte[] encryptBytes, String decryptKey) throws Exception {
		
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(decryptKey).getEncoded(), "AES"));
		byte[] decryptBytes = cipher.doFinal(encryptBytes);
		// The plaintext bytes are turned back into text with the platform default charset.
		return new String(decryptBytes);
	}

	public static String aesDecrypt(String encryptStr, String decryptKey) throws Exception {

		return isEmpty(encryptStr) ? null : aesDecryptByBytes(base64Decode(encryptStr), decryptKey);
	}

	public static SecretKey getKey(String strKey) {
		try {
			// Makes a 128-bit AES key from a SHA1PRNG generator seeded with the bytes of strKey,
			// using the "Crypto" provider.
			KeyGenerator _generator = KeyGenerator.getInstance("AES");
			SecureRandom secureRandom = SecureRandom.getInstance(
					"SHA1PRNG", "Crypto");
			secureRandom.setSeed(strKey.getBytes());
			_generator.init(128, secureRandom);
			return _generator.generateKey();
		} catch (Exception e) {
			// Any failure, for example a missing algorithm or provider, becomes an unchecked
			// exception, and the original cause is not attached.
			throw new RuntimeException(" 初始化密钥出现异常 ");
		}
	}

	private static boolean isEmpty(String string) {
		// Whitespace-only strings also count as empty.
		return string == null || string.trim().equals("");
	}

}
