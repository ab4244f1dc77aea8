/*
 * Pairs a text status with a list of child resource records. The list starts empty, so it is never
 * null until something reassigns it.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyResBean implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public String status;
    public ArrayList<MyResChildBean> items = new ArrayList<MyResChildBean>();
}
