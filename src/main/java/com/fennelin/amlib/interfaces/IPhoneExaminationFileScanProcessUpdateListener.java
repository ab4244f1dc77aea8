/*
 * Renames the file progress callback and adds no members of its own.
 */
package com.fennelin.amlib.interfaces;

import com.fennelin.amlib.file.interfaces.IFileOnProgressUpdatedListener;

public interface IPhoneExaminationFileScanProcessUpdateListener extends IFileOnProgressUpdatedListener {

}
