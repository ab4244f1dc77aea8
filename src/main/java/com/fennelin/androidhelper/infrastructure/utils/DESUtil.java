package com.fennelin.androidhelper.infrastructure.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密（ECB/PKCS5Padding，密钥取前8字节），结果为Base64文本
 */
public class DESUtil {

	public static String encode(String key, String data) throws Exception {
		// A key shorter than 8 UTF-8 bytes makes DESKeySpec throw InvalidKeyException.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
		// NO_WRAP keeps the output on one line.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
