/*
 * One novel history entry: int gid and nid, and a long time value.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalzieNovelHistoryBean implements Serializable {

    public int gid;
    
    public int nid;

    public long time;
}
