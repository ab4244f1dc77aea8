/*
 * Scans every installed package for its storage stats by calling PackageManager.getPackageSizeInfo
 * through reflection, and collects packages whose cache exceeds 12 KB into a shared Vector. start
 * runs the loop on the calling thread. Each package's stats arrive later through an
 * IPackageStatsObserver callback, which records qualifying entries and notifies the update
 * listener. The callback counts reports in an AtomicInteger until the count equals the package
 * total, then fires the finished listener. stop sets a flag that halts the loop and makes the next
 * callback report finished instead.
 */
package com.fennelin.amlib.cache;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;

import com.fennelin.amlib.cache.data.CacheBean;
import com.fennelin.amlib.cache.interfaces.ICacheOnFinishedListener;
import com.fennelin.amlib.cache.interfaces.ICacheOnUpdatedListener;
import com.fennelin.amlib.cache.interfaces.ICacheOperation;
import com.fennelin.amlib.utils.ApplicationProxyTool;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 手机所有APK的缓存扫描
 * 
 */
public class CacheManager implements ICacheOperation
{

	// Engine
	private ICacheOnFinishedListener mCacheOnFinishedListener;
	private ICacheOnUpdatedListener mCacheOnUpdatedListener;
	/**
	 * Set by stop(); read before each package in the loop and at the start of every stats
	 * callback.
	 */
	private boolean mIsStoped = false;
	/**
	 * Guards the stopped branch of the callback, so it calls onFinished at most once.
	 */
	private boolean mIsStopedOnce = false;

	// Variable
	private int size = 0;
	// 已返回结果的包数量
	private final AtomicInteger mReported = new AtomicInteger(0);

	// 系统的包管理器
	private PackageManager packageManager;

	// 缓存应用程序信息集合
	private Vector<CacheBean> cacheInfos;

	/**
	 * Returns the live Vector, which stats callbacks keep appending to while a scan is in
	 * progress.
	 */
	public Vector<CacheBean> getCacheInfos()
	{
		return cacheInfos;
	}

	/**
	 * Needs ApplicationProxyTool to already hold a context, because the package manager is fetched
	 * here.
	 */
	public CacheManager()
	{
		this.packageManager = ApplicationProxyTool.getContext().getPackageManager();
		this.cacheInfos = new Vector<CacheBean>();
	}

	public void setCacheOnFinishedListener(
			ICacheOnFinishedListener cacheOnFinishedListener)
	{
		mCacheOnFinishedListener = cacheOnFinishedListener;
	}

	public void setCacheOnUpdatedListener(
			ICacheOnUpdatedListener cacheOnUpdatedListener)
	{
		mCacheOnUpdatedListener = cacheOnUpdatedListener;
	}

	@Override
	public void start()
	{
		initCacheInfos();
	}

	@Override
	public void stop()
	{
		mIsStoped = true;
	}

	/**
	 * 初始化集合
	 */
	private void initCacheInfos()
	{
		// GET_UNINSTALLED_PACKAGES is passed to getInstalledPackages; size is set from this list and is
		// later compared against the number of packages that have reported.
		List<PackageInfo> packageInfos = ApplicationProxyTool.getContext().getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// 初始化总大小
		mReported.set(0);
		// Example: with 50 packages, onFinished fires on the report that brings mReported to 50.
		// With an empty list no callback runs, so onFinished is not called from here.
		size = packageInfos.size();
		for (int i = 0; i < size; i++)
		{
			// Checked on each iteration, so a stop() during the loop skips the remaining packages.
			// Skipped packages never report, so the finished signal then comes from the stopped
			// branch of a pending callback.
			if (!mIsStoped)
			{
				// 获取应用程序的包信息类
				PackageInfo packageInfo = packageInfos.get(i);
				// 实例化封装数据类
				CacheBean cacheInfo = new CacheBean();
				// 获取应用程序的包名
				String packageName = packageInfo.packageName;
				cacheInfo.setPackageName(packageName);
				// 获取应用程序信息
				ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				// 获取应用程序的名称
				String name = applicationInfo.loadLabel(packageManager)
						.toString();
				cacheInfo.setName(name);
				// 查询大小，符合条件的放到集合中
				initDataSize(cacheInfo, i);
			}
		}
	}

	private void initDataSize(final CacheBean cacheInfo, final int i)
	{
		try
		{
			// PackageManager.getPackageSizeInfo is not public API, so it is looked up by
			// reflection; if the lookup or call throws, the exception is printed and the package
			// is counted as reported without a callback.
			Method method = PackageManager.class
					.getMethod(
							"getPackageSizeInfo",
							new Class[]
							{ String.class, IPackageStatsObserver.class });
			// Passes the package name and an anonymous observer; results come back asynchronously
			// in onGetStatsCompleted rather than as a return value.
			method.invoke(packageManager, new Object[]
			{ cacheInfo.getPackageName(), new IPackageStatsObserver.Stub()
			{
				@Override
				public void onGetStatsCompleted(PackageStats pStats,
						boolean succeeded) throws RemoteException
				{
					// After stop, nothing more is recorded or counted for this package.
					if (mIsStoped)
					{
						if (mCacheOnFinishedListener != null
								&& !mIsStopedOnce)
						{
							mIsStopedOnce = true;
							mCacheOnFinishedListener.onFinished();
						}
					} else
					{
						// 获取缓存 高版本需要加上外部缓存数据
						long cacheSize = pStats.cacheSize;
						// External cache is only added from API level 11 on; below that, only
						// internal cache counts.
						if (Build.VERSION.SDK_INT >= 11)
							cacheSize += pStats.externalCacheSize;
						// 获取code数据
						long codeSize = pStats.codeSize;
						// 获取data数据
						long dataSize = pStats.dataSize;
						// The threshold is 12288 bytes. Example: 10000 internal plus 3000 external
						// is 13000, so it is recorded; exactly 12288 is dropped but still counted
						// as reported.
						if (cacheSize <= 1024 * 12)
						{
							// 小于规定值，不记录
							if (mReported.incrementAndGet() == size)
							{
								// 说明所有的数据已扫描完
								if (mCacheOnFinishedListener != null)
									mCacheOnFinishedListener.onFinished();
							}
						} else
						{
							// 设置数据
							cacheInfo.setCacheSize(cacheSize);
							cacheInfo.setCodeSize(codeSize);
							cacheInfo.setDataSize(dataSize);
							// 将数据封装类放入集合中
							cacheInfos.add(cacheInfo);
							if(mCacheOnUpdatedListener != null)
								mCacheOnUpdatedListener.update(cacheInfo);
							// Finishing is signalled only when every package has reported.
							if (mReported.incrementAndGet() == size)
							{
								// 说明所有的数据已扫描完
								if (mCacheOnFinishedListener != null)
									mCacheOnFinishedListener.onFinished();
							}
						}
					}
				}
			} });
		} catch (Exception e)
		{
			e.printStackTrace();
			if (mReported.incrementAndGet() == size
					&& mCacheOnFinishedListener != null)
				mCacheOnFinishedListener.onFinished();
		}
	}

}
