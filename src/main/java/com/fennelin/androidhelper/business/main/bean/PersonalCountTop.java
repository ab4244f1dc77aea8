/*
 * One top-score row: nickname, id, coin count and status, each stored as a String.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class PersonalCountTop implements Serializable{
    public String nickName;
    public String id;
    public String coinCount;
    public String status;
}
