/*
 * Stores log entries of one kind in a local database, turns the stored batch into a report file,
 * deletes the stored rows and sends the reports when the network allows. Each public entry point
 * takes the shared lock, optionally saves one entry, reads back every stored entry of that kind
 * and, if there are any, passes them to makeFileAndUploadLog. Subclasses supply the four storage
 * and report steps. The two collect variants run on Excutor, while collectSyn runs on the calling
 * thread and always skips the threshold check.
 */
package com.fennelin.users.analysis.collect;

import android.content.Context;

import com.fennelin.users.analysis.common.CommonConfig;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.Excutor;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.common.Send;
import com.fennelin.users.analysis.entity.LogDataInterFace;

import java.util.List;

/**
 * 数据采集基础类
 * 
 * @param <T>
 */
public abstract class AbsLogCollect<T extends LogDataInterFace> {
	/**
	 * Static, so every subclass and every background job locks the same monitor, and saving,
	 * reading, building and deleting never interleave across them.
	 */
	static Object lock = new Object();// 上报时，保证它有序

	/**
	 * Passed to ReportBuilder and sendReport, so it decides which kind of report is built and
	 * sent.
	 */
	protected int logType = -1;

	public AbsLogCollect(int logType) {
		this.logType = logType;
	}

	/**
	 * 采集日志数据，包括存储数据 满足条件(本地数据达到上报阀值或在wifi条件下)生成本地文件
	 * 
	 * @param context
	 * @param ignoreCheck
	 *            是否忽略判断直接生成本地文件，true：忽略，false：不忽略
	 */
	public void collect(final Context context, final T logDatas,
			final boolean ignoreCheck) {
		Excutor.submit(new Runnable() {

			@Override
			public void run() {
				// Holding the lock from save through delete means no entry can be inserted between
				// the read and the delete and then be removed without being reported.
				synchronized (lock) {
					// The boolean result is ignored, so a null entry still goes on to read and
					// report whatever rows are already stored.
					saveLogDataToDb(context.getApplicationContext(), logDatas);
					List<T> datas = getLogDatas(context.getApplicationContext());
					if (datas != null && !datas.isEmpty()) {
						makeFileAndUploadLog(context, datas, ignoreCheck);
					}
				}
			}
		});

	}

	protected abstract boolean saveLogDataToDb(Context context, T logDate);

	/**
	 * 采集日志数据，从DB中获取收集的log，有收集到日志且满足条件(达到上报阀值或在wifi条件下)时生成本地文件
	 * 
	 * @param context
	 * @param ignoreCheck
	 *            是否忽略判断直接生成本地文件，true：忽略，false：不忽略
	 */
	public void collect(final Context context, final boolean ignoreCheck) {
		Excutor.submit(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					List<T> datas = getLogDatas(context
							.getApplicationContext());
					if (datas != null && !datas.isEmpty()) {
						makeFileAndUploadLog(context, datas, ignoreCheck);
					}
				}

			}
		});

	}

	// 同步存储数据，并忽略判断直接生成本地文件
	public void collectSyn(Context context, T logDatas) {
		synchronized (lock) {
			saveLogDataToDb(context.getApplicationContext(), logDatas);
			List<T> datas = getLogDatas(context.getApplicationContext());
			if (datas != null && !datas.isEmpty()) {
				makeFileAndUploadLog(context, datas, true);
			}
		}

	}

	protected abstract List<T> getLogDatas(Context context);

	/**
	 * 判断是否生成本地文件并上报
	 * 满足要求时生成本地文件并删除数据库里的数据，判断连接状况发送本地上报文件
	 * 
	 * @param context
	 * @param logDates
	 * @param ignoreCheck
	 *            是否强制忽略发送判断
	 */
	private void makeFileAndUploadLog(Context context, List<T> logDates,
			boolean ignoreCheck) {
		// Java monitors are reentrant, so callers that already hold the lock do not block here.
		synchronized (lock) {
			if (context == null) {
				return;
			}
			Context aContext = context.getApplicationContext();
			OpenUDID.syncContext(aContext);
			// 上报阀值
			int limitValue = CommonUtil.getCountLimited2Report(aContext,
					CommonConfig.CountLimited2Report);
			// Without ignoreCheck a file is only built once the stored count reaches the limit or
			// the device is on Wi-Fi; for example, with a limit of 20 and 5 rows on mobile data it
			// returns and the rows stay stored.
			if (!ignoreCheck) {
				if (!((logDates != null && logDates.size() >= limitValue) || (CommonUtil
						.isNetworkAvailable(aContext) && CommonUtil
						.CurrentNoteworkTypeIsWIFI(aContext)))) {
					return;
				}
			}

			if (makeLogReport(context, logDates)) {
				// 删除数据库数据
				delateDataLogFromDb(aContext);
				int local_file_num = Send.getSend().getFileNum(aContext);
				boolean ignoreND = ignoreCheck;
				// Once the pending file count reaches the same limit, sending is forced even when
				// ignoreCheck was false.
				if (local_file_num >= limitValue) {// 本地文件数量达到阀值时强制发送
					ignoreND = true;
				}
				// 上传数据
				if (CommonUtil.isNetworkAvailable(aContext)
						&& CommonUtil.CurrentNoteworkTypeIsWIFI(aContext)) {
					Send.getSend().sendReport(aContext, logType);
				} else if (CommonUtil.isNetworkAvailable(aContext)
						&& logDates.size() >= limitValue) {
					Send.getSend().sendReport(aContext, logType);
				} else if (CommonUtil.isNetworkAvailable(aContext)
						&& ignoreND) {
					Send.getSend().sendReport(aContext, logType);
				}
			} else {
				CommonUtil.printDLog(getClass().getName(), "生成本地文件时失败");
			}
		}

	}

	protected abstract boolean makeLogReport(Context context, List<T> logDate);

	protected abstract void delateDataLogFromDb(Context context);
}
