/*
 * Base for file-scanning managers. It creates a CommonFileEngine and forwards start and stop to
 * it. A progress listener reaches the engine by way of a ProgressFileProcessor that is added as
 * one of the engine's processors. Subclasses add their own processors through the protected
 * mFileEngine before calling start.
 */
package com.fennelin.amlib.file;

import com.fennelin.amlib.file.engine.CommonFileEngine;
import com.fennelin.amlib.file.engine.FileEngine;
import com.fennelin.amlib.file.interfaces.IFileOnProgressUpdatedListener;
import com.fennelin.amlib.file.interfaces.IFileOnTraverseFinishedListener;
import com.fennelin.amlib.file.interfaces.IFileOperation;
import com.fennelin.amlib.file.processor.ProgressFileProcessor;

public abstract class FileBaseFileManager implements IFileOperation
{

	protected FileEngine mFileEngine;

	private ProgressFileProcessor mProgressProcessor;

	public FileBaseFileManager()
	{
		mFileEngine = new CommonFileEngine();
		mProgressProcessor = new ProgressFileProcessor();
	}

	@Override
	public void start()
	{
		mFileEngine.start();
	}

	@Override
	public void stop()
	{
		mFileEngine.stop();
	}

	public void setUpdateProgressListener(
			IFileOnProgressUpdatedListener updateProgressListener)
	{
		// A null listener is ignored, so the progress processor is never handed to the engine.
		if (updateProgressListener == null)
			return;
		mProgressProcessor.setUpdateProgressListener(updateProgressListener);
		mFileEngine.addIprocessor(mProgressProcessor);

	}

	public void setOnFinishedListener(
			IFileOnTraverseFinishedListener onFinishedListener)
	{
		if (onFinishedListener == null)
			return;
		mFileEngine.setOnFinishedListener(onFinishedListener);
	}
}
