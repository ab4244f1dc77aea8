/*
 * Header part of the personal center data, holding ret and flowCode as text.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalHeadBean implements Serializable{   
    public String ret;
    
    public String flowCode;
}
