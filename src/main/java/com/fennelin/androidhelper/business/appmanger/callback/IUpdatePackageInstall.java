/*
 * Listener for package events, each reported by package name: install, uninstall and replacement.
 */
package com.fennelin.androidhelper.business.appmanger.callback;

public interface IUpdatePackageInstall {

	// 安装APP包名监听
	public void onPackageInstalled(String packageName);

	// 卸载APP包名监听
	public void onPakcageUnInstalled(String packageName);

	/**
	 * 此回调方法至监听卸载完成，未进行应用安装监听
	 */
	public void onPackageReplaced(String packageName);

}
