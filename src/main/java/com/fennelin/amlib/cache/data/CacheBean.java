package com.fennelin.amlib.cache.data;

import com.fennelin.amlib.file.data.UIBean;

/**
 * 应用缓存信息类，由 CacheManager 按包填充
 */
public class CacheBean extends UIBean {

	/**
	 * Each bean describes one package, and CacheManager fills one bean per package, so the sizes
	 * below all belong to this package.
	 */
	private String packageName;
	private String name;
	private long cacheSize;
	private long codeSize;
	private long dataSize;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public void setCodeSize(long codeSize) {
		this.codeSize = codeSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

}
