/*
 * Hashes the telephony device id into a name-based (MD5, version 3) UUID and caches it in a static
 * field for later calls.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils
{
	private static UUID uuid = null;
	
	public static UUID getDeviceUUID(Context context)
	{
		if (context == null)
		{
			return null;
		}
		
		if (uuid == null)
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);			
			String id = tm.getDeviceId();
			// A null id leaves the cache empty, so the next call queries the device id again.
			if (id != null)
			{
				uuid = UUID.nameUUIDFromBytes(id.getBytes());
			}
		}
		
		return uuid;
	}
}
