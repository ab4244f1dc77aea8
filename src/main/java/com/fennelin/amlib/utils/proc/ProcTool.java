/*
 * Lists the app processes on the device by scanning the numeric directories under /proc and
 * turning each into a ProcessBean with its process name, app label, icon and resident set size.
 * getProcesses drives the scan and keeps a pid only if getUid, which reads Cgroup and falls back
 * to Status, returns more than 10000. ProcessBeanTool then builds the bean: it reads the name from
 * cmdline or Stat, takes the part before ':' as the package, and asks PackageManager for the label
 * and icon. A pid that fails any step is left out of the list.
 */
package com.fennelin.amlib.utils.proc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.fennelin.amlib.memory.data.ProcessBean;
import com.fennelin.amlib.utils.ApplicationProxyTool;
import com.fennelin.amlib.utils.ProcessTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProcTool {

	/**
	 * 获取App的进程信息列表
	 * @param context
	 * @return
	 */
	public static List<ProcessBean> getProcesses(final Context context) {
		List<ProcessBean> array = new ArrayList<ProcessBean>();
		File[] files = new File("/proc").listFiles();
		// Entries that are not directories, or whose names do not parse as integers (such as
		// self), are skipped, so only pid folders reach the uid check.
		for (File file : files) {
			if (!file.isDirectory()) continue;
			int pid;
			try {
				pid = Integer.parseInt(file.getName());
			} catch (final NumberFormatException e) {
				continue;
			}
			// An exception from reading cgroup or status data for one pid is printed and that pid
			// is dropped, so a process that exits mid-scan does not stop the loop.
			try {
				// Only uids above 10000 pass. A process whose cpu group lacks bg_non_interactive
				// gets -2 from getUid, so such processes are not added here.
				if(getUid(pid) > 10000){
					ProcessBean model = ProcessBeanTool.getProcessBean(context, pid);
					if(model != null){
						array.add(model);
					}
				}
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}

		return array;
	}

	private static int getUid(final int pid) throws IOException,
			ProcessTool.NotAndroidAppProcessException {
		Cgroup c = cgroup(pid);
		final ControlGroup cpuacct = c.getGroup("cpuacct");
		final ControlGroup cpu = c.getGroup("cpu");

		// Without both the cpu and cpuacct groups, or with a cpuacct path that lacks pid_, the
		// process is rejected by exception, which getProcesses catches.
		if ((cpu == null) || (cpuacct == null)
				|| !cpuacct.group.contains("pid_")) {
			throw new ProcessTool.NotAndroidAppProcessException(pid);
			
		}

		final boolean foreground = !cpu.group.contains("bg_non_interactive");
		if (foreground) {
			return -2;
		} else {
			try {
				// For a cpuacct group such as /uid_10057/pid_1234, splitting on '/' gives an empty
				// first element, so index 1 is uid_10057 and the result is 10057. If this parse
				// fails, the uid comes from Status instead.
				final String uid = cpuacct.group.split("/")[1].replace("uid_",
						"");
				return Integer.parseInt(uid);
			} catch (final Exception ex) {
				return status(pid).getUid();
			}
		}
	}

	private static Cgroup cgroup(int pid) throws IOException {
		return Cgroup.get(pid);
	}

	private static Status status(int pid) throws IOException {
		return Status.get(pid);
	}

	/**
	 * 根据进程名称获取进程信息
	 */
	public static class ProcessBeanTool {

		/**
		 * 获取进程信息封装类
		 * @param context
		 * @param pid
		 * @return
		 */
		public static ProcessBean getProcessBean(Context context, int pid){
			ProcessBean model = null;
			String processName = getProcessName(pid);
			if(!TextUtils.isEmpty(processName)){
				String packageName = getPackageName(processName);
				// com.example.app:remote gives the package com.example.app. Processes whose
				// package contains com.fennelin.androidhelper are excluded, and null is returned
				// for them.
				if(!TextUtils.isEmpty(packageName) && !packageName.contains("com.fennelin.androidhelper")){
					Drawable icon = getAppIcon(packageName, context);
					// A null Statm result gives a size of 0 instead of failing.
					long size = Statm.get(pid) == null ? 0 : Statm.get(pid).getResidentSetSize();
					model = new ProcessBean();
					model.setProcessName(processName);
					model.setAppName(getAppName(processName));
					model.setIcon(icon);
					model.setSize(size);
				}
			}
			return model;
		}

		/**
		 * 获取进程名
		 * @param pid
		 * @return
		 */
		private static String getProcessName(int pid){
			String processName = null;
			try {
				// cmdline is empty for kernel threads, so the comm name from Stat is used. An
				// IOException leaves the name null, which makes getProcessBean return null.
				processName = ProcFile.readFile(String.format("/proc/%d/cmdline",pid)).trim();
				if(TextUtils.isEmpty(processName)){
					processName = Stat.get(pid).getComm();
				}
			} catch (final IOException e) {
			}
			return processName;
		}

		/**
		 * 获取 App 名称
		 * @param processName
		 * @return
		 */
		private static String getAppName(String processName){
			String appName;
			final Context context = ApplicationProxyTool.getContext();
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = getPackageInfo(context, 0, processName);
				appName = AppNames.getLabel(pm, pi);
			} catch (PackageManager.NameNotFoundException e) {
				// When the package is not installed, the label falls back to the package part of
				// the process name.
				appName = processName.split(":")[0];
			}
			return appName;
		}

		/**
		 * 获取App包名
		 * @param processName
		 * @return
		 */
		private static String getPackageName(String processName){
			return processName.split(":")[0];
		}

		/**
		 * 根据 a:b:c 获取包信息
		 * @param context
		 * @param flags PackageManager 属性值
		 * @param processName
		 * @return
		 * @throws PackageManager.NameNotFoundException
		 */
		private static PackageInfo getPackageInfo(Context context, int flags, String processName) throws PackageManager.NameNotFoundException{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(processName.split(":")[0], flags);
			return packageInfo;
		}

		/**
		 * 根据 packname 获取 图标
		 * @param packname
		 * @return
		 */
		private static Drawable getAppIcon(final String packname, final Context context) {
			Drawable icon = null;
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo info = pm.getApplicationInfo(packname, 0);
				icon = info.loadIcon(pm);
			} catch (PackageManager.NameNotFoundException e) {
				// A missing package is logged and yields a null icon rather than an exception.
				e.printStackTrace();
			}
			return icon;
		}

	}

}
