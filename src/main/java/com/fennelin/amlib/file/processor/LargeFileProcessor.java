/*
 * Collects regular files larger than 10 MiB, apart from those whose extension resolves to apk,
 * into a list and reports each to an optional listener as it is found.
 */
package com.fennelin.amlib.file.processor;

import com.fennelin.amlib.file.data.FileLargeBean;
import com.fennelin.amlib.file.interfaces.IFileOnLargeUpdateListener;
import com.fennelin.amlib.utils.FileExt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 大文件处理器类
 *
 * 将符合条件的大文件，通过与View交互的数据类传送给UI层
 *
 */
public class LargeFileProcessor extends FileProcessor {

	private List<FileLargeBean> mData;
	/**
	 * 10 * 1024 * 1024 = 10485760 bytes; a file of exactly that size is excluded by the
	 * less-or-equal test.
	 */
	private final long THRESHOLD = 10 * 1024 * 1024;       					// 门限值:10M
	private IFileOnLargeUpdateListener mFileOnLargeUpdateListener;

	public LargeFileProcessor() {
		mData = new ArrayList<FileLargeBean>();
	}

	/**
	 * 获取最终符合条件的文件列表
	 * @return
	 */
	public List<FileLargeBean> getData() {
		// Returns the live list, which keeps growing while the scan runs.
		return mData;
	}

	@Override
	public void update(File file) {
		// 过滤非符合条件的文件
		if (!isFile(file) || file.length() <= THRESHOLD) {
			return;
		}

		FileExt.Ext ext = FileExt.getExt(file);

		// 过滤非必要文件类型
		if (ext == FileExt.Ext.apk) {
			return;
		}

		// 文件基本信息重构
		FileLargeBean data = new FileLargeBean();
		commonResolve(file, data);
		data.ext = ext;

        //callback
        if(mFileOnLargeUpdateListener != null) {
            // Runs on the thread that calls update, before the record is stored in the list.
            mFileOnLargeUpdateListener.onUpdate(data);
        }

		//数据进行填充
		mData.add(data);
	}
	
	public void setUpdateLargeFileListener(IFileOnLargeUpdateListener e) {
		mFileOnLargeUpdateListener = e;
	}
}
