/*
 * Renames the per-process update callback and adds no members of its own.
 */
package com.fennelin.amlib.interfaces;

import com.fennelin.amlib.memory.interfaces.IProcessOnUpdatedListener;

public interface IPhoneExaminationMemoryProgressUpdateListner extends
        IProcessOnUpdatedListener {

}
