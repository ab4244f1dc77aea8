/*
 * Renames the uninstall-remains update callback and adds no members of its own.
 */
package com.fennelin.amlib.interfaces;

import com.fennelin.amlib.file.interfaces.IFileOnUninstallRemainUpdateListener;

public interface IPhoneExaminationUninstallRemainProgressUpdateListener extends IFileOnUninstallRemainUpdateListener {

}
