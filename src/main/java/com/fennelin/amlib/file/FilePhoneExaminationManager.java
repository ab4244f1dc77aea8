/*
 * Finds folders left on internal and external storage by apps that are no longer installed. The
 * constructor loads a table of app folder entries and drops entries with status -1. It also
 * snapshots the installed packages and the two storage root paths. start then walks the table on a
 * new background thread. For each folder that exists under a root while its package is missing
 * from the snapshot, it builds a FileUninstallRemainBean, passes it to the progress and
 * uninstall-remain listeners, and appends it to a list. The finished listener is called whenever
 * the walk ends, whether or not it was stopped.
 */
package com.fennelin.amlib.file;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.fennelin.amlib.file.data.FileAppCacheDirNameBean;
import com.fennelin.amlib.file.data.FileAppCacheDirNameBean.FileAppCacheDirNameItemBean;
import com.fennelin.amlib.file.data.FileUninstallRemainBean;
import com.fennelin.amlib.file.interfaces.IFileOnProgressUpdatedListener;
import com.fennelin.amlib.file.interfaces.IFileOnTraverseFinishedListener;
import com.fennelin.amlib.file.interfaces.IFileOnUninstallRemainUpdateListener;
import com.fennelin.amlib.file.interfaces.IFileOperation;
import com.fennelin.amlib.utils.ApplicationProxyTool;
import com.fennelin.amlib.utils.FileAppCacheDirNameDataTool;
import com.fennelin.amlib.utils.FileTool;
import com.fennelin.amlib.utils.PackageTool;
import com.fennelin.amlib.utils.SdCardTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 遍历当前手机中特定的目录下的文件
 * 
 */
public class FilePhoneExaminationManager implements IFileOperation
{

	/**
	 * Holds the folder table; a null table or an empty entry list means there is nothing to scan.
	 */
	private FileAppCacheDirNameBean mFileAppCacheDirNameBean;

	/**
	 * Taken once at construction, so apps installed or removed afterwards are not reflected.
	 */
	private List<PackageInfo> mPackageInfos;

	/**
	 * Filled by the traverse thread; getFileUninstallRemainBean returns this same list.
	 */
	private List<FileUninstallRemainBean> mFileUninstallRemainBean;

	private String mRootPath;
	private String mSdCardPath;
	/**
	 * Set by stop and polled by the traverse thread before each entry and each folder path.
	 */
	private boolean mIsStoped;

	private IFileOnProgressUpdatedListener mFileOnProgressUpdatedListener;
	private IFileOnUninstallRemainUpdateListener mFileOnUninstallRemainUpdateListener;
	private IFileOnTraverseFinishedListener mFileOnTraverseFinishedListener;

	public FilePhoneExaminationManager()
	{
		mFileAppCacheDirNameBean = FileAppCacheDirNameDataTool.read();
		// Uses an explicit Iterator because removing inside a for-each loop would throw
		// ConcurrentModificationException.
		if(checkFileAppCacheDirNameBeanValid())
		{
			// 去掉状态为-1的条目
			for (Iterator<FileAppCacheDirNameItemBean> iterator = mFileAppCacheDirNameBean.dirs
					.iterator(); iterator.hasNext();)
			{
				FileAppCacheDirNameItemBean item = iterator.next();
				if (item.status == -1)
				{
					iterator.remove();
				}
			}
		}
		
		mPackageInfos = PackageTool
				.getInsatalledPackages(ApplicationProxyTool.getContext());
		mFileUninstallRemainBean = new ArrayList<FileUninstallRemainBean>();
		mRootPath = SdCardTool
				.getInternalSdcardPath(ApplicationProxyTool.getContext());
		mSdCardPath = SdCardTool
				.getExternalSdcardPath(ApplicationProxyTool.getContext());
		mIsStoped = false;
	}

	@Override
	public void start()
	{
		// Each call starts a separate thread that works on the same shared fields and list.
		new TraverseThread().start();
	}

	@Override
	public void stop()
	{
		mIsStoped = true;
	}

	public List<FileUninstallRemainBean> getFileUninstallRemainBean()
	{
		return mFileUninstallRemainBean;
	}

	public void setOnUpdateUninstallRemainFileListener(
			IFileOnUninstallRemainUpdateListener listener)
	{
		mFileOnUninstallRemainUpdateListener = listener;
	}

	
	public void setUpdateProgressListener(IFileOnProgressUpdatedListener onProgressUpdatedListener)
	{
		mFileOnProgressUpdatedListener = onProgressUpdatedListener;
	
	}
	
	public void setOnFinishedListener(IFileOnTraverseFinishedListener onTraverseFinishedListener)
	{
		mFileOnTraverseFinishedListener = onTraverseFinishedListener;
	}
	
	
	/**
	 * 检测App是否已安装
	 * @param targetAppPackageName 目标应用的包名
	 * @return true: 该包名已安装; false:反之
	 */
	private boolean checkAppInstalled(String targetAppPackageName)
	{
		// Linear search over the snapshot. With a null or empty snapshot it returns false, so
		// every existing folder counts as a remain.
		boolean app_installed = false;
		if (mPackageInfos != null && mPackageInfos.size() > 0)
		{
			for (PackageInfo info : mPackageInfos)
			{
				if (targetAppPackageName.equals(info.packageName))
				{
					app_installed = true;
					break;
				}
			}
		}
		return app_installed;
	}

