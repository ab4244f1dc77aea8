/*
 * Declares its own onFinished callback with no arguments and extends no other interface.
 */
package com.fennelin.amlib.interfaces;

public interface IPhoneExaminationOnFinishedListener {
    public void onFinished();
}
