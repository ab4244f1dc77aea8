/*
 * Declares one onFinished callback with no arguments for implementers to receive.
 */
package com.fennelin.amlib.interfaces;

public interface IGarbageCleanOnFinishedListener {

    public abstract void onFinished();
}
