/*
 * Cache reporting callbacks: per-item and total sizes, raw PackageStats, and a count reported when
 * clearing finishes.
 */
package com.fennelin.androidhelper.business.appmanger.callback;

import android.content.pm.PackageStats;

public interface IUpdateCacheSize {
	public void updateCacheSize(long cacheSize);

	public void updateCacheTotalSize(long cacheTotalSize);

	public void updateCacheStatus(PackageStats packageStats);

	public void removeChacheComplted(int cacheClearCount);

}
