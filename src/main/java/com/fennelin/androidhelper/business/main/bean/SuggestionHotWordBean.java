/*
 * Process-wide holder of a ListHostwordBean, created lazily on the first getInstance call.
 */
package com.fennelin.androidhelper.business.main.bean;

public class SuggestionHotWordBean {

    private ListHostwordBean hotword;

    private long count = 1;

    private static SuggestionHotWordBean instance = null;

    private SuggestionHotWordBean() {
    }

    public static SuggestionHotWordBean getInstance() {
        if (instance == null) {
            instance = new SuggestionHotWordBean();
        }
        return instance;
    }

    public ListHostwordBean getHotword() {
        return hotword;
    }

    public void setHotwowrd(ListHostwordBean hotword) {
        // count starts at 1 and only rises when a value is stored, so only the first non-null
        // hotword is kept. For example, null is ignored, then X is stored and count becomes 2, and
        // a later Y is ignored.
        if (count < 2 && hotword != null) {
            this.hotword = hotword;
            count++;
        }
    }
}
