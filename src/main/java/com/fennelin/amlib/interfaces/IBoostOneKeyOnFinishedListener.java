/*
 * Names the process-scan finish callback without adding any methods to it.
 */
package com.fennelin.amlib.interfaces;

import com.fennelin.amlib.memory.interfaces.IProcessOnFinishedListener;

public interface IBoostOneKeyOnFinishedListener extends IProcessOnFinishedListener {

}
