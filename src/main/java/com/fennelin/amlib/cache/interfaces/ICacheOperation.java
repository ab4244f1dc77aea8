/*
 * Start and stop operations, implemented by CacheManager for its package scan.
 */
package com.fennelin.amlib.cache.interfaces;

public interface ICacheOperation
{
	public void start();
	public void stop();
}
