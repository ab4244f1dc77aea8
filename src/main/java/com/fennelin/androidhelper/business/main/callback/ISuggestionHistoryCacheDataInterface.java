/*
 * Suggestion-history cache contract: write, and a read that reports its result through the given
 * callback.
 */
package com.fennelin.androidhelper.business.main.callback;

/**
 * 搜索建议历史缓存数据接口
 * 
 * 有数据的写入和读取
 */
public interface ISuggestionHistoryCacheDataInterface {

    public void write();

    public void read(IOnSuggestionHistoryCacheReadCompleted presenterCallback);

}
