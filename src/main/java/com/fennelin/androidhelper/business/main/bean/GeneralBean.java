/*
 * Serializable minimal response holding a status code and a message.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class GeneralBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public int status;
    public String message;
}