	private class TraverseThread extends Thread
	{
		@Override
		public void run()
		{
			if (checkFileAppCacheDirNameBeanValid())
			{
				List<FileAppCacheDirNameItemBean> fileAppCacheDirNameBean_dirs = mFileAppCacheDirNameBean.dirs;
				for (FileAppCacheDirNameItemBean item : fileAppCacheDirNameBean_dirs)
				{
					// The inner check at the path level breaks out of the current entry; this
					// outer check then ends the whole walk.
					if (mIsStoped == true)
					{
						break;
					}

					List<String> itemApkDirs = item.apkDirs;
					for (String itemApkDir : itemApkDirs)
					{
						if (mIsStoped == true)
						{
							break;
						}
						// Only one trailing and one leading slash are stripped. Example:
						// "/Android/data/x/" becomes "Android/data/x", which is then joined as
						// root + "/" + that.
						if (itemApkDir.endsWith("/"))
						{
							itemApkDir = itemApkDir.substring(0,
									itemApkDir.length() - 1);
						}
						if (itemApkDir.startsWith("/"))
						{
							itemApkDir = itemApkDir.substring(1,
									itemApkDir.length());
						}

						// 以内置SDCard根目录路径为前缀 查检在内置SDCard根目录路径下是否存在此文件夹
						if (!TextUtils.isEmpty(mRootPath)
								&& new File(mRootPath).exists())
						{
							// The root is used only if it is non-empty and exists on disk.
							String filePath = mRootPath + "/" + itemApkDir;
							File residueFile = new File(filePath);

							// exists() is also true for a plain file. fileSize comes from
							// File.length, which Java leaves unspecified for a directory; the
							// folder size is computed separately by FileTool.getFolderContentSize.
							if (residueFile.exists())
							{
								// The install check runs per path, so an entry's package is looked
								// up again for every folder and root.
								boolean isAvaliable = !checkAppInstalled(item.apkPackage);
								if (isAvaliable)
								{

									FileUninstallRemainBean fileUninstallRemainBean = new FileUninstallRemainBean();

									fileUninstallRemainBean.filePath = residueFile
											.getAbsolutePath();
									fileUninstallRemainBean.fileSize = residueFile
											.length();
									fileUninstallRemainBean.fileName = residueFile
											.getName();
									fileUninstallRemainBean.appName = item.apkName;
									fileUninstallRemainBean.appPackageName = item.apkPackage;
									fileUninstallRemainBean.appCacheFolderContentsize = FileTool
											.getFolderContentSize(residueFile);

									// The progress and uninstall-remain listeners are called
									// only when they have been set.
									if (mFileOnProgressUpdatedListener != null)
									{
										mFileOnProgressUpdatedListener
												.update(fileUninstallRemainBean);// callback
									}
									if (mFileOnUninstallRemainUpdateListener != null)
									{
										mFileOnUninstallRemainUpdateListener
												.onUpdate(fileUninstallRemainBean);// callback
									}
									// Appended after the listeners run, so a listener reading the
									// list during its callback does not yet see this bean.
									mFileUninstallRemainBean
											.add(fileUninstallRemainBean);
								}
							}
						}

						// 以外置SDCard根目录路径为前缀 查检在外置SDCard根目录路径下是否存在此文件夹
						if (!TextUtils.isEmpty(mSdCardPath)
								&& new File(mSdCardPath).exists())
						{
							// Same steps for the external root. If the same relative folder exists
							// under both roots, two beans are produced for one entry.
							String filePath = mSdCardPath + "/" + itemApkDir;
							File residueFile = new File(filePath);
							if (residueFile.exists())
							{
								boolean isAvaliable = !checkAppInstalled(item.apkPackage);
								if (isAvaliable)
								{

									FileUninstallRemainBean fileUninstallRemainBean = new FileUninstallRemainBean();

									fileUninstallRemainBean.filePath = residueFile
											.getAbsolutePath();
									fileUninstallRemainBean.fileSize = residueFile
											.length();
									fileUninstallRemainBean.fileName = residueFile
											.getName();
									fileUninstallRemainBean.appName = item.apkName;
									fileUninstallRemainBean.appPackageName = item.apkPackage;
									fileUninstallRemainBean.appCacheFolderContentsize = FileTool
											.getFolderContentSize(residueFile);

									if (mFileOnProgressUpdatedListener != null)
									{
										mFileOnProgressUpdatedListener
												.update(fileUninstallRemainBean);
									}
									if (mFileOnUninstallRemainUpdateListener != null)
									{
										mFileOnUninstallRemainUpdateListener
												.onUpdate(fileUninstallRemainBean);
									}
									mFileUninstallRemainBean
											.add(fileUninstallRemainBean);
								}
							}
						}
					}

				}

				// Reached both after a full walk and after a stop breaks out early.
				if (mFileOnTraverseFinishedListener != null)
				{
					mFileOnTraverseFinishedListener.onFinished();
				}

			} else
			{
				// An invalid table, including one left empty after filtering status -1 entries,
				// finishes at once with no results.
				if (mFileOnTraverseFinishedListener != null)
				{
					mFileOnTraverseFinishedListener.onFinished();
				}
			}

		}
	}
	
	/**
	 * Valid means the table is non-null and holds at least one entry; the constructor's filtering
	 * can leave the list empty.
	 */
	private boolean checkFileAppCacheDirNameBeanValid()
	{
		if(mFileAppCacheDirNameBean != null 
				&& mFileAppCacheDirNameBean.dirs != null 
				&& mFileAppCacheDirNameBean.dirs.size() >= 1)
		{
			return true;
		}
		return false;
	}

}
