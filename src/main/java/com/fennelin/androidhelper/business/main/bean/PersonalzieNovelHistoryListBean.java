/*
 * Wraps a list of novel history entries. list has no initializer and starts null.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class PersonalzieNovelHistoryListBean implements Serializable {

    public List<PersonalzieNovelHistoryBean> list;
}
