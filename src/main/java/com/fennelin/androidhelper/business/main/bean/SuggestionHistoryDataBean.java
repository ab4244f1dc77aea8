/*
 * Holds one LimitQueue of keyword Strings created with a limit of 10. getKeyword returns the live
 * queue, and setKeyword swaps in any queue it is given.
 */
package com.fennelin.androidhelper.business.main.bean;

import com.fennelin.androidhelper.infrastructure.utils.LimitQueue;

import java.io.Serializable;

public class SuggestionHistoryDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int MAX_LENGTH = 10;

    private LimitQueue<String> keyword;

    public SuggestionHistoryDataBean() {
        keyword = new LimitQueue<String>(MAX_LENGTH);
    }

    public LimitQueue<String> getKeyword() {
        return keyword;
    }

    public void setKeyword(LimitQueue<String> keyword) {
        this.keyword = keyword;
    }

}
