/*
 * No-argument notification named for package size updates; it carries no data.
 */
package com.fennelin.androidhelper.business.appmanger.callback;

public interface IUpdatePackageSize {
	public void updatePackageSize();
}
