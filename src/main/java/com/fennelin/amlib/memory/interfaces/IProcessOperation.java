/*
 * Declares the start and stop pair that ProcessManager implements.
 */
package com.fennelin.amlib.memory.interfaces;

public interface IProcessOperation {

    public void start();

    public void stop();
}
