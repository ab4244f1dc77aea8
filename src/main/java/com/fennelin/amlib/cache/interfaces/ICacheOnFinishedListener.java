/*
 * Callback that CacheManager calls when its package cache scan ends.
 */
package com.fennelin.amlib.cache.interfaces;

public interface ICacheOnFinishedListener
{
	public void onFinished();
}
