/*
 * Serializable holder of two text fields, d and c.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalDescBean implements Serializable{
    public String d;
    
    public String c;
}
