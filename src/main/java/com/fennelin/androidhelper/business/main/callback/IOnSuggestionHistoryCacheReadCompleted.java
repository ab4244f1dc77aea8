/*
 * Callback that receives the SuggestionHistoryBean once a suggestion-history cache read finishes.
 */
package com.fennelin.androidhelper.business.main.callback;

import com.fennelin.androidhelper.business.main.bean.SuggestionHistoryBean;

public interface IOnSuggestionHistoryCacheReadCompleted {

    public void onReadCacheCompleted(SuggestionHistoryBean bean);
}
