/*
 * Reuses the per-process update callback under another name and adds no methods.
 */
package com.fennelin.amlib.interfaces;

import com.fennelin.amlib.memory.interfaces.IProcessOnUpdatedListener;

public interface IBoostOneKeyProgressUpdateListener extends
        IProcessOnUpdatedListener {

}
