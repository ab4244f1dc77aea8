/*
 * Declares a start and stop pair that take no arguments and return nothing.
 */
package com.fennelin.amlib.interfaces;

public interface IOperation {

    public abstract void start();

    public abstract void stop();
}
