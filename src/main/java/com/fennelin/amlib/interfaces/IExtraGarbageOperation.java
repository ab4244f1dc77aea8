/*
 * Lets callers choose a path type through setPath, with three int constants.
 */
package com.fennelin.amlib.interfaces;

public interface IExtraGarbageOperation {

    public static final int PATH_ALL = 0;
    public static final int PATH_EXTRA = 1;
    public static final int PATH_ROOT = 2;

    public void setPath(int type);

}
