/*
 * One novel category entry: its category and secondary category names, and an allTotal count held
 * as a long.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class NovelKindChildBean implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public String category;
    public long allTotal;
    public String secCategory;
}
