/*
 * Declares one callback, update, that receives a total size as a long.
 */
package com.fennelin.amlib.interfaces;

public interface IGarbageCleanTotalSizeProgressUpdateListener {

    public abstract void update(long totalSize);

}
