/*
 * Declares the callback that receives each ProcessBean as a scan accepts it.
 */
package com.fennelin.amlib.memory.interfaces;

import com.fennelin.amlib.memory.data.ProcessBean;

public interface IProcessOnUpdatedListener {
    public void update(ProcessBean processBean);
}
