/*
 * Wraps a single ProcessManager and forwards every call to it: start and stop begin and end its
 * process scan, the two setters pass the caller's progress and finish listeners straight through,
 * and the running task list is read back from that same manager.
 */
package com.fennelin.amlib;

import com.fennelin.amlib.interfaces.IBoostOneKeyOnFinishedListener;
import com.fennelin.amlib.interfaces.IBoostOneKeyProgressUpdateListener;
import com.fennelin.amlib.interfaces.IOperation;
import com.fennelin.amlib.memory.ProcessManager;
import com.fennelin.amlib.memory.data.ProcessBean;

import java.util.List;

/**
 * 一键加速， 统计内存信息
 */
public class BoostOneKey implements IOperation {

    private ProcessManager mProcessManager;

    public BoostOneKey() {
        mProcessManager = new ProcessManager();
    }

    /**
     * 开始进程扫描
     */
    @Override
    public void start() {
        mProcessManager.start();
    }

    @Override
    public void stop() {
        mProcessManager.stop();
    }

    public void setProcessOnUpdatedListener(IBoostOneKeyProgressUpdateListener listener) {
        mProcessManager.setProcessOnUpdatedListener(listener);
    }

    public void setProcessOnFinishedListener(IBoostOneKeyOnFinishedListener listener) {
        mProcessManager.setProcessOnFinishedListener(listener);
    }

    /**
     * Delegates directly; no copying or filtering happens here.
     */
    public List<ProcessBean> getRunningTaskList() {
        return mProcessManager.getRunningTaskList();
    }
}
