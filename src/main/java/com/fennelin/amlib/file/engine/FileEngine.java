/*
 * Base for scan engines, holding the processor list and the single finished listener that
 * subclasses call during and after a traversal. Processors are called in the order they were
 * added, and setting a new listener replaces the earlier one.
 */
package com.fennelin.amlib.file.engine;

import com.fennelin.amlib.file.interfaces.IFileEngine;
import com.fennelin.amlib.file.interfaces.IFileOnTraverseFinishedListener;
import com.fennelin.amlib.file.interfaces.IFileProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎类
 *
 *
 */
@SuppressWarnings("all")
public abstract class FileEngine implements IFileEngine {

    protected IFileOnTraverseFinishedListener mOnFinishedListener;
    protected List<IFileProcessor> mProcessors = new ArrayList<IFileProcessor>();    //不同的处理器

    @Override
    public void addIprocessor(IFileProcessor processor) {
    	mProcessors.add(processor);
    }

    @Override
    public void setOnFinishedListener(IFileOnTraverseFinishedListener listener) {
    	mOnFinishedListener = listener;
    }
    
}
