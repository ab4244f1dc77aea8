/*
 * Receives each CacheBean that CacheManager records during a scan.
 */
package com.fennelin.amlib.cache.interfaces;

import com.fennelin.amlib.cache.data.CacheBean;

public interface ICacheOnUpdatedListener
{
	public void update(CacheBean cacheBean);
}
