/*
 * Scans running app processes on a background thread, collecting ProcessBean entries into a list
 * and reporting each one to a listener. start() interrupts any earlier scan and swaps in a fresh
 * list when the old one has entries. It then launches a thread that reads /proc on Lollipop and
 * later, and on older releases asks ActivityManager and matches each process against the installed
 * applications. Each accepted bean is added under the instance lock and then passed to the update
 * listener; the finish listener runs after the loop ends, including when stop() has set the stop
 * flag. Both listeners are called on the scan thread.
 */
package com.fennelin.amlib.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.fennelin.amlib.memory.data.ProcessBean;
import com.fennelin.amlib.memory.interfaces.IProcessOnFinishedListener;
import com.fennelin.amlib.memory.interfaces.IProcessOnUpdatedListener;
import com.fennelin.amlib.memory.interfaces.IProcessOperation;
import com.fennelin.amlib.utils.ApplicationProxyTool;
import com.fennelin.amlib.utils.ProcessTool;
import com.fennelin.amlib.utils.proc.AppNames;
import com.fennelin.amlib.utils.proc.Cgroup;
import com.fennelin.amlib.utils.proc.ControlGroup;
import com.fennelin.amlib.utils.proc.ProcFile;
import com.fennelin.amlib.utils.proc.Stat;
import com.fennelin.amlib.utils.proc.Statm;
import com.fennelin.amlib.utils.proc.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcessManager implements IProcessOperation{

	/**
	 * Thread of the latest start(); a new start interrupts it but does not join it.
	 */
	private Thread mThread;
	/**
	 * Replaced rather than cleared by start, so a list handed out earlier keeps its entries; the
	 * adds and the swap share the instance lock.
	 */
	private List<ProcessBean> mRunningTaskList;
	private IProcessOnFinishedListener mProcessOnFinishedListener;
	private IProcessOnUpdatedListener mProcessOnUpdatedListener;
	/**
	 * Volatile so the scan thread sees a stop() call made from another thread.
	 */
	private volatile boolean mIsStoped = false;

	/**
	 * Returns the live list that the scan thread appends to, not a copy, so it may grow while
	 * being read.
	 */
	public List<ProcessBean> getRunningTaskList() {
		return mRunningTaskList;
	}

	public void setProcessOnFinishedListener(
			IProcessOnFinishedListener onFinishedListener) {
		this.mProcessOnFinishedListener = onFinishedListener;
	}

	public void setProcessOnUpdatedListener(
			IProcessOnUpdatedListener onProcessOnUpdatedListener) {
		this.mProcessOnUpdatedListener = onProcessOnUpdatedListener;
	}

	public ProcessManager() {
		mRunningTaskList = new ArrayList<ProcessBean>();
	}

	@Override
	public void start() {
		// A scan still running is interrupted and dropped; the scan loops check the interrupt
		// flag before each add, so it stops adding to the list.
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
			mThread = null;
		}
		// The swap holds the same lock as the adds, so an old thread that passed its interrupt
		// check finishes its add into the old list.
		synchronized (this) {
			if (mRunningTaskList.size() > 0) {
				mRunningTaskList = new ArrayList<ProcessBean>();
			}
		}
		// Cleared before the new thread starts so a stop from the last scan does not end this one
		// at once.
		mIsStoped = false;

		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getProcProcessBean();
				} else {
					getRunAppInformationBeansWithSystemApi();
				}
			}
		});
		mThread.start();
	}

	@Override
	public void stop() {
		// Both scans check this flag; start resets it.
		this.mIsStoped = true;
	}

	/**
	 * 通过系统接口获取正在运行的非系统应用进程（排除本软件）
	 */
	private void getRunAppInformationBeansWithSystemApi() {
		Context mContext = ApplicationProxyTool.getContext();
		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = mContext.getPackageManager();
		try {
			// Loads the installed-application list once per scan; getInfo then searches it
			// linearly by process name.
			PackageInfo mPackageInfo = new PackageInfo(mContext);
			List<ActivityManager.RunningAppProcessInfo> run = mActivityManager
					.getRunningAppProcesses();

			for (int i = 0; i < run.size(); i++) {
				if (mIsStoped)
					break;
				// Processes whose name matches no installed app's processName are skipped.
				if (mPackageInfo.getInfo(run.get(i).processName) != null) {
					if (run.get(i).processName
							.equals(mContext.getPackageName())) {
						// 排除本软件的包名
						continue;
					}

					int nFlags = mPackageInfo.getInfo(run.get(i).processName).flags;
					ApplicationInfo appInfo = mPackageInfo
							.getInfo(run.get(i).processName);

					// Only non-system apps are kept; the size here is the length of the APK file
					// at publicSourceDir, not memory use.
					if ((nFlags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {

						String mMemInfo = mPackageInfo
								.getInfo(run.get(i).processName).publicSourceDir;
						long size = new File(mMemInfo).length();
						ProcessBean mProcessBean = new ProcessBean();
						mProcessBean.setIcon(mPackageInfo
								.getInfo(run.get(i).processName).loadIcon(pm));
						mProcessBean
								.setAppName(mPackageInfo
										.getInfo(run.get(i).processName)
										.loadLabel(pm).toString());
						String string = run.get(i).processName.toString();
						mProcessBean.setSize(size);
						mProcessBean.setProcessName(string);
						synchronized (this) {
							// The break leaves the for loop, so the finish listener below still
							// fires for an interrupted scan.
							if (Thread.currentThread().isInterrupted())
								break;
							mRunningTaskList.add(mProcessBean);
						}
						// Called outside the lock, on the scan thread.
						if (mProcessOnUpdatedListener != null) {
							mProcessOnUpdatedListener.update(mProcessBean);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called once, also when an exception ended the scan.
		if (mProcessOnFinishedListener != null) {
			mProcessOnFinishedListener.onFinished();
		}
	}

	/**
	 * Holds the installed applications as read at construction; GET_UNINSTALLED_PACKAGES also
	 * includes apps uninstalled with their data kept.
	 */
	private class PackageInfo {
		private List<ApplicationInfo> appList;

		public PackageInfo(Context context) {
			appList = context.getApplicationContext().getPackageManager()
					.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		}

		/**
		 * Returns the first app whose processName equals the argument, or null for a null name or
		 * no match.
		 */
		public ApplicationInfo getInfo(String processName) {
			ApplicationInfo applicationInfo = null;
			if (processName != null) {
				for (ApplicationInfo info : appList) {
					if (processName.equals(info.processName)) {
						applicationInfo = info;
						break;
					}
				}
			}
			return applicationInfo;
		}

	}

	public void getProcProcessBean() {
		File[] listFiles = new File("/proc").listFiles();
		for (File file : listFiles) {
			if (mIsStoped)
				break;
			if (file.isDirectory()) {
				int pid = 0;
				try {
					// Only numeric directory names are process ids; entries such as /proc/self
					// fail to parse and are skipped.
					pid = Integer.parseInt(file.getName());
				} catch (NumberFormatException ignore) {
					continue;
				}

				try {
					// getUid returns -2 for foreground processes, which fails the test below, and
					// throws for non-app processes, which the catch turns into a skip.
					int uid = getUid(pid);
					if (uid > 10000) {
						ProcessBean mBean = getProcessBean(pid);

						if (mBean != null) {
							synchronized (this) {
								if (Thread.currentThread().isInterrupted())
									break;
								mRunningTaskList.add(mBean);
							}

							if (mProcessOnUpdatedListener != null) {
								mProcessOnUpdatedListener.update(mBean);
							}
						}
					}
				} catch (Exception e) {
					// A failure for one pid is printed and the scan moves on to the next
					// directory.
					e.printStackTrace();
				}
			}
		}

		if (mProcessOnFinishedListener != null) {
			mProcessOnFinishedListener.onFinished();
		}
	}

	/**
	 * Returns null for processes with no name and for com.fennelin.androidhelper packages. Memory is
	 * the Statm resident set size, or 0 when Statm has nothing.
	 */
	public ProcessBean getProcessBean(int pid) {
		ProcessBean mBean = null;

		Context context = ApplicationProxyTool.getContext();
		String processName = getProcessName(pid);
		if (!TextUtils.isEmpty(processName)) {
			// The package is the process name before the first colon, e.g. com.example.app:remote
			// gives com.example.app.
			String pkgName = getPackageName(processName);
			if (!TextUtils.isEmpty(pkgName)) {
				if (pkgName.contains("com.fennelin.androidhelper")) {
					return null;
				}

				Drawable icon = getAppIcon(pkgName, context);
				long memory = Statm.get(pid) == null ? 0 : Statm.get(pid)
						.getResidentSetSize();
				mBean = new ProcessBean();
				mBean.setProcessName(processName);
				// The label lookup falls back to that same package part when the package is not
				// installed.
				mBean.setAppName(getAppName(processName));
				mBean.setIcon(icon);
				mBean.setSize(memory);
			}
		}

		return mBean;
	}

	private String getProcessName(int pid) {
		String processName = null;
		try {
			// cmdline is read and trimmed; if it is empty, the name falls back to comm from stat.
			// An IOException leaves null, which the caller rejects with isEmpty.
			processName = ProcFile.readFile(String.format("/proc/%d/cmdline", pid)).trim();
			if (TextUtils.isEmpty(processName)) {
				processName = Stat.get(pid).getComm();
			}
		} catch (IOException ignore) {
		}

		return processName;
	}

	private String getAppName(String processName) {
		Context context = ApplicationProxyTool.getContext();
		String appName;
		try {
			PackageManager pm = context.getPackageManager();
			android.content.pm.PackageInfo info = getPackageInfo(context,
					0, processName);
			appName = AppNames.getLabel(pm, info);
		} catch (PackageManager.NameNotFoundException e) {
			appName = processName.split(":")[0];
		}

		return appName;
	}

	private String getPackageName(String processName) {
		String pkg = processName.split(":")[0];
		return pkg;
	}

	/**
	 * 取得进程所属包的 PackageInfo
	 * 
	 * @throws PackageManager.NameNotFoundException
	 */
	private android.content.pm.PackageInfo getPackageInfo(Context context, int flag,
			String processName) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();

		String pkg = processName.split(":")[0];
		android.content.pm.PackageInfo info = pm.getPackageInfo(pkg, flag);

		return info;
	}

	/**
	 * <pre>
	 *   方法描述：根据包名获取icon
	 *   <pre>
	 *   @param packageName 包名
	 *   @return drawable
	 */
	private Drawable getAppIcon(String packageName, Context context) {
		// Stays null when the package is not installed, so the bean then has no icon.
		Drawable drawable = null;
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			drawable = info.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return drawable;
	}

	/**
	 * Reads the cpu and cpuacct cgroups, and only a cpuacct path containing pid_ counts as an app
	 * process. A cpu group without bg_non_interactive means foreground and returns -2. Otherwise
	 * the uid is parsed from the second path segment, e.g. /uid_10123/pid_456 splits to "",
	 * "uid_10123", "pid_456" and gives 10123. If parsing fails, it falls back to
	 * status(pid).getUid(). Every other case throws NotAndroidAppProcessException.
	 */
	private int getUid(int pid) throws IOException,
			ProcessTool.NotAndroidAppProcessException {
		Cgroup mCgroup = cgroup(pid);
		ControlGroup cpuacct = mCgroup.getGroup("cpuacct");
		ControlGroup cpu = mCgroup.getGroup("cpu");

		if (cpu != null && cpuacct != null) {
			if (cpuacct.group.contains("pid_")) {
				boolean foreground = !cpu.group.contains("bg_non_interactive");
				if (foreground) {
					return -2;
				} else {
					try {
						return Integer.parseInt(cpuacct.group.split("/")[1]
								.replace("uid_", ""));
					} catch (Exception e1) {
						return status(pid).getUid();
					}
				}
			}
		}
		throw new ProcessTool.NotAndroidAppProcessException(pid);
	}

	private Cgroup cgroup(int pid) throws IOException {
		return Cgroup.get(pid);
	}

	private Status status(int pid) throws IOException {
		return Status.get(pid);
	}
}
