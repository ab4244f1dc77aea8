/*
 * Declares the no-argument callback that ProcessManager calls when a scan ends.
 */
package com.fennelin.amlib.memory.interfaces;

public interface IProcessOnFinishedListener {
    public void onFinished();
}
