/*
 * Runs the inherited file-engine scan with three result processors: package files, large files and
 * uninstall remains. Each processor's collected data and update listener are exposed through this
 * class. start registers the three processors with the engine and then hands off to the base
 * start. setPath forwards a path setting to the engine when it is a CommonFileEngine.
 */
package com.fennelin.amlib.file;

import com.fennelin.amlib.file.data.FileLargeBean;
import com.fennelin.amlib.file.data.FilePackageBean;
import com.fennelin.amlib.file.data.FileUninstallRemainBean;
import com.fennelin.amlib.file.engine.CommonFileEngine;
import com.fennelin.amlib.file.interfaces.IFileOnLargeUpdateListener;
import com.fennelin.amlib.file.interfaces.IFileOnPackageUpdateListener;
import com.fennelin.amlib.file.interfaces.IFileOnUninstallRemainUpdateListener;
import com.fennelin.amlib.file.processor.LargeFileProcessor;
import com.fennelin.amlib.file.processor.PackageFileProcessor;
import com.fennelin.amlib.file.processor.UninstallRemainFileProcessor;

import java.util.List;

public class FileGarbageCleanManager extends FileBaseFileManager
{

	private LargeFileProcessor mLargeFileProcessor;
	private PackageFileProcessor mPackageProcessor;
	private UninstallRemainFileProcessor mUninstallRemainFileProcessor;

	public FileGarbageCleanManager()
	{
		super();
		mLargeFileProcessor = new LargeFileProcessor();
		mPackageProcessor = new PackageFileProcessor();
		mUninstallRemainFileProcessor = new UninstallRemainFileProcessor();
	}

	@Override
	public void start()
	{
		// Registered at start rather than in the constructor, so they are added after any progress
		// processor registered earlier by setUpdateProgressListener.
		mFileEngine.addIprocessor(mPackageProcessor);
		mFileEngine.addIprocessor(mLargeFileProcessor);
		mFileEngine.addIprocessor(mUninstallRemainFileProcessor);
		super.start();
	}
	

	public List<FileLargeBean> getFileLargeData()
	{
		return mLargeFileProcessor.getData();
	}

	public List<FilePackageBean> getFilePackageBean()
	{
		return mPackageProcessor.getData();
	}
	
	public List<FileUninstallRemainBean> getFileUninstallRemainBean()
	{
		// These remains come from this manager's processor and are separate from the list kept by
		// FilePhoneExaminationManager.
		return mUninstallRemainFileProcessor.getFileUninstallRemainBean();
	}

	public void setUpdateLargeFileListener(IFileOnLargeUpdateListener onUpdateListener)
	{
		mLargeFileProcessor.setUpdateLargeFileListener(onUpdateListener);
	}

	public void setOnUpdateUninstallRemainFileListener(IFileOnUninstallRemainUpdateListener onUpdateListener)
	{
		mUninstallRemainFileProcessor.setOnUpdateUninstallRemainFileListener(onUpdateListener);
	}

	public void setUpdatePackageFileListener(IFileOnPackageUpdateListener onUpdateListener)
	{
		mPackageProcessor.setUpdatePackageFileListener(onUpdateListener);
	}

	public void setPath(int path)
	{
		// The base constructor always creates a CommonFileEngine, so this check only fails if a
		// subclass replaces mFileEngine; otherwise the path is ignored.
		if (mFileEngine instanceof CommonFileEngine)
		{
			((CommonFileEngine) mFileEngine).setPath(path);
		}
	}

}
